/*
 * Binds a JSONArray of course objects to clickable rows that show each course's name and image. A
 * tap starts SubjectClass with the course's subject array as JSON text, its name and its id, plus
 * the title2 text given to the constructor.
 */
package com.aldelor.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.aldelor.android.R;
import com.aldelor.android.SubjectClass;
import com.aldelor.android.utils.Constants;
import com.aldelor.android.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Course rows of get_course; a tap opens SubjectClass with the course's subjects.
 */
public class CourseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context cs;
    JSONArray data;
    /**
     * Every bind overwrites this field, so it holds whichever row was bound last. For that reason
     * the click handler reads its row again by position instead of using this field.
     */
    JSONObject object;
    /**
     * This value is passed on unchanged as the "title2" extra for every course; the row never
     * displays it.
     */
    String title2 = "";

    public CourseListAdapter(Context context, JSONArray data, String title2) {
        this.cs = context;
        this.data = data;
        this.title2 = title2;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_item, parent, false);
        return new ViewHolder0(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder1, final int position) {
        ViewHolder0 holder = (ViewHolder0) holder1;
        try {
            // A missing name or image key makes getString throw. The catch logs it, and the row
            // gets no click listener from this bind.
            object = data.getJSONObject(position);
            holder.tv_title.setText(object.getString("name"));
            Glide.with(cs).load(Constants.URL_Image + object.getString("image")).into(holder.iv_banner);
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // This uses the position captured at bind time. A course without a
                        // "subject" array or an "id" throws here, so the tap only logs and starts
                        // nothing.
                        JSONObject course = data.getJSONObject(position);
                        Intent i = new Intent(cs, SubjectClass.class);
                        // The subject array travels as text, so the receiving screen has to parse
                        // it back into JSON.
                        i.putExtra("school_detail", course.getJSONArray("subject").toString());
                        i.putExtra("title", course.getString("name"));
                        i.putExtra("title2", title2);
                        i.putExtra("id", course.getString("id"));
                        cs.startActivity(i);
                    } catch (JSONException e) {
                        Utility.Logg("course click", "" + e);
                    }
                }
            });
        } catch (JSONException e) {
            Utility.Logg("course ad error", "" + e);
        }
    }

    @Override
    public int getItemCount() {
        return data.length();
    }

    public class ViewHolder0 extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        ImageView iv_banner;
        TextView tv_title;

        public ViewHolder0(@NonNull View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout);
            iv_banner = itemView.findViewById(R.id.iv_banner);
            tv_title = itemView.findViewById(R.id.tv_title);
        }
    }
}
