/*
 * Registers a new account from six text fields. The continue button checks that every field except
 * the referral code is filled and that the mobile has exactly 10 characters, then calls volley.
 * volley POSTs all six values to register. A status containing "success" shows the server's
 * message and finishes this screen; any other status shows the message and stays, so the user can
 * correct the fields. The progress dialog opened in volley is dismissed on every response,
 * parse-error and network-error path.
 */
package com.aldelor.android.Login;

import android.app.ProgressDialog;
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
import com.aldelor.android.utils.Utility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-up screen opened from LoginScreen. On success it closes, back to the login screen.
 */
public class SignIn extends AppCompatActivity {

    EditText ed_name, ed_mobile, ed_email, ed_password, ed_state, ed_referral;
    RelativeLayout rl_continue;
    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_in);
        ed_name = findViewById(R.id.ed_name);
        ed_mobile = findViewById(R.id.ed_mobile);
        ed_email = findViewById(R.id.ed_email);
        ed_password = findViewById(R.id.ed_password);
        ed_state = findViewById(R.id.ed_state);
        ed_referral = findViewById(R.id.ed_referral);
        rl_continue = findViewById(R.id.rl_continue);

        rl_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The referral code is optional; every other field must be filled.
                if (ed_name.getText().length() > 0 && ed_mobile.getText().length() > 0 && ed_email.getText().length() > 0
                        && ed_password.getText().length() > 0 && ed_state.getText().length() > 0) {

                    // Only the character count is checked here: 9 or 11 characters are refused,
                    // and exactly 10 go on to the request.
                    if (ed_mobile.getText().length() == 10) {
                        volley();
                    } else {
                        Toast.makeText(SignIn.this, "Please Check your number again ", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(SignIn.this, "Please fill all fields", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void volley() {

        // Each exit path below, including the JSON catch and the error listener, dismisses this
        // dialog.
        progress = Utility.progress(this);

        RequestQueue requestQueue = ParseApplication.queue(this);
        String urlis = Constants.URL_new + "register";

        // Spaces become %20 so that a base URL containing spaces still forms a valid request.
        urlis = urlis.replace(" ", "%20");
        Utility.Logg("name", urlis);
        StringRequest sr = new StringRequest(Request.Method.POST, urlis, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject object = new JSONObject(response);
                    Log.e("rspns", "" + object);
                    // contains is case-sensitive: a status of "Success" goes to the else branch,
                    // while any status that includes "success" passes.
                    if (object.getString("status").contains("success")) {
                        progress.dismiss();
                        // optString gives an empty toast when "message" is missing, whereas the
                        // else branch's getString throws, and the exception is caught below.
                        Toast.makeText(SignIn.this, object.optString("message"), Toast.LENGTH_LONG).show();
                        // LoginScreen is still below this screen.
                        finish();
                    } else {
                        Toast.makeText(SignIn.this, object.getString("message"), Toast.LENGTH_LONG).show();
                        progress.dismiss();
                    }

                } catch (JSONException e) {
                    // A parse failure only logs and closes the dialog, leaving the form filled for
                    // another try.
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
                parms.put("name", ed_name.getText().toString());
                parms.put("mobile", ed_mobile.getText().toString());
                parms.put("email", ed_email.getText().toString());
                parms.put("password", ed_password.getText().toString());
                parms.put("state", ed_state.getText().toString());
                // The referral code is sent even when empty, as an empty string.
                parms.put("referralcode", ed_referral.getText().toString());

                // only the parameter names are logged so the password stays out of the log
                Log.e("submit params", "" + parms.keySet());
                return parms;
            }
        };

        // Volley adds timeout × multiplier on each retry, so with one retry and 1.0 the first
        // attempt waits 30000 ms and the retry waits 60000 ms.
        sr.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                1.0f));
        requestQueue.add(sr);
    }
}
