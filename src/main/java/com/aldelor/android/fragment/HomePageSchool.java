/*
 * Sets up the homepage_fragment layout with a horizontal list and a two-column grid. It posts the
 * user's id and getcode() value to the get_course endpoint when the view is built and on each
 * pull-to-refresh. Every response, parse-failure and error path ends by stopping the refresh
 * spinner and logging, with the same parameters and retry policy as the sector home page.
 */
package com.aldelor.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.aldelor.android.adapter.HomeBannerAdapter;
import com.aldelor.android.adapter.CourseListAdapter;
import com.aldelor.android.utils.Constants;
import com.aldelor.android.utils.UserSharedPreferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HomePageSchool extends Fragment
{

    /**
     * Assigned in onAttach, which runs before onCreateView needs it for the preferences, the
     * layout managers and the request queue.
     */
    HomeActivity activity;
    RecyclerView bannerlist;
    RecyclerView courselist;
    HomeBannerAdapter HomeBannerAdapter;
    CourseListAdapter courseListAdapter;
    UserSharedPreferences user;
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity=(HomeActivity) context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

     View   v = inflater.inflate(R.layout.homepage_fragment, container, false);
     user=new UserSharedPreferences(activity);
     bannerlist = (RecyclerView)v.findViewById(R.id.recyclerView);
     courselist = (RecyclerView)v.findViewById(R.id.recyclerView2);
     swipeRefreshLayout= (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);

        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL,false);
        // Two columns here, against three on the sector home page, which uses the same layout.
        GridLayoutManager layoutManager=new GridLayoutManager(activity,2);
        bannerlist.setLayoutManager(linearLayoutManager);
        courselist.setLayoutManager(layoutManager);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each pull sends a new request, and the spinner stays on until the response or
                // error callback clears it.
                Courselist();
            }
        });
        // The initial load runs when the view is created, not on resume.
        Courselist();
     return v;

    }


    private void Courselist()
    {
        RequestQueue rq = ParseApplication.queue(activity);
        String url = Constants.URL_new +"get_course";
        // Only spaces are encoded.
        url = url.replace(" ", "%20");
        Log.e("url ", url);
        StringRequest sendreq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response school recored", response);

                swipeRefreshLayout.setRefreshing(false);


                try {
                    // An empty body skips parsing; the spinner has already been cleared above.
                    if(response.length()>0) {
                        JSONObject jobj = new JSONObject(response);

                        // A body that is not JSON, or has no "status" key, throws and lands in the
                        // catch below, which stops the spinner and logs it.
                        if (jobj.getString("status").equalsIgnoreCase("success")) {
                        }
                        swipeRefreshLayout.setRefreshing(false);
                    }

                }
                catch(Exception e){
                    swipeRefreshLayout.setRefreshing(false);
                    Log.e("get_course", "" + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server failures, including a timeout after the retries, stop the
                // spinner and are only logged.
                swipeRefreshLayout.setRefreshing(false);


                Log.e("imagevolley_error", error.toString());
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params =new HashMap<String, String>();
                params.put("ref_code",user.getcode());
                params.put("user_id",user.getuserId());
                Log.e("submit params",""+params);
                return params;
            }
        };


        // 20000 ms socket timeout, with Volley's default retry count and backoff multiplier.
        sendreq.setRetryPolicy(new DefaultRetryPolicy(20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        rq.add(sendreq);
    }




}
