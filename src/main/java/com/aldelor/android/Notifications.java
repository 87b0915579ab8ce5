/*
 * Lists the user's notifications and reloads them on pull-to-refresh. onCreate hides the layout's
 * unused strip and footer and calls getData, which POSTs the user id to get_notification. A
 * success status with a non-empty "data" array sets a NotificationAdapter over that array and
 * hides the empty-state text; every other reply shows that text over an empty adapter. Each exit
 * of getData stops the refresh spinner, and the offline retry turns it on before calling getData
 * again. NotificationAdapter binds each JSON object's title, message and formatted timestamp to
 * one row.
 */
package com.aldelor.android;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's notifications (toolbar bell of HomeActivity), in the same layout as TopicClass.
 */
public class Notifications extends AppCompatActivity {

    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView tv_nodata;
    NetworkConnection nw;
    UserSharedPreferences user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notifications);
        nw = new NetworkConnection(this);
        user = new UserSharedPreferences(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Notifications");
        Utility.applyFontForToolbarTitle(toolbar, this);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        // The layout's horizontal strip and "Load Previous.." footer are not used: the list comes whole.
        findViewById(R.id.scrollView).setVisibility(View.GONE);
        findViewById(R.id.footer_layout).setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        getData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void getData() {
        if (!nw.isConnectingToInternet()) {
            // Stops the spinner so that a pull while offline does not leave it running.
            swipeRefreshLayout.setRefreshing(false);
            internetconnection();
            return;
        }
        RequestQueue queue = ParseApplication.queue(this);
        String url = Constants.URL_new + "get_notification";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("onResponse: ", response);
                    JSONObject jsonObject = new JSONObject(response);
                    // optJSONArray returns null instead of throwing when "data" is missing or not
                    // an array; the null is checked on the next line.
                    JSONArray array = jsonObject.optJSONArray("data");
                    // A reply without "status" makes getString throw; the catch logs it, and the
                    // spinner is still stopped below.
                    if (jsonObject.getString("status").equalsIgnoreCase("success") && array != null && array.length() > 0) {
                        tv_nodata.setVisibility(View.GONE);
                        recyclerView.setAdapter(new NotificationAdapter(array));
                    } else {
                        tv_nodata.setVisibility(View.VISIBLE);
                        // An empty adapter clears rows left over from an earlier load, so the list
                        // and the empty-state text never show together.
                        recyclerView.setAdapter(new NotificationAdapter(new JSONArray()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This call sits outside the try, so the spinner stops after a parse failure as
                // well.
                swipeRefreshLayout.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utility.Logg("error", error.toString());
                swipeRefreshLayout.setRefreshing(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", user.getuserId());
                Log.e("submit params", "" + params);
                return params;
            }
        };
        // Volley adds timeout × multiplier on each retry, so with DEFAULT_BACKOFF_MULT (1.0) the
        // first attempt waits 30000 ms and the single retry waits 60000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    public void internetconnection() {
        Utility.internetconnection(this, new Runnable() {
            @Override
            public void run() {
                // Turns the spinner on so the retry shows progress; getData turns it off on every
                // path.
                swipeRefreshLayout.setRefreshing(true);
                getData();
            }
        });
    }

    /**
     * A static nested class, so it holds no reference to the activity; it keeps the array
     * reference it is given.
     */
    static class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {
        JSONArray data;

        NotificationAdapter(JSONArray data) {
            this.data = data;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Views are filled in order. If a key is missing, getString throws and the remaining
            // views keep their old text, which on a recycled row comes from an earlier item.
            try {
                JSONObject object = data.getJSONObject(position);
                holder.tv_title.setText(object.getString("title"));
                holder.tv_message.setText(object.getString("message"));
                // The raw timestamp string is turned into display text by Utility.getDate.
                holder.tv_time.setText(Utility.getDate(object.getString("timestamp")));
            } catch (JSONException e) {
                Utility.Logg("ee", "" + e);
            }
        }

        @Override
        public int getItemCount() {
            // One row per array element; an empty array shows no rows.
            return data.length();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            TextView tv_title, tv_message, tv_time;

            ViewHolder(View v) {
                super(v);
                tv_title = (TextView) v.findViewById(R.id.tv_title);
                tv_message = (TextView) v.findViewById(R.id.tv_message);
                tv_time = (TextView) v.findViewById(R.id.tv_time);
            }
        }
    }
}
