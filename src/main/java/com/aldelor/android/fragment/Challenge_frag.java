/*
 * Shows the server's event list for the stored user in a vertical RecyclerView, and puts a no-data
 * panel in its place when nothing usable comes back. getData posts the user id and the getcode()
 * value to the get_event endpoint and sets a fresh Challenge_frag_adapter on success. It runs on
 * every onResume and on each pull-to-refresh, each time after the endless-scroll state and index
 * go back to their start. The HomeActivity host captured in onAttach is used by onCreateView and
 * getData, so both rely on attachment happening first.
 */
package com.aldelor.android.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.aldelor.android.HomeActivity;
import com.aldelor.android.ParseApplication;
import com.aldelor.android.R;
import com.aldelor.android.adapter.Challenge_frag_adapter;
import com.aldelor.android.utils.Constants;
import com.aldelor.android.utils.EndlessRecyclerViewScrollListener;
import com.aldelor.android.utils.UserSharedPreferences;
import com.aldelor.android.utils.Utility;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Challenge_frag extends Fragment{
    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView, so the asset,
     * preference and request-queue lookups can use it.
     */
    HomeActivity activity;
    UserSharedPreferences user;
    View rootView;
    Challenge_frag_adapter adapter;
    Typeface font_demi;
    RecyclerView list;
    EndlessRecyclerViewScrollListener endless;
    FloatingActionButton floatingActionMenu;
    /**
     * Reset to 1 together with the scroll listener state before each reload.
     */
    int index=1;
    /**
     * Gates the load-more wheel: onLoadMore shows it only when this exceeds 9, and the failure
     * paths of getData set it back to 0.
     */
    int item_count=0;
    SwipeRefreshLayout swipeRefreshLayout;
    ProgressWheel wheelbar;
    RelativeLayout tv_nodata;
    /**
     * Private preferences file "myref"; in the shown code only its "usertype" entry is read, for a
     * log line.
     */
    SharedPreferences pref;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.challenge_frag, container, false);

        // Loaded from the host's assets, which is why activity must already be attached here.
        font_demi = Typeface.createFromAsset(activity.getAssets(), "avenirnextdemibold.ttf");
        pref=activity.getSharedPreferences("myref",Context.MODE_PRIVATE);
        user = new UserSharedPreferences(activity);
        tv_nodata=(RelativeLayout)rootView.findViewById(R.id.tv_nodata);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);

        floatingActionMenu = (FloatingActionButton) rootView.findViewById(R.id.menu2);
        wheelbar = (ProgressWheel) rootView.findViewById(R.id.progress_wheel);
        list = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        list.setLayoutManager(linearLayoutManager);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Pull-to-refresh starts again from the first page: scroll state and index go back
                // to their start before the list is fetched again.
                endless.resetState();
                index=1;
                getData();

            }
        });


        // Created before any refresh gesture can reach the listener above, so endless is set by
        // the time onRefresh uses it.
        endless = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                Utility.Logg("page", page + "");
                // For example, item_count 10 shows the wheel, while 9 or less leaves it hidden;
                // getData hides it again when a non-empty response or an error arrives.
                if (item_count > 9) {
                    wheelbar.setVisibility(View.VISIBLE);
                }
            }
        } ;
        list.addOnScrollListener(endless);

        floatingActionMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.Logg("usertype", pref.getString("usertype", ""));

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // Looks up any fragment already tagged "dialog" so that the transaction removes it
                // first.
                Fragment prev = getFragmentManager().findFragmentByTag("dialog");
                if (prev != null) {
                    ft.remove(prev);

                }
                ft.addToBackStack(null);



            }
        });


        return rootView;
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity=(HomeActivity)context;
    }

    @Override
    public void onResume() {

        // endless exists only once onCreateView has run, hence the null check before resetting it.
        if(endless!=null){ endless.resetState();}

        index=1;
        // Refetches on every resume, so each return to this screen sends a new request.
        getData();

        Log.e("challenge_frag","onResume");

        super.onResume();

    }


    /**
     * Sends one POST request and updates the views from its callback, which Volley delivers on the
     * main thread. Each success builds a new adapter over the whole "data" array, so results
     * replace the list rather than being appended to it.
     */
    public void getData(){

        RequestQueue rq = ParseApplication.queue(activity);
        String url = Constants.URL_new + "get_event";

        // Only spaces are encoded; any other character in the URL is sent as it is.
        url = url.replace(" ", "%20");
        Log.e("name", url);

        StringRequest sendreq = new StringRequest(Request.Method.POST, url , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response event ", response);
                swipeRefreshLayout.setRefreshing(false);


                try {
                    // An empty body counts as no data and skips parsing, since new JSONObject
                    // would throw on it.
                    if(response.length()>0) {
                        JSONObject jobj=new JSONObject(response);
                        // A non-success status shows the no-data panel; a missing "status" or
                        // "data" key, or malformed JSON, throws and goes to the catch instead.
                        if(jobj.getString("status").equalsIgnoreCase("success"))
                        {
                            JSONArray jar=jobj.getJSONArray("data");
                            adapter = new Challenge_frag_adapter(activity,jar);
                            list.setAdapter(adapter);
                            tv_nodata.setVisibility(View.GONE);
                            list.setVisibility(View.VISIBLE);
                        }


                        else{
                            tv_nodata.setVisibility(View.VISIBLE);
                            list.setVisibility(View.GONE);
                        }
                        wheelbar.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    else{
                        tv_nodata.setVisibility(View.VISIBLE);
                        list.setVisibility(View.GONE);
                    }
                }
                catch (Exception e) {
                    // A parse failure is shown the same way as an empty result, and resetting
                    // item_count keeps the load-more wheel hidden on later scrolls.
                    item_count=0;
                    Log.e("e","e",e);
                    wheelbar.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    tv_nodata.setVisibility(View.VISIBLE);
                    list.setVisibility(View.GONE);

                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors only stop both spinners; the list or the no-data panel
                // keeps whatever the last response left.
                swipeRefreshLayout.setRefreshing(false);
                wheelbar.setVisibility(View.GONE);
                item_count=0;
                Log.e("imagevolley_error", error.toString());
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String>params =new HashMap<String, String>();

                params.put("user_id",user.getuserId());
                params.put("ref_code",user.getcode());

                return params;
            }
        };


        // 20000 ms socket timeout, with Volley's default retry count and backoff multiplier.
        sendreq.setRetryPolicy(new DefaultRetryPolicy(20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        rq.add(sendreq);
    }

}
