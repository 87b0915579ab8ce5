/*
 * Binds a list of video_get_set records to rows that show each video's name and a thumbnail loaded
 * from the image base URL. A tap starts VideoAcivity with the record's id, its name as the title,
 * and its type, vimeo and video values as string extras. The list is kept by reference, so its
 * current size is the item count.
 */
package com.aldelor.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldelor.android.LiveVideo.VideoAcivity;
import com.aldelor.android.R;
import com.aldelor.android.getset.video_get_set;
import com.aldelor.android.utils.Constants;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Video rows (thumbnail and name); tapping one opens VideoAcivity with the extras push type 3
 * gives, plus the video link.
 */
public class Video_list_adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context c;
    ArrayList<video_get_set> data;

    public Video_list_adapter(Context c, ArrayList<video_get_set> data) {
        this.c = c;
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item, parent, false);
        return new ViewHolder0(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        ViewHolder0 vh0 = (ViewHolder0) holder1;
        // The record is captured as final so the click listener opens the video bound to this row,
        // not one read from the list later.
        final video_get_set video = data.get(position);
        vh0.tv_name.setText(video.getName());
        Glide.with(c).load(Constants.URL_Image + video.getThumbnail()).into(vh0.iv_thumbnail);
        vh0.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent l = new Intent(c, VideoAcivity.class);
                // All five extras are strings taken from the record. A field the record holds as
                // null is put as a null extra.
                l.putExtra("id", video.getId());
                l.putExtra("title", video.getName());
                l.putExtra("type", video.getType());
                l.putExtra("vimeo", video.getVimeo());
                l.putExtra("video", video.getVideo());
                c.startActivity(l);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder0 extends RecyclerView.ViewHolder {
        ImageView iv_thumbnail;
        TextView tv_name;
        LinearLayout layout;

        public ViewHolder0(View itemView) {
            super(itemView);
            // The views are looked up once per holder, so binding only sets values.
            layout = (LinearLayout) itemView.findViewById(R.id.layout);
            iv_thumbnail = (ImageView) itemView.findViewById(R.id.iv_thumbnail);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
