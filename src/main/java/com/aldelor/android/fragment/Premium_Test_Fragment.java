/*
 * Shows a scrolling list of premium test posts loaded page by page from the get_Premiumtest
 * endpoint, with a dialog that filters them by course. onCreateView wires up the list,
 * pull-to-refresh and the endless-scroll listener, and starts loading the course names; onResume
 * then fetches the first page. getData loads the list: the shared fields index (id of the last
 * loaded item, 0 for the first page) and courseId decide which page and filter each POST asks for.
 * The response either rebuilds the adapter or appends to it. Swipe refresh, resume and a course
 * choice each reset index to 0 before loading.
 */
package com.aldelor.android.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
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
import com.aldelor.android.R;
import com.aldelor.android.adapter.PremiumTest_All_Adapter;
import com.aldelor.android.getset.Home_getset;
import com.aldelor.android.utils.Constants;
import com.aldelor.android.utils.EndlessRecyclerViewScrollListener;
import com.aldelor.android.utils.NetworkConnection;
import com.aldelor.android.utils.UserSharedPreferences;
import com.aldelor.android.utils.Utility;
import com.github.clans.fab.FloatingActionButton;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its own onClick is empty; every clickable view here gets its own anonymous listener instead.
 */
public class Premium_Test_Fragment extends Fragment implements View.OnClickListener {


    /**
     * Set in onAttach; the cast means the host must be a HomeActivity, since any other host throws
     * ClassCastException there.
     */
    HomeActivity activity;
    EndlessRecyclerViewScrollListener endless;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView homelist;
    /**
     * homedata holds the first page's items and backs the adapter created for that page; homedata1
     * is rebuilt for each later page and handed to the adapter to append.
     */
    ArrayList<Home_getset> homedata,homedata1;
    PremiumTest_All_Adapter adapter;
    RelativeLayout tv_nodata;
    SharedPreferences pref, sp;
    int versionCode;
    RelativeLayout footerlayout;
    TextView loadmore;
    FloatingActionButton fab;
    ProgressWheel wheelbar;
    AlertDialog.Builder alertDialogBuilder;
    AlertDialog alertDialog;
    UserSharedPreferences user;
    NetworkConnection nw;
    NestedScrollView nestedscroll;
    int searchlength = 0;
    List<String> list = new ArrayList<String>();
    /**
     * Paging cursor sent as the index parameter: 0 asks for the first page, otherwise it holds the
     * id of the last item received, e.g. 57 after a page ending with item 57.
     */
    int index = 0;
    Spinner mSpinner;
    Typeface font_demi;
    LayoutInflater li;
    View promptsView;
    RelativeLayout rl_filter;
    Boolean aBoolean = true, isRunning = true;
    boolean prg = true;
    /**
     * data (course names shown in the spinner) and dataId (their ids) are parallel lists filled
     * together by getCourses, so a spinner position maps straight to the id at the same position.
     */
    ArrayList<String> data = new ArrayList<>();
    ArrayList<String> dataId = new ArrayList<>();
    /**
     * Course filter reused by endless-scroll loads; the empty string means no filter, and refresh
     * and resume set it back to empty.
     */
    String courseId = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (HomeActivity) context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_fragment, container, false);
        user = new UserSharedPreferences(activity);
        nw = new NetworkConnection(activity);
        tv_nodata = (RelativeLayout) view.findViewById(R.id.tv_nodata);
        sp = activity.getSharedPreferences("likestatus", Context.MODE_PRIVATE);
        font_demi = Typeface.createFromAsset(activity.getAssets(),
                "avenirnextdemibold.ttf");

        fab = (FloatingActionButton) view.findViewById(R.id.fab);

        nestedscroll = (NestedScrollView) view.findViewById(R.id.nestedscroll);
        homelist = (RecyclerView) view.findViewById(R.id.recyclerView);

        LinearLayoutManager ln = new LinearLayoutManager(activity);
        homelist.setLayoutManager(ln);
        homedata = new ArrayList<>();
        // Starts the course request now, ahead of any tap on the filter button, because the dialog
        // reads data and dataId as they stand when it opens.
        getCourses();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(activity);

            }
        });


        // Loads the next page as scrolling nears the end. It reads footerlayout, which is assigned
        // a few lines below; this works because onLoadMore can only fire after onCreateView
        // returns and the list is scrolled.
        endless = new EndlessRecyclerViewScrollListener(ln) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Utility.Logg("page", page + "");
                footerlayout.setVisibility(View.VISIBLE);
                // Paging starts only once at least 10 items are held: with 6 items the footer
                // appears but no request is sent. getData(courseId) keeps the current filter and
                // uses index, the last item's id, as the cursor.
                if (homedata.size() > 9) {

                    getData(courseId);

                }
            }
        };
        homelist.addOnScrollListener(endless);

        footerlayout = (RelativeLayout) view.findViewById(R.id.footer_layout);
        loadmore = (TextView) view.findViewById(R.id.moreButton);
        wheelbar = (ProgressWheel) view.findViewById(R.id.progress_wheel);
        footerlayout.setVisibility(View.GONE);

        index = 0;

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(

                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Resets the scroll listener's own page state along with index and
                        // courseId, so the refresh reloads the unfiltered first page and later
                        // scrolling can trigger loads again.
                        endless.resetState();
                        prg = false;
                        index = 0;
                        courseId = "";
                        getData("");

                    }
                }

        );
        versionCode = 1;
        pref = activity.getSharedPreferences("checkdata", Context.MODE_PRIVATE);

        footerlayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Moves the cursor to the id of the last first-page item and blanks the button
                // text; it sends no request itself, and homedata must not be empty here or
                // get(size - 1) throws.
                Home_getset h = homedata.get(homedata.size() - 1);
                index = h.getId();
                Utility.Logg("index=", index + "");
                loadmore.setText("");

            }
        });

        return view;
    }

    public void showDialog(Activity activity) {

        li = LayoutInflater.from(activity);
        // Inflated with a null parent each time, so the dialog view and its spinner are rebuilt on
        // every open.
        promptsView = li.inflate(R.layout.multi_selection_spinner, null);

        alertDialogBuilder = new AlertDialog.Builder(activity);

        // set multi_selection_spinner.xml to the alert dialog builder
        alertDialogBuilder.setView(promptsView);
        alertDialogBuilder.setTitle("Select Course");

        alertDialog = alertDialogBuilder.create();
        mSpinner = (Spinner) promptsView.findViewById(R.id.mSpinner);
        rl_filter = (RelativeLayout) promptsView.findViewById(R.id.rl_filter);


        alertDialog.show();
        // Taps outside the dialog no longer close it; the filter button dismisses it after
        // starting the load.
        alertDialog.setCanceledOnTouchOutside(false);
        // The spinner shows the names in data in their current order; the chosen position is later
        // looked up in dataId.
        final ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, data);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinneritem);
        mSpinner.setAdapter(spinnerArrayAdapter);
        rl_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Maps the selected spinner position to the course id at the same position in
                // dataId. It stores that id in courseId so later pages keep the filter, and
                // restarts paging from index 0 before loading.
                String Stringid = dataId.get(mSpinner.getSelectedItemPosition());
                courseId = Stringid;
                endless.resetState();
                index = 0;
                getData(Stringid);
                alertDialog.dismiss();
                Utility.Logg("selecd id ", Stringid);

            }
        });

    }

    /**
     * Fills the course filter's names (data) and ids (dataId) from get_course with no sector, which
     * answers every course.
     */
    public void getCourses() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.URL_new + "get_course", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Expects a top-level data array of objects with name and id. A parse failure
                    // is caught and only logged; if it happens partway through, the lists keep the
                    // entries added so far.
                    JSONArray courses = new JSONObject(response).getJSONArray("data");
                    // Cleared before refilling so a repeated call replaces the lists instead of
                    // appending duplicates.
                    data.clear();
                    dataId.clear();
                    for (int i = 0; i < courses.length(); i++) {
                        data.add(courses.getJSONObject(i).getString("name"));
                        dataId.add(courses.getJSONObject(i).getString("id"));
                    }
                } catch (JSONException e) {
                    Utility.Logg("get_course e", "" + e);
                }
            }
        }, null) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ref_code", user.getcode());
                params.put("user_id", user.getuserId());
                return params;
            }
        };
        // Posts on the shared queue from ParseApplication, the same one getData uses.
        ParseApplication.queue(activity).add(stringRequest);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Reloads the unfiltered first page each time the fragment resumes, including the first
        // show after onCreateView, so a course filter chosen earlier is dropped on return.
        endless.resetState();
        index = 0;
        courseId = "";
        getData("");

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onStop() {

        super.onStop();

    }

    public void deleteCache(Context context) {
        try {
            // Any exception during deletion is swallowed, so callers get no signal of failure.
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Recursively deletes children depth-first, stopping at the first one that fails, then deletes
     * the directory itself. It returns false for null or a path that is neither a file nor a
     * directory. E.g. for cache/a/b.txt it deletes b.txt, then a, then cache.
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
            // Reached only after every child returned true, so the directory is empty by now.
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Offline dialog opened by getData; its refresh link retries the load and its cancel icon just
     * closes it.
     */
    public void internetconnection() {


        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.network_alert);

        dialog.show();


        // Swaps the window's default background for a transparent one so that only the
        // network_alert layout draws.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView iv_cancel = (ImageView) dialog.findViewById(R.id.iv_cancel);
        TextView tv_refresh = (TextView) dialog.findViewById(R.id.tv_refresh);

        tv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shows the refresh spinner before retrying; getData stops it again on every
                // outcome of the retry, including another offline check.
                swipeRefreshLayout.setRefreshing(true);

                dialog.dismiss();
                // Retries with no course filter but keeps the current index, so unless index is 0
                // the retry asks for the page after the last item already received.
                getData("");
            }
        });

        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });


    }

    /**
     * Callers set index before calling: 0 rebuilds the list, and any other value appends the page
     * after that id.
     */
    public void getData( final String course_id) {
        // With no connection nothing is requested: the refresh spinner stops and the offline
        // dialog opens.
        if (!nw.isConnectingToInternet()) {
            swipeRefreshLayout.setRefreshing(false);
            internetconnection();
        } else {

            RequestQueue requestQueue = ParseApplication.queue(activity);
            String url = Constants.URL_new + "get_Premiumtest";
            Utility.Logg("get_Premiumtest", url);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {
                        Utility.Logg("response_prem", response.toString());
                        final JSONObject jsonObject = new JSONObject(response);
                        // A response without a data key ends the load quietly: the footer is
                        // hidden, the spinner stops, and the list stays as it was.
                        if (!jsonObject.has("data")) {
                            footerlayout.setVisibility(View.GONE);

                            swipeRefreshLayout.setRefreshing(false);
                            return;
                        } else {
                            final JSONArray dataArray = jsonObject.getJSONArray("data");
                            if (dataArray.length() > 0) {
                                // First page: the list is rebuilt and a new adapter is attached,
                                // replacing any earlier one.
                                if (index == 0) {
                                    homedata.clear();

                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject dataObject = dataArray.getJSONObject(i);
                                        Home_getset item = new Home_getset();
                                        // Every key read with getInt or getString is required, and
                                        // getInt also needs a number. A missing or bad value
                                        // throws and abandons the page through the JSONException
                                        // handler; AppVersion is the only optional key.
                                        item.setId(dataObject.getInt("id"));
                                        item.setTimestamp(dataObject.getString("timestamp"));
                                        item.setLikecount(dataObject.getInt("likes"));
                                        item.setCommentcount(dataObject.getInt("comment"));
                                        item.setViewcount(dataObject.getInt("view"));
                                        item.setUid(dataObject.getString("uid"));
                                        item.setPosttype(dataObject.getString("posttype"));
                                        item.setGroupid(dataObject.getString("groupid"));

                                        item.setFieldtype(dataObject.getString("field_type"));
                                        item.setJsonfield(dataObject.getString("jsondata"));
                                        item.setLikestatus(dataObject.getString("likestatus"));
                                        item.setPosturl(dataObject.getString("posturl"));
                                        item.setPostdescription(dataObject.getString("post_description"));
                                        if (dataObject.has("AppVersion")) {
                                            item.setAppVersion(dataObject.getString("AppVersion"));
                                        }

                                        homedata.add(item);

                                    }
                                    adapter = new PremiumTest_All_Adapter(activity, homedata,"onlineexam");
                                    homelist.setAdapter(adapter);
                                    homelist.setVisibility(View.VISIBLE);
                                    tv_nodata.setVisibility(View.GONE);

                                    // The last item's id becomes the cursor: if the page ends with
                                    // id 57, the next getData sends index=57.
                                    Home_getset h = homedata.get(homedata.size() - 1);
                                    index = h.getId();

                                    footerlayout.setVisibility(View.GONE);
                                    swipeRefreshLayout.setRefreshing(false);
                                    return;
                                } else {

                                }
                            } else {
                                // An empty first page swaps in an empty adapter and shows the
                                // no-data view; an empty later page only stops the spinner and
                                // leaves the list as it is.
                                if (index == 0) {
                                    homedata.clear();
                                    adapter = new PremiumTest_All_Adapter(activity, homedata,"onlineexam");
                                    homelist.setAdapter(adapter);
                                    homelist.setVisibility(View.GONE);
                                    tv_nodata.setVisibility(View.VISIBLE);
                                }
                                swipeRefreshLayout.setRefreshing(false);
                                return;

                            }

                            // next page: append the new items to the existing list
                            homedata1 = new ArrayList<Home_getset>();
                            if (dataArray.length() > 0) {
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject dataObject = dataArray.getJSONObject(i);
                                    Home_getset item = new Home_getset();
                                    item.setId(dataObject.getInt("id"));
                                    item.setTimestamp(dataObject.getString("timestamp"));
                                    item.setLikecount(dataObject.getInt("likes"));
                                    item.setCommentcount(dataObject.getInt("comment"));
                                    item.setViewcount(dataObject.getInt("view"));
                                    item.setUid(dataObject.getString("uid"));
                                    item.setPosttype(dataObject.getString("posttype"));
                                    item.setGroupid(dataObject.getString("groupid"));
                                    item.setFieldtype(dataObject.getString("field_type"));
                                    item.setJsonfield(dataObject.getString("jsondata"));
                                    item.setLikestatus(dataObject.getString("likestatus"));
                                    item.setPosturl(dataObject.getString("posturl"));
                                    item.setPostdescription(dataObject.getString("post_description"));
                                    if (dataObject.has("AppVersion")) {
                                        item.setAppVersion(dataObject.getString("AppVersion"));
                                    }
                                    homedata1.add(item);
                                }
                                // The new items reach the list through the adapter's addItme. The
                                // cursor then moves to this page's last id, the same way as on the
                                // first page.
                                adapter.addItme(homedata1);
                                adapter.notifyDataSetChanged();
                                footerlayout.setVisibility(View.GONE);
                                Home_getset h = homedata1.get(homedata1.size() - 1);
                                index = h.getId();

                                homelist.setVisibility(View.VISIBLE);
                                tv_nodata.setVisibility(View.GONE);


                                swipeRefreshLayout.setRefreshing(false);
                                return;

                            } else {
                                if (index == 0) {
                                    homedata.clear();
                                    adapter = new PremiumTest_All_Adapter(activity, homedata,"onlineexam");
                                    homelist.setAdapter(adapter);
                                    homelist.setVisibility(View.GONE);
                                    tv_nodata.setVisibility(View.VISIBLE);
                                }
                                swipeRefreshLayout.setRefreshing(false);
                                return;
                            }
                        }

                    } catch (JSONException e) {
                        // Parse errors hide the footer and stop the spinner but leave the current
                        // list and index unchanged.
                        e.printStackTrace();
                        footerlayout.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // Network or server errors end the load the same way, with no message shown to
                    // the user.
                    footerlayout.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);

                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Volley calls getParams when it builds the request body, so index is read at
                    // that point rather than when getData was called. course_id is the empty
                    // string when no filter applies.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("user_id", user.getuserId());
                    params.put("course_id", course_id);
                    params.put("index", index + "");
                    params.put("ref_code", user.getcode());
                    Log.e("code params", "" + params);

                    return params;

                }
            };
            requestQueue.add(stringRequest);
        }
    }
}
