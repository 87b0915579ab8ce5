/*
 * Shows a paged feed of posts that it fetches from the server's "homedata" endpoint and lists in a
 * RecyclerView through Home_RecyclerViewAdapter2. onCreateView sets up the views, the
 * endless-scroll listener and swipe-to-refresh, and onResume then loads the first page with
 * getData. The shared field index is the page counter. A value of 0 clears homedata and rebuilds
 * the adapter, and a higher value appends to the list. Scrolling increments index, while resume,
 * swipe-refresh and the network dialog's refresh button reset it to 0. Each response is parsed
 * into Home_getset items in homedata, and the empty-state view or the list is shown to match.
 */
package com.aldelor.android.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.aldelor.android.HomeActivity;
import com.aldelor.android.ParseApplication;
import com.aldelor.android.Post_comment_ingroup;
import com.aldelor.android.R;
import com.aldelor.android.adapter.Home_RecyclerViewAdapter2;
import com.aldelor.android.getset.Home_getset;
import com.aldelor.android.utils.Constants;
import com.aldelor.android.utils.EndlessRecyclerViewScrollListener;
import com.aldelor.android.utils.NetworkConnection;
import com.aldelor.android.utils.UserSharedPreferences;
import com.aldelor.android.utils.Utility;
import com.github.clans.fab.FloatingActionButton;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * homedata is the one list the adapter reads, so getData's callbacks change the visible rows by
 * changing this list and then notifying or replacing the adapter.
 */
public class Post_fragment extends Fragment {

 LinearLayout lay_post_question,lay_post_link,lay_post_comment;

    String email;
    ArrayList<String> homeid;
    Home_RecyclerViewAdapter2 adapter;

    UserSharedPreferences user;

    RelativeLayout footerlayout;
    private Menu menu;
    TextView loadmore;
    /**
     * Set to 0 when a response has no "data" key.
     */
    int size = 0;
    ArrayList<Home_getset> homedata, homedata1,homedata_currentaffairs,homedata_search;
    RelativeLayout tv_nodata;
    ProgressDialog progress;
    FloatingActionButton fab,fab2;
    NestedScrollView nestedscroll;
    String ver_title, ver_descr;
    Boolean aBoolean = true, isRunning = true;
    SharedPreferences sp, pref;
    /**
     * Page number sent to the server as the "index" parameter, where 0 means the first page.
     */
    int index = 0, searchlength = 0;
    HomeActivity activity;
    NetworkConnection nw;
    int lastindex = 0, pager = 1;
    String st_searchtext = "";

    SwipeRefreshLayout swipeRefreshLayout;

    RecyclerView homelist;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a HomeActivity, or this cast throws ClassCastException when the
        // fragment is attached.
        activity = (HomeActivity) context;

    }

    TextView Post,Link,Question;
    EndlessRecyclerViewScrollListener endless;
    ProgressWheel wheelbar;
    Typeface font_demi;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.home_fragment, container, false);
        nw = new NetworkConnection(activity);

        setHasOptionsMenu(true);
        user = new UserSharedPreferences(activity);
        email = user.getuseremail();

        homeid = new ArrayList<>();

        sp = activity.getSharedPreferences("likestatus", Context.MODE_PRIVATE);
        font_demi = Typeface.createFromAsset(activity.getAssets(), "avenirnextdemibold.ttf");
        Post = (TextView)v.findViewById(R.id.tv_liketext);
        Link = (TextView)v.findViewById(R.id.tv_link);
        Question = (TextView)v.findViewById(R.id.tv_question);

        tv_nodata = (RelativeLayout) v.findViewById(R.id.tv_nodata);
        nestedscroll = (NestedScrollView) v.findViewById(R.id.nestedscroll);
        fab = (FloatingActionButton) v.findViewById(R.id.fab);
        fab2 = (FloatingActionButton) v.findViewById(R.id.fab2);
        // Only the second button is shown here, and it opens the post screen.
        fab2.setVisibility(View.VISIBLE);
        fab.setVisibility(View.GONE);
        homelist = (RecyclerView) v.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        homelist.setLayoutManager(layoutManager);
        fab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens Post_comment_ingroup with the int extra "id" set to 1.
                startActivity(new Intent(activity, Post_comment_ingroup.class).putExtra("id", 1));


            }
        });




        homedata = new ArrayList<>();
        homedata_search = new ArrayList<>();


        // Builds a builder with no checks enabled, so this installs an empty VM policy and
        // replaces any VM policy set earlier in the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());


        footerlayout = (RelativeLayout) v.findViewById(R.id.footer_layout);
        loadmore = (TextView) v.findViewById(R.id.moreButton);
        wheelbar = (ProgressWheel)v.findViewById(R.id.progress_wheel);



        // Loads another page only while the list size is even. For example, with 10 items index
        // goes from 0 to 1 and the next page is requested, but with 9 items nothing is fetched.
        endless = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                Utility.Logg("homefragmentpage", page + " " + index);
                if(homedata.size() % 2 == 0) {
                    Log.e("data_list.size()2", "" + homedata.size() );
                    index++;

                    getData();
                }
            }
        };
        homelist.addOnScrollListener(endless);
        // Starts at the first page. onResume, which runs after this, resets it again before the
        // first load.
        index = 0;
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);

        // This adapter only covers the list until the first response arrives, because a first-page
        // response replaces it with one tagged "download".
        adapter = new Home_RecyclerViewAdapter2(activity, homedata, "homefragment");
        homelist.setAdapter(adapter);
        // Keeps up to 9 off-screen item views without rebinding them.
        homelist.setItemViewCacheSize(9);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                    // The listener's own page count is reset along with index, so scrolling after
                    // a refresh can trigger loads again from the start.
                    endless.resetState();
                    index = 0;
                    getData();

            }
        });

        pref = activity.getSharedPreferences("checkdata", Context.MODE_PRIVATE);




        return v;
    }


    @Override
    public void onResume() {
        super.onResume();


        // Records a marker in the shared Constants, where other screens can read which screen is
        // current.
        Constants.Current_Activity = 100;

        // Every resume does a full reload from page 0, so returning from the post screen shows
        // fresh data.
        endless.resetState();
        Log.e("onResume", index + " ");
        index = 0;
        getData();


        Constants.checkrefresh = false;

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Any exception while clearing the cache directory is swallowed, so callers get no sign of
     * failure.
     */
    public void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception ignored) {
        }
    }

    /**
     * Deletes depth-first and stops at the first child that cannot be deleted, returning false and
     * leaving the rest in place. For example, in dir/{a, b/{c}} it deletes a, then c, then b, then
     * dir. A null path or one that does not exist returns false.
     */
    public boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Shows a no-network dialog. Refresh resets to page 0, turns on the refresh spinner and
     * reloads, while cancel only closes the dialog.
     */
    public void internetconnection() {
        final Dialog d = new Dialog(activity);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.network_alert);
        d.show();

        // The window background is made transparent so only the custom layout's own background
        // shows.
        d.getWindow().setBackgroundDrawable((new ColorDrawable(Color.TRANSPARENT)));


        ImageView iv_cancel = (ImageView) d.findViewById(R.id.iv_cancel);
        TextView tv_refresh = (TextView) d.findViewById(R.id.tv_refresh);

        tv_refresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                index = 0;
                swipeRefreshLayout.setRefreshing(true);
                d.dismiss();
                getData();
            }
        });

        iv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                d.dismiss();
            }
        });

    }


    /**
     * Sends one POST for the page in index. index is read again when the parameters are built and
     * when the response arrives, not captured at call time.
     */
    private void getData() {

        Utility.Logg("call on Data", "on getDAta" + email + "," + index);
        // The list is cleared at once on a first-page load, so the old rows are gone from the data
        // before the response arrives.
        if (index == 0) {
            homedata.clear();
        }


        RequestQueue requestQueue = ParseApplication.queue(activity);
        String URL = Constants.URL_new + "homedata";
        Utility.Logg("homedata post", URL);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    Utility.Logg("data", "" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("data")) {

                        JSONArray jsonArray = jsonObject.getJSONArray("data");


                        // Cleared again here so a first-page response never appends to rows kept
                        // from before.
                        if (index == 0) {
                            homedata.clear();
                        }
                        // An empty page adds nothing and leaves the adapter untouched.
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jSobjet = jsonArray.getJSONObject(i);
                                Home_getset item = new Home_getset();
                                // Every key read with getInt or getString is required. A missing
                                // one throws JSONException, which is caught below and stops the
                                // loop, so items already added stay in homedata.
                                item.setId(jSobjet.getInt("id"));
                                item.setTimestamp(jSobjet.getString("timestamp"));
                                item.setLikecount(jSobjet.getInt("likes"));
                                item.setCommentcount(jSobjet.getInt("comment"));
                                item.setViewcount(jSobjet.getInt("view"));
                                item.setUid(jSobjet.getString("uid"));
                                item.setPosttype(jSobjet.getString("posttype"));
                                item.setGroupid(jSobjet.getString("groupid"));
                                item.setFieldtype(jSobjet.getString("field_type"));
                                item.setJsonfield(jSobjet.getString("jsondata"));
                                item.setLikestatus(jSobjet.getString("likestatus"));
                                item.setPosturl(jSobjet.getString("posturl"));
                                item.setPostdescription(jSobjet.getString("post_description"));

                                // AppVersion is the only optional field.
                                if (jSobjet.has("AppVersion")) {
                                    item.setAppVersion(jSobjet.getString("AppVersion"));
                                }

                                homedata.add(item);

                            }
                            Utility.Logg("data.size", "" + homedata.size());

                            // A first page gets a new adapter over the whole list; a later page
                            // is added to the current one, so the list keeps its place. Only a
                            // non-empty page does either.
                            if (index == 0) {
                                adapter = new Home_RecyclerViewAdapter2(activity, homedata, "download");
                                homelist.setAdapter(adapter);
                            } else {
                                // The new rows are the last jsonArray.length() items. For example,
                                // 10 existing rows plus a page of 10 gives size 20, so the
                                // inserted range starts at 10 with a count of 10.
                                adapter.notifyItemRangeInserted(homedata.size() - jsonArray.length(), jsonArray.length());
                            }

                        }
                        // The progress wheel is hidden whether or not the page had items.
                        wheelbar.setVisibility(View.GONE);

                    } else {
                        Utility.Logg("blnk ", "blank");
                        wheelbar.setVisibility(View.GONE);
                        size = 0;

                    }

                    // After a first page with no rows the empty-state view replaces the list.
                    // After a later empty page the earlier rows stay visible.
                    if (homedata.size() <= 0) {
                        tv_nodata.setVisibility(View.VISIBLE);
                        homelist.setVisibility(View.GONE);
                    } else {
                        homelist.setVisibility(View.VISIBLE);
                        tv_nodata.setVisibility(View.GONE);
                    }

                    swipeRefreshLayout.setRefreshing(false);


                } catch (JSONException e) {
                    e.printStackTrace();
                    Utility.Logg("getjob exp", e.getMessage());
                    // On a malformed response the footer is hidden and the spinner stopped, and
                    // the list keeps whatever was parsed before the error.
                    footerlayout.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On a network or server error the footer is hidden and the spinner stopped. The
                // list keeps its current rows and no retry is made.
                footerlayout.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);

            }
        }) {

           @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", user.getuserId());
                params.put("index", "" + index);
                params.put("ref_code", user.getcode());


                Log.e("submit params", "" + params);
                return params;
            }
        };
        // The request runs asynchronously, and Volley delivers the response and error callbacks on
        // the main thread, where they can touch the views.
        requestQueue.add(stringRequest);

    }

}
