/*
 * Feeds a ViewPager with one inflated banner view per item of a JSONArray and loads each image
 * from the banner base URL. The page count is the array's current length.
 */
package com.aldelor.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.aldelor.android.R;
import com.aldelor.android.utils.Constants;
import com.aldelor.android.utils.Utility;
import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Banner pages of the home pager: one image each, Constants.URL_Banner + the item's "image".
 */
public class HomeBannerAdapter extends PagerAdapter {
    Context c;
    JSONArray data;

    public HomeBannerAdapter(Context c, JSONArray data) {
        this.c = c;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.length();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view is inflated without attaching and then added explicitly, because
        // instantiateItem must add its own page to the container.
        View v = LayoutInflater.from(c).inflate(R.layout.banner_item, container, false);
        ImageView iv_banner = (ImageView) v.findViewById(R.id.iv_banner);
        try {
            // If an item has no image key the error is only logged, and the page is still added
            // without an image.
            Glide.with(c).load(Constants.URL_Banner + data.getJSONObject(position).getString("image")).into(iv_banner);
        } catch (JSONException e) {
            Utility.Logg("banner adapter", e + "");
        }
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
