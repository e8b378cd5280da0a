package com.dornevia.banksource.employee_activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dornevia.banksource.R;

/**
 * The employee's home, where every screen returns: opens the deposit search or the new-FD screen.
 */
public class Main2Activity extends AppCompatActivity {

    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        context = this;

        findViewById(R.id.main_deposit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, AccountNumberActivity.class));
            }
        });

        findViewById(R.id.main_new_fd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, AddNewFDActivity.class));
            }
        });
    }
}
