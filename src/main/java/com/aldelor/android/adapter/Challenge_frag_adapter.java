/*
 * Binds a JSONArray of event objects to RecyclerView rows. Each row shows an event's name and date
 * and loads its image from the image base URL. A tap starts LiveStream with the event's link as
 * the intent data. The constructor keeps the array by reference, so getItemCount follows its
 * current length.
 */
package com.aldelor.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldelor.android.LiveVideo.LiveStream;
import com.aldelor.android.R;
import com.aldelor.android.utils.Constants;
import com.aldelor.android.utils.Utility;
import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event rows (name, date, image); tapping one plays the event's "link" in LiveStream, as push
 * type 5 does.
 */
public class Challenge_frag_adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context c;
    JSONArray data;

    public Challenge_frag_adapter(Context c, JSONArray data) {
        this.c = c;
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.challenge_item, parent, false);
        // There is only one row type, so viewType is ignored.
        return new ViewHolder0(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        ViewHolder0 vh0 = (ViewHolder0) holder1;
        try {
            // getString throws when name, date or image is missing, and getJSONObject throws when
            // the index is out of range. The catch only logs, and the rest of this bind is
            // skipped, including the click listener.
            final JSONObject object = data.getJSONObject(position);
            vh0.tv_name.setText(object.getString("name"));
            vh0.tv_date.setText(object.getString("date"));
            Glide.with(c).load(Constants.URL_Image + object.getString("image")).into(vh0.iv_event);
            vh0.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent urlIntent = new Intent(c, LiveStream.class);
                    // LiveStream is started with a custom action string and the link as its data.
                    // The link is read with optString, so a missing key gives a default value
                    // rather than throwing at tap time.
                    urlIntent.setAction("com.google.android.exoplayer.demo.action.VIEW");
                    urlIntent.setData(Uri.parse(object.optString("link")));
                    c.startActivity(urlIntent);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            Utility.Logg("event adapter", e + "");
        }
    }

    @Override
    public int getItemCount() {
        return data.length();
    }

    public class ViewHolder0 extends RecyclerView.ViewHolder {
        TextView tv_name, tv_date;
        ImageView iv_event;
        LinearLayout layout;

        public ViewHolder0(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.layout);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            iv_event = (ImageView) itemView.findViewById(R.id.iv_event);
        }
    }
}
