/*
 * Lets an employee look up a saving account by its number and, on a match, opens
 * DepositMoneyActivity for that account. The button handler checks the field, then searchAccount
 * sends a GET through the shared Volley queue with the login headers. The response either starts
 * the deposit screen, passing the account's id and number as extras, or hides the progress view
 * and shows a toast. The progress view is shown before each check, so every path that keeps this
 * screen open has to hide it again.
 */
package com.dornevia.banksource.employee_activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dornevia.banksource.R;
import com.dornevia.banksource.constants.API_URLs;
import com.dornevia.banksource.helpers.VolleySingleton;
import com.dornevia.banksource.utils.SavedPrefs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountNumberActivity extends AppCompatActivity {

    Context context;
    Toolbar toolbar;

    TextView back;
    RelativeLayout progress;
    EditText editText;
    Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_number);

        toolbar = findViewById(R.id.an_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        context = this;

        progress = findViewById(R.id.account_no_progress);
        editText = findViewById(R.id.account_no_et);
        button = findViewById(R.id.account_no_btn);

        back = toolbar.findViewById(R.id.an_back);
        back.setText(R.string.account_number);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progress.setVisibility(View.VISIBLE);
                String accNum = editText.getText().toString();
                // Only emptiness is checked, so input such as a single space counts as an account
                // number and is sent as typed.
                if (!accNum.isEmpty()) {
                    searchAccount(accNum);
                } else {
                    Toast.makeText(context, "Please enter an account number.", Toast.LENGTH_SHORT).show();
                    progress.setVisibility(View.GONE);
                }
            }
        });
    }

    // Search account using the account number
    private void searchAccount(String accNum) {

        // Uri.encode percent-escapes characters that are not allowed in a query, so an input of
        // "AB 12" is sent as SavingAcNo=AB%2012.
        String url = API_URLs.rootUrl + "SearchSavingAc?SavingAcNo=" + Uri.encode(accNum);

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A response without a Table array throws here and goes to the catch
                            // below, which gives the same "Error!" toast as a network failure.
                            JSONArray jsonArray = jsonObject.getJSONArray("Table");
                            if (jsonArray.length() > 0) {
                                // Only the first row is used, even when the server returns several
                                // matches.
                                JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                                // optInt returns 0 when SavingId is missing or not a number, and
                                // that 0 is passed on as the account id.
                                int sId = jsonObject1.optInt("SavingId");
                                String san = jsonObject1.optString("SavingAccountNo");

                                Intent intent = new Intent(context, DepositMoneyActivity.class);
                                // The keys sid and san must match the ones DepositMoneyActivity
                                // reads with getIntExtra and getStringExtra.
                                intent.putExtra("sid", sId);
                                intent.putExtra("san", san);
                                startActivity(intent);
                                // finish removes this screen, so Back on the deposit screen does
                                // not return here.
                                finish();
                            } else {
                                // No matching account found
                                progress.setVisibility(View.GONE);
                                Toast.makeText(context, "Account does not exist.", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            progress.setVisibility(View.GONE);
                            Toast.makeText(context, "Error!", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progress.setVisibility(View.GONE);
                        Toast.makeText(context, "Error!", Toast.LENGTH_SHORT).show();
                    }
                }){
            // Each request carries three headers read from SavedPrefs: the auth name, the login
            // type as a string and the employee id.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> headers = new HashMap<>();
                headers.put("HeaderAuthName", SavedPrefs.getAuthName(context));
                headers.put("LoginType", String.valueOf(SavedPrefs.getLoginAs(context)));
                headers.put("LoginId", SavedPrefs.getEmployeeId(context));
                return headers;
            }
        };

        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    @Override
    public void onBackPressed() {
        // Back always starts Main2Activity and closes this screen, instead of returning to
        // whichever screen opened it.
        Intent i = new Intent(context, Main2Activity.class);
        startActivity(i);
        finish();
    }
}
