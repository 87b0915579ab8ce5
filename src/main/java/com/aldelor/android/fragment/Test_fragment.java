/*
 * Shows a paged list of PDF posts inside the VideoPdfTab activity, fetched from the server's
 * get_pdf2 endpoint. onCreateView sets up a pull-to-refresh listener, an endless-scroll listener
 * and a course dialog, and all three lead to getData. getData posts the user's stored course,
 * subject and topic values together with a page index. The fields index and size are shared by
 * these callers: index picks the page, and index 0 restarts the list, while size counts the rows
 * the adapter already shows, so a later page is inserted after them. Each request is tagged with
 * the fragment, so a refresh can cancel pages that are still in flight.
 */
package com.aldelor.android.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.aldelor.android.ParseApplication;
import com.aldelor.android.R;
import com.aldelor.android.VideoPdfTab;
import com.aldelor.android.adapter.Home_RecyclerViewAdapter2;
import com.aldelor.android.getset.Home_getset;
import com.aldelor.android.utils.Constants;
import com.aldelor.android.utils.EndlessRecyclerViewScrollListener;
import com.aldelor.android.utils.UserSharedPreferences;
import com.github.clans.fab.FloatingActionButton;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Test_fragment extends Fragment {
    /**
     * index is the page number sent to the server. size is the length of homedata after the last
     * successful page, and onLoadMore and the range insert both read it.
     */
    int index = 0, size = 0;
    /**
     * prg starts true and becomes false after the first swipe refresh. From then on, getData skips
     * the blocking progress dialog for page 0, because the swipe indicator already shows that a
     * load is running.
     */
    boolean prg = true;
    RecyclerView list;
    Home_RecyclerViewAdapter2 adapter;
    /**
     * homedata holds every row loaded so far, and it is the same list object the adapter reads
     * from, so changes to it show up once the adapter is notified.
     */
    ArrayList<Home_getset> homedata, homedata1;
    SwipeRefreshLayout swipeRefreshLayout;
    VideoPdfTab activity;
    TextView loadmore;
    FloatingActionButton fab;
    RelativeLayout footerlayout, tv_nodata;
    ProgressDialog progress;
    ProgressWheel wheelbar;


    String title, image;
    SharedPreferences spdata, datepref;
    UserSharedPreferences user;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast ties this fragment to a VideoPdfTab host; attaching it to any other activity
        // throws ClassCastException.
        activity = (VideoPdfTab) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.topics_search, container, false);   // layout for this fragment
        // The preferences are built from the activity stored in onAttach, so onAttach must already
        // have run; every request parameter comes from this object.
        user = new UserSharedPreferences(activity);
        list = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager llm = new LinearLayoutManager(activity);

        list.setLayoutManager(llm);
        tv_nodata = (RelativeLayout) view.findViewById(R.id.tv_nodata);

        // A VM policy built with no detections enabled is installed for the whole process,
        // replacing whatever VM policy was set before.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);

        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        // The button starts hidden; its click handler below opens the course picker dialog.
        fab.setVisibility(View.GONE);
        homedata = new ArrayList<>();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing prg lets the swipe indicator stand in for the progress dialog. Setting
                // index to 0 makes getData empty the list and rebuild it from the first page.
                prg = false;
                index = 0;
                // A later page still on its way would be added to the fresh list: it is dropped.
                ParseApplication.queue(activity).cancelAll(Test_fragment.this);
                getData();
            }
        });
        // The first load runs as soon as the view is created, at page 0.
        getData();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(activity);

            }
        });

        footerlayout = (RelativeLayout) view.findViewById(R.id.footer_layout);
        loadmore = (TextView) view.findViewById(R.id.moreButton);
        wheelbar = (ProgressWheel) view.findViewById(R.id.progress_wheel);

        EndlessRecyclerViewScrollListener mOnScrollListener = new EndlessRecyclerViewScrollListener(llm) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // When size is a multiple of 20, the last page is taken to be full and another one
                // is requested. With 40 rows loaded, index goes from 1 to 2. With 37 rows, nothing
                // is requested and the list stays as it is.
                if (size % 20 == 0) {
                    index++;
                    wheelbar.setVisibility(View.VISIBLE);
                    Log.e("onLoadMore: ", "" + index);
                    getData();
                }
            }
        };


        list.addOnScrollListener(mOnScrollListener);

        return view;
    }

    LayoutInflater li;
    View promptsView;
    AlertDialog alertDialog;
    AlertDialog.Builder alertDialogBuilder;
    Spinner mSpinner;
    RelativeLayout rl_filter;
    ArrayList<String> data = new ArrayList<>();
    ArrayList<String> dataId = new ArrayList<>();

    /**
     * Builds a course picker whose spinner shows data, with the ids in dataId in the same order.
     * Confirming a choice resets index and reloads page 0.
     */
    public void showDialog(Activity activity) {
        li = LayoutInflater.from(activity);
        promptsView = li.inflate(R.layout.multi_selection_spinner, null);

        alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setView(promptsView);

        alertDialogBuilder.setTitle("Select Course");


        // create alert dialog
        alertDialog = alertDialogBuilder.create();

        mSpinner = (Spinner) promptsView.findViewById(R.id.mSpinner);
        rl_filter = (RelativeLayout) promptsView.findViewById(R.id.rl_filter);

        // show it
        alertDialog.show();
        // This is set after show, so only the dialog's own controls close it.
        alertDialog.setCanceledOnTouchOutside(false);


        ArrayAdapter aa = new ArrayAdapter(activity, android.R.layout.simple_spinner_item, data);
        aa.setDropDownViewResource(R.layout.spinneritem);
        mSpinner.setAdapter(aa);

        rl_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is looked up by spinner position, so data and dataId must stay the same
                // length and in the same order.
                String itemSelectId = dataId.get(mSpinner.getSelectedItemPosition());

                index = 0;
                com.aldelor.android.utils.Utility.Logg("selecd id ", itemSelectId);
                getData();
                alertDialog.dismiss();
            }
        });
    }


    /**
     * At index 0 this clears the list first. On success the page is appended: a first page gets a
     * new adapter over the whole list, a later one is added to the current adapter. On a
     * non-success status the no-data view is shown only for the first page.
     */
    public void getData() {
        // The blocking dialog appears only for a first page that did not come from a swipe
        // refresh.
        if ((index == 0) & (prg)) {
            progress = ProgressDialog.show(activity, null, null, true);
            progress.setContentView(R.layout.progressdialog);
            progress.setCanceledOnTouchOutside(false);
            progress.setCancelable(false);
            progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progress.show();

        }
        if (index == 0) {
            // Rows are cleared before the request is sent, so the backing list is already empty
            // while page 0 is loading.
            homedata.clear();
        }
        RequestQueue requestQueue = ParseApplication.queue(activity);
        String url = Constants.URL_new + "get_pdf2";
        com.aldelor.android.utils.Utility.Logg("get_pdf", url);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The footer wheel shown by onLoadMore is hidden on every response, whatever its
                // status.
                wheelbar.setVisibility(View.GONE);

                try {
                    com.aldelor.android.utils.Utility.Logg("pdf data res", response + "");
                    JSONObject jk = new JSONObject(response);
                    String status = jk.getString("status");
                    if (status.equalsIgnoreCase("success")) {
                        if (progress.isShowing())
                            progress.dismiss();
                        JSONArray ja = jk.getJSONArray("data");
                        Log.e("jr ", ja.length() + "");

                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo = ja.getJSONObject(i);

                            // Each JSON object becomes one row. A missing key makes getInt or
                            // getString throw JSONException, which jumps to the catch; any rows
                            // added before that point stay in homedata.
                            Home_getset data = new Home_getset();
                            data.setId(jo.getInt("id"));
                            data.setTimestamp(jo.getString("timestamp"));
                            data.setLikecount(jo.getInt("likes"));
                            data.setCommentcount(jo.getInt("comment"));
                            data.setViewcount(jo.getInt("view"));
                            data.setUid(jo.getString("uid"));
                            data.setPosttype(jo.getString("posttype"));
                            data.setGroupid(jo.getString("groupid"));
                            data.setFieldtype(jo.getString("field_type"));
                            data.setJsonfield(jo.getString("jsondata"));
                            data.setLikestatus(jo.getString("likestatus"));
                            data.setPosturl(jo.getString("posturl"));
                            data.setPostdescription(jo.getString("post_description"));
                            data.setAccess(jo.getString("access"));

                            // AppVersion is optional and is set only when the server sends it.
                            if (jo.has("AppVersion"))
                                data.setAppVersion(jo.getString("AppVersion"));
                            homedata.add(data);


                        }
                        com.aldelor.android.utils.Utility.Logg("data.size", homedata.size() + "");

                        if (index == 0) {
                            // Page 0 gets a new adapter over the whole list, which replaces
                            // anything bound before.
                            adapter = new Home_RecyclerViewAdapter2(activity, homedata, "File_download");

                            list.setAdapter(adapter);
                        } else {
                            // The list keeps its place: only the new rows are bound.
                            adapter.notifyItemRangeInserted(size, homedata.size() - size);
                        }
                        list.setVisibility(View.VISIBLE);
                        tv_nodata.setVisibility(View.GONE);

                        // Remembering the count makes the next page insert after it. For example,
                        // size 20 plus a page of 20 rows notifies the range starting at 20 with 20
                        // rows, and size becomes 40.
                        size = homedata.size();
                    } else {
                        // A non-success status on a later page leaves the current rows untouched.
                        // On page 0, the list is emptied and the no-data view replaces it.
                        if (index == 0) {
                            homedata.clear();

                            adapter = new Home_RecyclerViewAdapter2(activity, homedata, "File_download");
                            list.setAdapter(adapter);
                            list.setVisibility(View.GONE);
                            tv_nodata.setVisibility(View.VISIBLE);
                        }
                    }


                    if (progress.isShowing())
                        progress.dismiss();


                    // The swipe indicator is stopped on every path where the response parsed.
                    swipeRefreshLayout.setRefreshing(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    com.aldelor.android.utils.Utility.Logg("getjob exp", e.getMessage());
                    // After a parse error the load-more footer is hidden.
                    footerlayout.setVisibility(View.GONE);
                    if (progress.isShowing())
                        progress.dismiss();


                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error, the wheel, the footer, the dialog and the swipe indicator
                // are all cleared, and the list is left as it was.
                wheelbar.setVisibility(View.GONE);
                footerlayout.setVisibility(View.GONE);
                if (progress.isShowing())
                    progress.dismiss();


                swipeRefreshLayout.setRefreshing(false);

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("course_id", user.getcourseid());
                params.put("ref_code", user.getcode());
                params.put("email", user.getuseremail());
                // The page number is sent as a decimal string, for example "2".
                params.put("index", "" + index);
                params.put("subject_id", user.getsubject());
                params.put("user_id", user.getuserId());
                params.put("topic_id", user.gettopicid());


                Log.e("pdf params", "" + params);
                return params;
            }
        };

        // Add StringRequest to the RequestQueue
        stringRequest.setTag(Test_fragment.this);
        requestQueue.add(stringRequest);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles only the Up button, which closes the host activity; every item still goes on to
        // the superclass.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            activity.finish();
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Shows a network alert with a retry link and a cancel icon. Retry closes the dialog and calls
     * getData again at the current index.
     */
    public void internetconnection(Context context, int resourceId) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


        // set the custom dialog components - text, image and button
        dialog.setContentView(R.layout.network_alert);
        if (context != null)
            dialog.show();
        // The transparent background is applied after show, so only the layout's own shapes are
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView cancel = (ImageView) dialog.findViewById(R.id.iv_cancel);

        TextView tv_refresh = (TextView) dialog.findViewById(R.id.tv_refresh);
        tv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getData();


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
