/*
 * Shows a saving account's details and lets an employee post a deposit to it. onCreate reads the
 * account id and number passed in by the search screen and calls getMemberDetails. Its GET
 * response fills the name, balance, contact, photo and signature views and stores bal and memId.
 * The date picker writes the chosen date into tDate. depositMoney then checks that the details
 * have loaded and that a date and an amount were given before depositMoneyNow POSTs the form to
 * SavingAccountDeposit. Every request goes through the shared Volley queue with the same login
 * headers, and each path that stays on this screen hides the progress view again.
 */
package com.dornevia.banksource.employee_activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DepositMoneyActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    Context context;
    Toolbar toolbar;
    TextView back, name, balance, cont;
    int sId = 0;
    String san;
    EditText amount, remark;
    TextView tDate;
    ImageView imageView, sign;
    RelativeLayout progress;

    String bal, memId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_money);

        toolbar = findViewById(R.id.dm_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        context = this;

        // Getting data
        Intent intent = getIntent();
        // A missing sid extra gives 0 and a missing san gives null, and both go unchanged into the
        // details request and the deposit form.
        sId = intent.getIntExtra("sid", 0);
        san = intent.getStringExtra("san");

        amount = findViewById(R.id.dm_amount);
        remark = findViewById(R.id.dm_remark);
        name = findViewById(R.id.dm_ahn);
        balance = findViewById(R.id.dm_ab);
        cont = findViewById(R.id.dm_contact);
        back = toolbar.findViewById(R.id.dm_back);
        imageView = findViewById(R.id.dm_image);
        sign = findViewById(R.id.dm_sign);
        progress = findViewById(R.id.dm_progress);
        tDate = findViewById(R.id.dm_td);

        back.setText(R.string.deposit);

        // bal and memId are set only by this response, and depositMoney refuses to submit until
        // both are set.
        getMemberDetails(sId);

        tDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar now = Calendar.getInstance();
                // The picker opens on today's date, and the chosen date comes back through
                // onDateSet, which this activity implements.
                DatePickerDialog dpd = DatePickerDialog.newInstance(DepositMoneyActivity.this,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH));
                dpd.setVersion(DatePickerDialog.Version.VERSION_2);
                dpd.show(getFragmentManager(), "receive_date");
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    // Getting details from server
    // and bind them to views
    public void getMemberDetails(int sid) {
        progress.setVisibility(View.VISIBLE);
        // SavingId is the int passed in, and BranchId is the branch id stored in SavedPrefs; both
        // are appended without encoding.
        String url = API_URLs.rootUrl +
                "GetSavingAccountDetailByEmployee?SavingId="
                + sid
                +"&BranchId="
                + SavedPrefs.getBranchId(context);

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("Table");
                            // An empty Table array makes getJSONObject(0) throw, so the catch runs
                            // with bal and memId still null, and the deposit stays blocked.
                            JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                            // optDouble turns a balance of 1500 into "1500.0" and gives "NaN" when
                            // the field is missing. That string is shown here and later sent as
                            // PreviousAccountBalance.
                            bal = String.valueOf(jsonObject1.optDouble("AccountBalance"));
                            balance.setText(bal);

                            // bal is already set by this point, so a failure in Table1 still
                            // leaves memId null, and the deposit stays blocked.
                            JSONArray jsonArray1 = jsonObject.getJSONArray("Table1");
                            JSONObject jsonObject2 = jsonArray1.getJSONObject(0);
                            name.setText(jsonObject2.optString("MemberName"));
                            cont.setText(jsonObject2.optString("ContactNo"));
                            memId = jsonObject2.optString("MemberId");
                            String simage = jsonObject2.optString("Photo");
                            String ssign = jsonObject2.optString("Signature");
                            // Photo and Signature hold Base64 text. An empty field decodes to no
                            // bytes, which leaves the view without an image.
                            imageView.setImageBitmap(imageDecoder(simage));
                            sign.setImageBitmap(imageDecoder(ssign));
                            // Progress is hidden here only after both images are set. A
                            // JSONException anywhere above skips this line, and the catch hides
                            // progress instead.
                            progress.setVisibility(View.GONE);

                        } catch (JSONException e) {
                            e.printStackTrace();

                            progress.setVisibility(View.GONE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error only hides progress, with no toast, and leaves the
                        // detail views empty.
                        progress.setVisibility(View.GONE);
                    }
                }){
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

    // Image decoder
    public Bitmap imageDecoder(String sImage) {
        // The decoded bytes must be in an image format that BitmapFactory can read; otherwise
        // decodeByteArray returns null and the ImageView shows nothing.
        byte[] decode = Base64.decode(sImage, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decode, 0,decode.length);
    }

    @Override
    public void onBackPressed() {
        // Back always goes to Main2Activity and closes this screen, rather than returning to the
        // account search that opened it.
        Intent i = new Intent(context, Main2Activity.class);
        startActivity(i);
        finish();
    }

    /**
     * Checks that the account's details have loaded, then the date, then the amount. Only
     * emptiness is checked, so the amount's format is left to the server. Progress is hidden again
     * on each rejected input.
     */
    public void depositMoney(View view) {
        progress.setVisibility(View.VISIBLE);

        String date = tDate.getText().toString();
        String mon = amount.getText().toString();
        String bId = SavedPrefs.getBranchId(context);
        String  r = remark.getText().toString();
        String eCode = SavedPrefs.getEmployeeCode(context);

        // The contact number and holder name are read back from the views that the details
        // response filled, not from the response itself.
        String contNo = cont.getText().toString();
        String accountName = name.getText().toString();

        if (memId == null || bal == null) {
            progress.setVisibility(View.GONE);
            Toast.makeText(context, "Account details not loaded", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!date.isEmpty()) {
            if (!mon.isEmpty()) {
                // PaymodeId is fixed at "1", and BankId and PaymentTypeId at "0". sId is sent as
                // its decimal string, and the amount as typed, for example "250" or "250.50".
                depositMoneyNow(String.valueOf(sId), date, bId,"1", "0", "0",
                        "0", mon, r, memId, eCode, san, bal, contNo, accountName);
            } else {
                progress.setVisibility(View.GONE);
                Toast.makeText(context, "Enter a valid amount", Toast.LENGTH_SHORT).show();
            }
        } else {
            progress.setVisibility(View.GONE);
            Toast.makeText(context, "Please select a date", Toast.LENGTH_SHORT).show();
        }
    }

    // Getting the date received from the date picker
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // getMonths uses the default locale, so month names follow the device language.
        // monthOfYear counts from 0, so a monthOfYear of 2 picks the third name.
        String months[] = new DateFormatSymbols().getMonths();
        // For dayOfMonth 5 and monthOfYear 2 this builds "5-" plus the third month name plus "-"
        // plus the year, with no zero padding on the day. That text is sent as TransactionDate
        // unchanged.
        String dates = dayOfMonth + "-" + months[monthOfYear] + "-" + year;
        tDate.setText(dates);
    }

    /**
     * Builds and queues the deposit POST. Each value is a final parameter so that the anonymous
     * getParams can read it when Volley sends the request.
     */
    public void depositMoneyNow(final String sid, final String date, final String bId,
                                final String paymode, final String bankId, final String paymentTypeid,
                                final String unused, final String amount, final String remark,
                                final String memId, final String eCode, final String san,
                                final String bal, final String contactNo, final String holderName) {
        // Server response
        Response.Listener<String> stringListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Both a filled and an empty response return to Main2Activity. Only a JSON
                    // parse error or a network error keeps this screen, with progress hidden and
                    // an error toast.
                    if (jsonObject.length() != 0) {
                        // A non-empty object that lacks Table, or whose Table is empty, throws
                        // here and is handled as a parse error.
                        JSONArray jsonArray = jsonObject.getJSONArray("Table");
                        JSONObject jsonObject1 = jsonArray.getJSONObject(0);

                        // The text in Column2 is shown as the toast, and optString gives an empty
                        // string when that field is missing.
                        String result = jsonObject1.optString("Column2");
                        Toast.makeText(context, result, Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent(context, Main2Activity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(context, "Error submitting money!", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, Main2Activity.class);
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progress.setVisibility(View.GONE);
                    Toast.makeText(context, "Error submitting money!", Toast.LENGTH_SHORT).show();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.setVisibility(View.GONE);
                Toast.makeText(context, "Error submitting money!", Toast.LENGTH_SHORT).show();
            }
        };

        // Volley sends the map returned by getParams as a form-encoded body for this POST.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                API_URLs.rootUrl + "SavingAccountDeposit",
                stringListener,
                errorListener){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> data = new HashMap<>();
                // Id "0" and the empty ReferenceDate and ReferenceNo are the same for every
                // deposit.
                data.put("Id", "0");
                data.put("SavingId", sid);
                data.put("TransactionDate", date);
                data.put("BranchId", bId);
                data.put("PaymodeId", paymode);
                data.put("BankId", bankId);
                data.put("PaymentTypeId", paymentTypeid);
                data.put("ReferenceDate", "");
                data.put("ReferenceNo", "");
                data.put("Amount", amount);
                data.put("Remark", remark);

                // UserId carries the member id from the details response, while EmployeeCode
                // carries the employee code stored in SavedPrefs.
                data.put("UserId", memId);
                data.put("EmployeeCode", eCode);
                data.put("SavingAccountNo", san);
                data.put("PreviousAccountBalance", bal);
                data.put("ContactNo", contactNo);
                data.put("AcHolderName", holderName);

                return data;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // These are the same three login headers as the details request, read again from
                // SavedPrefs when Volley builds this request.
                Map<String,String> headers = new HashMap<>();
                headers.put("HeaderAuthName", SavedPrefs.getAuthName(context));
                headers.put("LoginType", String.valueOf(SavedPrefs.getLoginAs(context)));
                headers.put("LoginId", SavedPrefs.getEmployeeId(context));
                return headers;
            }
        };

        // The request runs asynchronously, so this method returns at once, and the listeners above
        // decide whether the screen closes.
        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }
}
