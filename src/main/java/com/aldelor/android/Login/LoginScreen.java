/*
 * Logs a user in with a mobile number and password. The screen also links to the password-recovery
 * screen and the sign-up screen. The continue handler checks the inputs and calls volley(), which
 * shows a blocking progress dialog and posts the credentials plus device identifiers to the login2
 * endpoint. On a success status, the user fields from the reply's data object are written to
 * UserSharedPreferences and HomeActivity starts in a fresh task. On a failure status the server
 * message is shown. A parse error or network error only dismisses the dialog.
 */
package com.aldelor.android.Login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.aldelor.android.HomeActivity;
import com.aldelor.android.ParseApplication;
import com.aldelor.android.R;
import com.aldelor.android.utils.Constants;
import com.aldelor.android.utils.UserSharedPreferences;
import com.aldelor.android.utils.Utility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginScreen extends AppCompatActivity {

    TextView forgotPassword;
    String email = "";
    EditText ed_email,password;
    RelativeLayout rl_continue,rl_signup;
    UserSharedPreferences sharedPreferences;
    String personPhotoUrl, personName;
    SharedPreferences share;
    SharedPreferences.Editor edit;
    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.number_layout);
        share = getSharedPreferences("myref", MODE_PRIVATE);
        rl_continue = findViewById(R.id.rl_continue);
        rl_signup = findViewById(R.id.rl_signup);
        forgotPassword = findViewById(R.id.forgotPassword);
        ed_email = findViewById(R.id.ed_email);
        password = findViewById(R.id.ed_password);

        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginScreen.this, ForgotPassword.class);
                startActivity(intent);

            }
        });

        sharedPreferences = new UserSharedPreferences(this);

        rl_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Both fields must be non-empty before the number length is checked. Beyond that,
                // the password only needs at least one character.
                if (ed_email.getText().length() > 0 && password.getText().length() > 0) {

                    // Exactly 10 characters are accepted. For example, "98765" shows the recheck
                    // toast and no request is sent.
                    if (ed_email.getText().length() == 10) {
                        volley();
                    } else {
                        Toast.makeText(LoginScreen.this, "Please Check your number again ", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(LoginScreen.this, "Please fill all fields", Toast.LENGTH_LONG).show();
                }
            }
        });


        rl_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(LoginScreen.this, SignIn.class);
                startActivity(intent);

            }
        });
    }
    private void volley() {

        // The dialog is neither touch- nor back-cancelable, so only the response or error callback
        // below can close it. Its content becomes the custom layout on a transparent window.
        progress = ProgressDialog.show(this, null, null, true);
        progress.setContentView(R.layout.progressdialog);
        progress.setCanceledOnTouchOutside(false);
        progress.setCancelable(false);
        progress.getWindow().setBackgroundDrawable(new
                ColorDrawable(Color.TRANSPARENT));

        progress.show();

        RequestQueue requestQueue = ParseApplication.queue(this);
        String urlis = Constants.URL_new + "login2";

        // Any space in the combined URL is percent-encoded before the request is built.
        urlis = urlis.replace(" ", "%20");
        Utility.Logg("name", urlis);
        StringRequest sr = new StringRequest(Request.Method.POST, urlis, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {


                    JSONObject object = new JSONObject(response);
                    Log.e("rspns", "" + object);
                    // The status is matched as a substring. A reply without a status key throws
                    // JSONException, which the catch handles by dismissing the dialog.
                    if (object.getString("status").contains("success")) {
                        progress.dismiss();
                        sharedPreferences.setlogin(true);

                        // Each of these profile keys must be present in data. If one is missing,
                        // getString throws, the catch runs and HomeActivity is not started.
                        sharedPreferences.setuserId(object.getJSONObject("data").getString("id"));
                        sharedPreferences.setname(object.getJSONObject("data").getString("name"));
                        sharedPreferences.setMobile(object.getJSONObject("data").getString("mobile"));
                        sharedPreferences.setstate(object.getJSONObject("data").getString("state"));
                        sharedPreferences.setimage(object.getJSONObject("data").getString("image"));
                        sharedPreferences.setuseremail(object.getJSONObject("data").getString("email"));

                        // Android's getString turns a JSON null into the text "null". So the
                        // referral code is stored only when it is real text; an empty or null
                        // value leaves the stored code as it was.
                        if (object.getJSONObject("data").getString("referralcode") != null&&!object.getJSONObject("data").getString("referralcode").isEmpty()&&!object.getJSONObject("data").getString("referralcode").equals("null")) {
                            sharedPreferences.setcode(object.getJSONObject("data").getString("referralcode"));
                        }

                        // The school name uses the same test as the referral code, so a null or
                        // empty school in the reply leaves the stored name untouched.
                        if (object.getJSONObject("data").getString("school") != null&&!object.getJSONObject("data").getString("school").isEmpty()&&!object.getJSONObject("data").getString("school").equals("null")) {
                            sharedPreferences.setschoolname(object.getJSONObject("data").getString("school"));
                        }

                        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                        // NEW_TASK together with CLEAR_TASK removes every activity in the current
                        // task. Back from the home screen therefore cannot return to this login
                        // screen or anything before it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();


                    } else {
                        // If the failure reply has no message field, getString throws here. The
                        // catch then dismisses the dialog silently, with no toast.
                        Toast.makeText(LoginScreen.this, object.getString("message"), Toast.LENGTH_LONG).show();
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
            // Volley calls this when it builds the form body, so the field values and the two
            // Constants identifiers are read at send time.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> parms = new HashMap<>();
                parms.put("mobile", ed_email.getText().toString());
                parms.put("password", password.getText().toString());
                parms.put("player_id", Constants.GCMID);
                parms.put("device_id", Constants.Registration_id);


                // only the parameter names are logged so the password stays out of the log
                Log.e("submit params", "" + parms.keySet());
                return parms;
            }


        };

        // There is one retry with multiplier 1.0. Volley doubles the timeout for the retry, so the
        // first attempt waits 30 s and the second 60 s before the error listener dismisses the
        // dialog.
        sr.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                1.0f));
        requestQueue.add(sr);
    }




}
