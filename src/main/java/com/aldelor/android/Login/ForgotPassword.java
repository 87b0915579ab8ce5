/*
 * Recovers a password by mobile number: the screen checks that the entered number has exactly ten
 * characters, then posts it to the forgot_password endpoint. The click handler set in onCreate
 * calls volley(), which shows a blocking progress dialog and queues a POST request with Volley.
 * The response is parsed as JSON. On a success status the number is stored through
 * UserSharedPreferences and the verification screen replaces this one. The failure-status,
 * parse-error and network-error paths each dismiss the dialog, and the user stays on this screen.
 */
package com.aldelor.android.Login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.aldelor.android.ParseApplication;
import com.aldelor.android.R;
import com.aldelor.android.utils.Constants;
import com.aldelor.android.utils.UserSharedPreferences;
import com.aldelor.android.utils.Utility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassword extends AppCompatActivity {

    TextView forgotPassword;
    String email = "";
    EditText ed_email, password;
    RelativeLayout rl_continue, rl_signup;
    UserSharedPreferences sharedPreferences;
    String personPhotoUrl, personName;
    SharedPreferences share;
    SharedPreferences.Editor edit;
    ProgressDialog progress;
    ImageView iv_close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password);
        share = getSharedPreferences("myref", MODE_PRIVATE);
        rl_continue = findViewById(R.id.rl_continue);
        ed_email = findViewById(R.id.ed_email);
        iv_close = findViewById(R.id.iv_close);
        // FLAG_SECURE stops screenshots of this window and hides its content in the recent-apps
        // preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        sharedPreferences = new UserSharedPreferences(this);

        rl_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field gets its own prompt. Otherwise the input must be exactly 10
                // characters long: 9 or 11 characters show the correction toast, and no request is
                // sent.
                if (ed_email.getText().length() > 0) {

                    if (ed_email.getText().length() == 10) {
                        volley();
                    } else {
                        Toast.makeText(ForgotPassword.this, "Enter Correct Mobile number", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(ForgotPassword.this, "Please Enter Mobile number", Toast.LENGTH_LONG).show();
                }


            }
        });


    }

    public static boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }


    private void volley() {

        // The dialog cannot be cancelled by touch or back, so it blocks input until one of the
        // request callbacks below dismisses it. Its content is replaced with a custom layout on a
        // transparent background.
        progress = ProgressDialog.show(this, null, null, true);
        progress.setContentView(R.layout.progressdialog);
        progress.setCanceledOnTouchOutside(false);
        progress.setCancelable(false);
        progress.getWindow().setBackgroundDrawable(new
                ColorDrawable(Color.TRANSPARENT));

        progress.show();

        RequestQueue requestQueue = ParseApplication.queue(this);
        String urlis = Constants.URL_new + "forgot_password";

        // Any space in the joined base URL and endpoint is percent-encoded before the request is
        // built.
        urlis = urlis.replace(" ", "%20");
        Utility.Logg("name", urlis);
        StringRequest sr = new StringRequest(Request.Method.POST, urlis, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {


                    JSONObject object = new JSONObject(response);
                    Log.e("rspns", "" + object);
                    // This is a substring test on the status field, not an equality check. A
                    // missing status key throws JSONException and ends up in the catch below.
                    if (object.getString("status").contains("success")) {
                        progress.dismiss();
                        Intent intent = new Intent(getApplicationContext(), VerfiyForgot.class);
                        // The mobile number is saved under the user-email preference before the
                        // verification screen starts. Finishing this activity then removes it from
                        // the back stack.
                        sharedPreferences.setuseremail(ed_email.getText().toString());
                        startActivity(intent);
                        finish();


                    } else {
                        // If the reply has no message field, getString throws. The catch then
                        // dismisses the dialog without showing a toast.
                        Toast.makeText(ForgotPassword.this, object.getString("message"), Toast.LENGTH_LONG).show();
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
            // Volley calls this when it builds the request body, so the field text is read at send
            // time as the single form parameter mobile.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> parms = new HashMap<>();
                parms.put("mobile", ed_email.getText().toString());


                Log.e("submit params", "" + parms);
                return parms;
            }


        };

        // With a 30000 ms timeout, one retry and a backoff multiplier of 1.0, Volley doubles the
        // timeout for the retry. The first attempt waits 30 s, the second 60 s, and then the error
        // listener runs.
        sr.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                1.0f));
        requestQueue.add(sr);
    }

}
