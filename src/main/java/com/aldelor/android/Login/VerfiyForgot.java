/*
 * Finishes a password reset. The user enters the one-time code and a new password, and volley
 * POSTs them to verify_forgot together with the mobile number kept in UserSharedPreferences under
 * the email key. A status containing "success" shows the server's message and returns to
 * LoginScreen; any other status shows the message and keeps this screen for another try. The
 * progress dialog from volley is dismissed on each response, parse error and network error.
 */
package com.aldelor.android.Login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.aldelor.android.ParseApplication;
import com.aldelor.android.R;
import com.aldelor.android.utils.Constants;
import com.aldelor.android.utils.UserSharedPreferences;
import com.aldelor.android.utils.Utility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second step of ForgotPassword: the one-time code and a new password for the mobile that
 * ForgotPassword stored with setuseremail.
 */
public class VerfiyForgot extends AppCompatActivity {

    EditText ed_otp, ed_password;
    RelativeLayout rl_continue;
    UserSharedPreferences sharedPreferences;
    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verify_forgot);
        ed_otp = findViewById(R.id.ed_otp);
        ed_password = findViewById(R.id.ed_password);
        rl_continue = findViewById(R.id.rl_continue);
        sharedPreferences = new UserSharedPreferences(this);

        rl_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields only need to be non-empty; no length rule is applied to the code or
                // the password.
                if (ed_otp.getText().length() > 0 && ed_password.getText().length() > 0) {
                    volley();
                } else {
                    Toast.makeText(VerfiyForgot.this, "Please fill all fields", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void volley() {

        // Each exit path below, including the JSON catch and the error listener, dismisses this
        // dialog.
        progress = Utility.progress(this);

        RequestQueue requestQueue = ParseApplication.queue(this);
        String urlis = Constants.URL_new + "verify_forgot";

        // Spaces become %20 so that a base URL containing spaces still forms a valid request.
        urlis = urlis.replace(" ", "%20");
        Utility.Logg("name", urlis);
        StringRequest sr = new StringRequest(Request.Method.POST, urlis, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject object = new JSONObject(response);
                    Log.e("rspns", "" + object);
                    // contains is case-sensitive: "Success" would be handled as a failure, while
                    // any status that includes "success" passes.
                    if (object.getString("status").contains("success")) {
                        progress.dismiss();
                        Toast.makeText(VerfiyForgot.this, object.optString("message"), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(VerfiyForgot.this, LoginScreen.class);
                        // Returns to the LoginScreen under this screen instead of stacking another.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        // Finishing here also closes this screen when no LoginScreen is in the
                        // task, in which case CLEAR_TOP just starts a new one on top.
                        finish();
                    } else {
                        // getString throws when "message" is missing; the catch below then closes
                        // the dialog without a toast.
                        Toast.makeText(VerfiyForgot.this, object.getString("message"), Toast.LENGTH_LONG).show();
                        progress.dismiss();
                    }

                } catch (JSONException e) {
                    Utility.Logg("hi", e.getMessage());
                    progress.dismiss();
                    e.printStackTrace();
                }
            }
        },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Utility.Logg("error", error.toString());
                        progress.dismiss();
                    }
                }

        ) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> parms = new HashMap<>();
                // ForgotPassword kept the mobile number under the email key.
                parms.put("mobile", sharedPreferences.getuseremail());
                parms.put("otp", ed_otp.getText().toString());
                parms.put("password", ed_password.getText().toString());

                // Only the keys are logged, so the code and the new password stay out of the log.
                Log.e("submit params", "" + parms.keySet());
                return parms;
            }
        };

        // Volley adds timeout × multiplier on each retry, so the first attempt waits 30000 ms and
        // the single retry waits 60000 ms.
        sr.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                1.0f));
        requestQueue.add(sr);
    }
}
