/*
 * Lists the videos for the user's course, subject and topic, loaded one page at a time from the
 * vimeo_video_get_2 endpoint inside VideoPdfTab. onCreateView creates one adapter over the
 * VideoList array and registers a refresh listener and an endless-scroll listener. Both listeners
 * call get_Post, which checks connectivity first. If online, it shows a blocking progress dialog
 * and posts the current index. Each response is added to the same list, and the adapter is told
 * the whole set changed; at index 0 the list is cleared first. When offline, internetconnection
 * offers a retry that calls get_Post again.
 */
package com.aldelor.android.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.aldelor.android.ParseApplication;
import com.aldelor.android.R;
import com.aldelor.android.VideoPdfTab;
import com.aldelor.android.adapter.Video_list_adapter;
import com.aldelor.android.getset.video_get_set;
import com.aldelor.android.utils.Constants;
import com.aldelor.android.utils.EndlessRecyclerViewScrollListener;
import com.aldelor.android.utils.NetworkConnection;
import com.aldelor.android.utils.UserSharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoList extends Fragment {

    /**
     * index is the page number: a refresh resets it to 0, and each load-more adds one.
     */
    int index = 0;
    RecyclerView bannerlist;
    RecyclerView courselist;
    Video_list_adapter adapter;
    /**
     * sub_id and course_id are read once in onCreateView. course_id is sent as it was stored then,
     * while the other parameters are read fresh for each request.
     */
    String sub_id = "", course_id;
    String title = "";
    View v;
    VideoPdfTab activity;
    NetworkConnection nw;
    ProgressDialog progress;
    JSONArray school;
    ArrayList<video_get_set> VideoList;
    UserSharedPreferences user;
    RelativeLayout tv_nodata;

    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.video_list_layout, container, false);
        // Relies on onAttach having stored the activity before the view is created.
        user = new UserSharedPreferences(activity);
        sub_id = user.getsub_id();
        course_id = user.getcourseid();
        com.aldelor.android.utils.Utility.Logg("title", title);
        courselist = (RecyclerView) v.findViewById(R.id.recyclerView);
        tv_nodata = (RelativeLayout) v.findViewById(R.id.tv_nodata);

        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        VideoList = new ArrayList<>();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Index 0 makes the next successful response clear the list before adding rows, so
                // the old rows stay visible until new ones arrive.
                index = 0;
                get_Post();
            }
        });

        LinearLayoutManager llm = new LinearLayoutManager(activity);
        courselist.setLayoutManager(llm);

        nw = new NetworkConnection(activity);

        // The adapter is created once and kept. get_Post changes VideoList in place, so
        // notifyDataSetChanged is enough to show new rows.
        adapter = new Video_list_adapter(activity, VideoList);
        courselist.setAdapter(adapter);
        EndlessRecyclerViewScrollListener mOnScrollListener = new EndlessRecyclerViewScrollListener(llm) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // A multiple of 20 is taken to mean more rows may follow. With 40 rows, page 2 is
                // requested; with 35, nothing is requested. An empty list (0) also passes the
                // check.
                if (VideoList.size() % 20 == 0) {
                    index++;
                    Log.e("onLoadMore: ", "" + index);
                    get_Post();
                }
            }
        };

        courselist.addOnScrollListener(mOnScrollListener);

        get_Post();

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast ties this fragment to a VideoPdfTab host; any other activity throws
        // ClassCastException.
        activity = (VideoPdfTab) context;
    }

    public void get_Post() {
        // When offline, no request is made: the swipe spinner stops and the retry dialog opens.
        if (!nw.isConnectingToInternet()) {
            swipeRefreshLayout.setRefreshing(false);
            internetconnection();
            return;
        }
        com.aldelor.android.utils.Utility.Logg("id id ", sub_id + "  course_id " + course_id);
        // A blocking dialog is shown for every page, including refreshes and load-more calls.
        progress = ProgressDialog.show(activity, null, null, true);
        progress.setContentView(R.layout.progressdialog);
        progress.setCanceledOnTouchOutside(false);
        progress.setCancelable(false);
        progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progress.show();


        RequestQueue requestQueue = ParseApplication.queue(activity);

        // Spaces in the URL are encoded as %20 before the request is built.
        String url = (Constants.URL_new + "vimeo_video_get_2").replace(" ", "%20");

        Log.e("url ", url);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e("vimeo_video_get_2", response);
                swipeRefreshLayout.setRefreshing(false);
                try {
                    // An empty body skips parsing and only dismisses the dialog, leaving the list
                    // as it was.
                    if (response.length() > 0) {
                        JSONObject jobj = new JSONObject(response);

                        progress.dismiss();
                        String status = jobj.getString("status");
                        if (status.equalsIgnoreCase("success")) {

                            JSONArray jr = jobj.getJSONArray("data");

                            Log.e("jr ", jr.length() + "");

                            if (index == 0) {
                                VideoList.clear();
                            }
                            for (int i = 0; i < jr.length(); i++) {
                                JSONObject jos = jr.getJSONObject(i);
                                // Arguments go in the order id, name, video, vimeo, thumbnail,
                                // type, access. A missing key throws, and execution moves to the
                                // catch.
                                VideoList.add(new video_get_set(jos.getString("id"), jos.getString("name"), jos.getString("video"), jos.getString("vimeo"), jos.getString("thumbnail"), jos.getString("type"), jos.getString("access")));
                            }
                            adapter.notifyDataSetChanged();

                            courselist.setVisibility(View.VISIBLE);
                            tv_nodata.setVisibility(View.GONE);


                        } else {
                            // A non-success status on page 0 hides the list and shows the no-data
                            // view. On later pages the existing rows are kept.
                            if (index == 0) {
                                courselist.setVisibility(View.GONE);
                                tv_nodata.setVisibility(View.VISIBLE);
                            }


                        }


                    }
                    progress.dismiss();

                } catch (Exception ee) {
                    com.aldelor.android.utils.Utility.Logg("eee", "" + ee);
                    // The rows read before the bad one are shown; the list must not change unseen.
                    adapter.notifyDataSetChanged();
                    progress.dismiss();

                    swipeRefreshLayout.setRefreshing(false);
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error, the list is left unchanged and both indicators are cleared.
                swipeRefreshLayout.setRefreshing(false);
                Log.e("imagevolley_error", error.toString());
                progress.dismiss();


            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("course_id", course_id);
                params.put("subject_id", user.getsubject());
                params.put("ref_code", user.getcode());
                params.put("user_id", user.getuserId());
                params.put("index", "" + index);
                params.put("topic_id", user.gettopicid());


                Log.e("submit params", "" + params);
                return params;
            }
        };
        // Each attempt waits up to 20000 ms, using Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(
                new DefaultRetryPolicy(
                        20000,

                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,

                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);


    }

    /**
     * Shows a network alert whose retry link calls get_Post again at the current index; the cancel
     * icon only closes it.
     */
    public void internetconnection() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


        // set the custom dialog components - text, image and button
        dialog.setContentView(R.layout.network_alert);
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView cancel = (ImageView) dialog.findViewById(R.id.iv_cancel);

        TextView tv_refresh = (TextView) dialog.findViewById(R.id.tv_refresh);
        tv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                get_Post();

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


}
