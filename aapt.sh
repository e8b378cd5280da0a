#!/bin/bash
# Run by Maven (pom.xml, generate-sources) in target/, with the paths of every AAR on standard input:
# unpacks each AAR, puts its classes in target/classes, and has Debian's aapt build R and res.apk
# from the app's resources and the libraries'.
set -e
rm -rf aar assets r maven-status
mkdir -p aar assets r classes
res=() pkgs=()
while read -r f || [ -n "$f" ]; do
  d=aar/$(dirname "$f" | sed 's|.*/repository/||; s|/|_|g')
  mkdir -p "$d" && (cd "$d" && jar xf "$f")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && (cd classes && jar xf "../$j"); done
  [ -d "$d/assets" ] && cp -r "$d/assets/." assets/
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
# This layout needs the design library, and the date picker's code never uses it.
rm -f aar/*materialdatetimepicker*/res/layout/mdtp_date_time_picker_dialog.xml
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -M ../src/main/AndroidManifest.xml -J r -F res.apk -A assets \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -S ../src/main/res "${res[@]}"
javac -nowarn --release 8 -d classes $(find r -name R.java)
