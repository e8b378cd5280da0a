/*
 * Shows the add-FD layout, and on Back starts Main2Activity and closes itself instead of returning
 * to the previous screen.
 */
package com.dornevia.banksource.employee_activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dornevia.banksource.R;

public class AddNewFDActivity extends AppCompatActivity implements View.OnClickListener {

    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_fd);

        // context holds this activity so that onBackPressed can build its Intent.
        context = this;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(context, Main2Activity.class);
        startActivity(i);
        finish();
    }
}
