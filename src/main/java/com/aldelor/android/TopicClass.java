/*
 * Lists topics for one course and subject, fetched page by page with Volley POSTs to
 * Constants.URL_new + "get_topic". getData sends the course id from the intent, the subject id
 * from UserSharedPreferences, and the index field. Index 0 asks for the first page and replaces
 * the list. A nonzero index, taken by the footer click from the last held item's "id", appends the
 * reply to jsonArray. Pull-to-refresh resets index to 0, and with no connection getData shows a
 * retry dialog instead of sending.
 */
package com.aldelor.android;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.aldelor.android.adapter.TopicAdapter;
import com.aldelor.android.utils.Constants;
import com.aldelor.android.utils.NetworkConnection;
import com.aldelor.android.utils.UserSharedPreferences;
import com.aldelor.android.utils.Utility;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicClass extends AppCompatActivity {
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * 0 means the first page; otherwise it holds the "id" of the last topic already shown, sent as
     * the "index" parameter.
     */
    int index=0;
    TextView tv_nodata;
    RelativeLayout footerlayout;
    /**
     * Accumulates every page received since the last index-0 load; it stays null until the first
     * successful reply that has "data".
     */
    JSONArray jsonArray;
    TopicAdapter adapter;
    NetworkConnection nw;
    UserSharedPreferences user;
    HorizontalScrollView horizontalScrollView;
    LinearLayout group_layid;
    LinearLayout layout;
    String id="";

    TextView loadmore;
    ProgressWheel wheelbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.notifications);
        nw=new NetworkConnection(getApplicationContext());
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        user = new UserSharedPreferences(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        // The toolbar title is the stored course value from UserSharedPreferences, not the "id"
        // extra.
        getSupportActionBar().setTitle(user.getcourseid());
        Utility.applyFontForToolbarTitle(toolbar, TopicClass.this);
        id = getIntent().getStringExtra("id");
        swipeRefreshLayout=(SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        recyclerView=(RecyclerView)findViewById(R.id.recyclerView);
        horizontalScrollView=(HorizontalScrollView) findViewById(R.id.scrollView);
        horizontalScrollView.setVisibility(View.GONE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.scrollToPositionWithOffset(0, 0);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        tv_nodata=(TextView)findViewById(R.id.tv_nodata) ;
        footerlayout=(RelativeLayout) findViewById(R.id.footer_layout);
        loadmore=(TextView)findViewById(R.id.moreButton);
        wheelbar=(ProgressWheel)findViewById(R.id.progress_wheel);
        getData();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the index makes the reply replace the list instead of appending to it.
                index=0;
                getData();
            }
        });
        footerlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If the last held topic has id 57, the next request sends index "57" and the
                    // reply is appended after it.
                    JSONObject jsonObject=jsonArray.getJSONObject(jsonArray.length()-1);
                    index= jsonObject.getInt("id");
                    getData();
                    // The label and spinner swap back only when a page of 20 or more returns. A
                    // shorter page, an error or a failed parse hides the whole footer instead.
                    loadmore.setText("");
                    wheelbar.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * A message with what 1 triggers a fetch; returning false lets the Handler's own handleMessage
     * run afterward for any message.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what==1){
                getData();
            }
            return false;
        }
    });
    public void getData()
    {
        // With no connection the pull-to-refresh spinner is stopped here, since no response will
        // arrive to stop it.
        if (!nw.isConnectingToInternet()) {
            swipeRefreshLayout.setRefreshing(false);
            internetconnection();
            return;
        }
        final RequestQueue queue = ParseApplication.queue(getApplicationContext());
        JSONObject jsonObject = new JSONObject();
        String url = Constants.URL_new + "get_topic";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>()
        {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("onResponse: ", response);
                    JSONObject jsonObject = new JSONObject(response);
                    // Hidden before the status check; the failure branches below show it again.
                    tv_nodata.setVisibility(View.GONE);
                    String status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("success")) {
                        if (jsonObject.has("data")) {
                            JSONArray array = jsonObject.getJSONArray("data");
                                // A page under 20 items is taken as the last one, so 13 items hide
                                // the footer. A page of 20 keeps the footer shown, with its label
                                // restored and the spinner hidden.
                                if (array.length() < 20) {
                                    footerlayout.setVisibility(View.GONE);
                                } else {
                                    footerlayout.setVisibility(View.VISIBLE);
                                    loadmore.setText("Load Previous..");
                                    wheelbar.setVisibility(View.GONE);
                                }
                                // For index 0 the list restarts; otherwise the new page is
                                // appended to the topics already held.
                                if (index == 0) {
                                    jsonArray = new JSONArray();
                                }
                                for (int i = 0; i < array.length(); i++) {
                                    jsonArray.put(array.get(i));
                                }
                                // A new adapter over the whole accumulated array is set on each
                                // reply, so the list shows every page received so far.
                                adapter = new TopicAdapter(getApplicationContext(), jsonArray);
                                recyclerView.setAdapter(adapter);
                            } else {
                                tv_nodata.setVisibility(View.VISIBLE);
                                footerlayout.setVisibility(View.GONE);
                            }

                    } else {
                        tv_nodata.setVisibility(View.VISIBLE);
                        footerlayout.setVisibility(View.GONE);
                    }
                    // Stops the pull-to-refresh spinner on every parsed reply, whether it
                    // succeeded or not.
                    swipeRefreshLayout.setRefreshing(false);
                }
                 catch (JSONException e) {
                    e.printStackTrace();
                    footerlayout.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                footerlayout.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("course_id", id);
                params.put("subject_id", user.getsub_id());
                // Volley calls getParams when it builds the request body, so index is read at send
                // time rather than when getData was called.
                params.put("index", String.valueOf(index));
                Log.e("code params", "" + params);
                return params;
            }
        };
        // Each attempt waits up to 30 seconds, with one retry before the error listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }
    /**
     * Shown whenever getData finds no connection. The refresh text closes it and retries with the
     * spinner shown, which opens a new dialog if the device is still offline.
     */
    public void internetconnection()
    {
        // a dialog needs an activity context to be shown
        final Dialog dialog=new Dialog(TopicClass.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.network_alert);
        dialog.show();
        // Replaces the dialog window's default background, so only the network_alert layout's own
        // background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView imageView=(ImageView) dialog.findViewById(R.id.iv_cancel);
        TextView textView=(TextView) dialog.findViewById(R.id.tv_refresh);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swipeRefreshLayout.setRefreshing(true);
                dialog.dismiss();
                getData();
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }
}
