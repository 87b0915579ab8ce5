/*
 * Lists the courses of one sector in a two-column grid. onCreate takes the sector title and id
 * from the Intent, uses the title for the toolbar, and calls Courselist. Courselist POSTs the
 * user's ref code, user id and sector id to get_course. On a success status, the returned data
 * array and the title go to a new CourseListAdapter; any other status leaves the grid as it was
 * and shows nothing. Without a connection, internetconnection is shown, and its retry action calls
 * Courselist again.
 */
package com.aldelor.android;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.aldelor.android.adapter.CourseListAdapter;
import com.aldelor.android.utils.Constants;
import com.aldelor.android.utils.NetworkConnection;
import com.aldelor.android.utils.UserSharedPreferences;
import com.aldelor.android.utils.Utility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The courses of one sector (SetocrAdapter's "title" and "id"), from get_course.
 */
public class CourseAcivity extends AppCompatActivity {
    RecyclerView courselist;
    CourseListAdapter adapter;
    UserSharedPreferences user;
    NetworkConnection nw;
    ProgressDialog progress;
    /**
     * Both come from String extras; id is sent unchanged as sector_id.
     */
    String title = "", id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_activity);
        title = getIntent().getStringExtra("title");
        id = getIntent().getStringExtra("id");
        user = new UserSharedPreferences(this);
        nw = new NetworkConnection(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);
        Utility.applyFontForToolbarTitle(toolbar, this);
        courselist = (RecyclerView) findViewById(R.id.recyclerView);
        // The 2 is the column count of the grid.
        courselist.setLayoutManager(new GridLayoutManager(this, 2));
        Courselist();
    }

    private void Courselist() {
        if (!nw.isConnectingToInternet()) {
            internetconnection();
            return;
        }
        // The dialog shown here is dismissed in both the response and the error handler.
        progress = Utility.progress(this);
        RequestQueue requestQueue = ParseApplication.queue(this);
        // Spaces become %20 so that a base URL containing spaces still forms a valid request;
        // other characters are left as they are.
        String url = (Constants.URL_new + "get_course").replace(" ", "%20");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Utility.Logg("get_course", response);
                progress.dismiss();
                try {
                    JSONObject jobj = new JSONObject(response);
                    // On any other status no adapter is set, so a first load leaves the grid empty
                    // with no message.
                    if (jobj.getString("status").equalsIgnoreCase("success")) {
                        // The sector title is passed on along with the course array.
                        adapter = new CourseListAdapter(CourseAcivity.this, jobj.getJSONArray("data"), title);
                        courselist.setAdapter(adapter);
                    }
                } catch (Exception e) {
                    Utility.Logg("get_course e", "" + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only closes the dialog and logs it; the grid keeps whatever it
                // showed before.
                progress.dismiss();
                Utility.Logg("get_course error", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ref_code", user.getcode());
                params.put("user_id", user.getuserId());
                params.put("sector_id", id);
                Utility.Logg("submit params", "" + params);
                return params;
            }
        };
        // Volley adds timeout × multiplier on each retry. With DEFAULT_MAX_RETRIES (1) and
        // DEFAULT_BACKOFF_MULT (1.0), the first attempt waits 20000 ms and the single retry waits
        // 40000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    public void internetconnection() {
        Utility.internetconnection(this, new Runnable() {
            @Override
            public void run() {
                Courselist();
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
}
