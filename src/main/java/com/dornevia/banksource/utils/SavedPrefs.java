package com.dornevia.banksource.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads what the employee's sign-in saved in SharedPreferences. The sign-in is not part of this
 * code, so there are getters only.
 */
public class SavedPrefs {

    public static final String PREFS_NAME = "banksource_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getAuthName(Context context) {
        return prefs(context).getString("auth_name", "");
    }

    public static int getLoginAs(Context context) {
        return prefs(context).getInt("login_as", 0);
    }

    public static String getEmployeeId(Context context) {
        return prefs(context).getString("employee_id", "");
    }

    public static String getEmployeeCode(Context context) {
        return prefs(context).getString("employee_code", "");
    }

    public static String getBranchId(Context context) {
        return prefs(context).getString("branch_id", "");
    }
}
