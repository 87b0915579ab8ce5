/*
 * Builds the home screen from the get_sector endpoint: the "data" array fills a three-column grid
 * through SetocrAdapter, and the "banner" array fills a ViewPager through HomeBannerAdapter.
 * Courselist sends the request when the view is created and on each pull-to-refresh, and on
 * success it starts AutoPlay with the banner count. AutoPlay drives the pager from a Timer thread
 * by posting to a Handler, sharing currentPage across ticks and refreshes. onDestroyView cancels
 * that timer.
 */
package com.aldelor.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.aldelor.android.HomeActivity;
import com.aldelor.android.ParseApplication;
import com.aldelor.android.R;
import com.aldelor.android.adapter.CourseListAdapter;
import com.aldelor.android.adapter.HomeBannerAdapter;
import com.aldelor.android.adapter.SetocrAdapter;
import com.aldelor.android.utils.Constants;
import com.aldelor.android.utils.ScrollingLinearLayoutManager;
import com.aldelor.android.utils.UserSharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomePageFragment extends Fragment {

    /**
     * Assigned in onAttach, which runs before onCreateView, where it is first used.
     */
    HomeActivity activity;
    RecyclerView bannerlist;
    RecyclerView courselist;
    HomeBannerAdapter HomeBannerAdapter;
    CourseListAdapter courseLIstAdapter;
    UserSharedPreferences user;
    SwipeRefreshLayout swipeRefreshLayout;
    ScrollingLinearLayoutManager scrollManager;

    ViewPager viewPager;
    /**
     * Next pager item to show. It is kept across refreshes, so a new banner set continues from
     * where the old one stopped and wraps back to 0 if that is out of range.
     */
    int currentPage = 0;
    /**
     * The one active auto-play timer; AutoPlay replaces it and onDestroyView cancels it.
     */
    Timer timer;
    final long DELAY_MS = 500;//delay in milliseconds before task is to be executed
    final long PERIOD_MS = 3000; // time in milliseconds between successive task executions.
    String clas;
    SetocrAdapter setocrAdapter;
    JSONArray banner_array, banner_position;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (HomeActivity) context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.homepage_fragment, container, false);
        user = new UserSharedPreferences(activity);
        bannerlist = (RecyclerView) v.findViewById(R.id.recyclerView);
        courselist = (RecyclerView) v.findViewById(R.id.recyclerView2);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);

        // Three columns for the sector grid; the horizontal manager goes to the banner list.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
        bannerlist.setLayoutManager(linearLayoutManager);
        courselist.setLayoutManager(layoutManager);
        viewPager = (ViewPager) v.findViewById(R.id.viewPager);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Courselist();
            }
        });
        // The first load runs as soon as the view is built, not in onResume, so coming back to a
        // fragment whose view still exists does not refetch.
        Courselist();
        return v;

    }




    private void Courselist() {
        RequestQueue rq = ParseApplication.queue(activity);
        String url = Constants.URL_new +"get_sector";
        url = url.replace(" ", "%20");
        Log.e("url ", url);
        StringRequest sendreq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response school recored", response);

                swipeRefreshLayout.setRefreshing(false);


                try {
                    // An empty body skips parsing and leaves the views unchanged.
                    if (response.length() > 0) {
                        JSONObject jobj = new JSONObject(response);

                        // Any other status leaves both adapters and the running auto-play as they
                        // were.
                        if (jobj.getString("status").equalsIgnoreCase("success")) {
                            setocrAdapter = new SetocrAdapter(activity, jobj.getJSONArray("data"));
                            courselist.setAdapter(setocrAdapter);
                            // If "banner" is missing, the grid has already been updated when
                            // getJSONArray throws here, so the pager keeps its old adapter and
                            // auto-play is not restarted.
                            HomeBannerAdapter homeBannerAdapter=new HomeBannerAdapter(activity,jobj.getJSONArray("banner"));
                            viewPager.setAdapter(homeBannerAdapter);
                            // Each successful load restarts auto-play, sized to the new banner
                            // count.
                            AutoPlay(jobj.getJSONArray("banner").length());
                        }
                        swipeRefreshLayout.setRefreshing(false);
                    }

                } catch (Exception e) {
                    // Parse failures only stop the spinner and log; nothing is shown in the UI.
                    swipeRefreshLayout.setRefreshing(false);
                    Log.e("get_sector", "" + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeRefreshLayout.setRefreshing(false);


                Log.e("imagevolley_error", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Read when Volley builds the request body, so the currently stored values are
                // sent.
                params.put("ref_code",user.getcode());
                params.put("user_id",user.getuserId());
                Log.e("submit params",""+params);
                return params;
            }
        };


        // 20000 ms timeout, with Volley's default retries and backoff multiplier.
        sendreq.setRetryPolicy(new DefaultRetryPolicy(20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        rq.add(sendreq);
    }
private void AutoPlay(int banner){
    // The no-argument Handler binds to the calling thread's Looper. AutoPlay runs from the Volley
    // response callback on the main thread, so Update moves the ViewPager there and not on the
    // Timer thread.
    final Handler handler = new Handler();
    final Runnable Update = new Runnable() {
        public void run() {
            // Checked before the post-increment, so the page passed to setCurrentItem stays in
            // 0..banner-1, also after a refresh brings fewer banners.
            if (currentPage >= banner) {
                currentPage = 0;
            }
            // With banner 3 the ticks show items 0, 1 and 2, each with animated scrolling;
            // currentPage is then 3, resets, and item 0 follows. With banner 0 the reset fires on
            // every tick, so item 0 is requested each time.
            viewPager.setCurrentItem(currentPage++, true);
        }
    };

    // stop the previous auto-play so refreshes don't stack timers
    if (timer != null) {
        timer.cancel();
    }
     timer = new Timer(); // This will create a new Thread
    // The first tick comes after DELAY_MS (500 ms) and later ticks every PERIOD_MS (3000 ms). The
    // TimerTask only posts, because views must not be changed from the Timer thread.
    timer .schedule(new TimerTask() { // task to be scheduled

        @Override
        public void run() {
            handler.post(Update);
        }
    }, DELAY_MS, PERIOD_MS);
}

    // The pager is gone with the view: auto-play stops, and a new view's load starts it again.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when no load has succeeded yet; cancelling a Timer that is already cancelled has no
        // effect.
        if (timer != null) {
            timer.cancel();
        }
    }


}
