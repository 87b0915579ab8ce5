/*
 * Edits the stored profile. The three fields are prefilled from UserSharedPreferences, and
 * Continue accepts only when all three are non-empty. update then POSTs them to update_profile. On
 * success the server's returned name, email and state are written back to preferences and the
 * screen closes. On failure the server's message is shown and the edits stay on screen.
 */
package com.aldelor.android;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.aldelor.android.utils.Constants;
import com.aldelor.android.utils.NetworkConnection;
import com.aldelor.android.utils.UserSharedPreferences;
import com.aldelor.android.utils.Utility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the stored name, email and state; HomeActivity.onResume shows them again.
 */
public class Profile_edit extends AppCompatActivity {

    EditText ed_name, ed_email, ed_state;
    RelativeLayout rl_continue;
    UserSharedPreferences user;
    NetworkConnection nw;
    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_edit);
        user = new UserSharedPreferences(this);
        nw = new NetworkConnection(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Edit Profile");
        Utility.applyFontForToolbarTitle(toolbar, this);

        ed_name = (EditText) findViewById(R.id.ed_name);
        ed_email = (EditText) findViewById(R.id.ed_email);
        ed_state = (EditText) findViewById(R.id.ed_state);
        rl_continue = (RelativeLayout) findViewById(R.id.rl_continue);
        // The fields are prefilled with the values currently stored in preferences.
        ed_name.setText(user.getname());
        ed_email.setText(user.getuseremail());
        ed_state.setText(user.getstate());

        rl_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only length is checked, so whitespace-only input passes.
                if (ed_name.getText().length() > 0 && ed_email.getText().length() > 0 && ed_state.getText().length() > 0) {
                    update();
                } else {
                    Toast.makeText(Profile_edit.this, "Please fill all fields", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void update() {
        if (!nw.isConnectingToInternet()) {
            internetconnection();
            return;
        }
        // The progress dialog is dismissed on success, on a JSON error and on a network error.
        progress = Utility.progress(this);

        RequestQueue requestQueue = ParseApplication.queue(this);
        String urlis = Constants.URL_new + "update_profile";
        Utility.Logg("name", urlis);
        StringRequest sr = new StringRequest(Request.Method.POST, urlis, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    Log.e("rspns", "" + object);
                    progress.dismiss();
                    // This is a substring test, so any status text containing "success" counts as
                    // success.
                    if (object.getString("status").contains("success")) {
                        // The values the server returns are stored, not the typed ones, so
                        // preferences follow what the server saved.
                        JSONObject data = object.getJSONObject("data");
                        user.setname(data.getString("name"));
                        user.setuseremail(data.getString("email"));
                        user.setstate(data.getString("state"));
                        finish();
                    } else {
                        // On failure the server's own message is shown and the screen stays open.
                        Toast.makeText(Profile_edit.this, object.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A malformed reply only closes the dialog and logs; the user sees no message.
                    Utility.Logg("hi", e.getMessage());
                    progress.dismiss();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utility.Logg("error", error.toString());
                progress.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parms = new HashMap<>();
                parms.put("user_id", user.getuserId());
                parms.put("name", ed_name.getText().toString());
                parms.put("email", ed_email.getText().toString());
                parms.put("state", ed_state.getText().toString());
                Log.e("submit params", "" + parms);
                return parms;
            }
        };
        // The request uses a 30-second timeout, one retry and a backoff multiplier of 1.0, so
        // Volley waits 60 seconds on the retry.
        sr.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        requestQueue.add(sr);
    }

    public void internetconnection() {
        Utility.internetconnection(this, new Runnable() {
            @Override
            public void run() {
                // The retry calls update again, which re-checks connectivity.
                update();
            }
        });
    }
}
