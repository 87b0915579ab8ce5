/*
 * Lists the topics of a subject from a JSON array, showing each topic's name with its video and
 * PDF counts, and gives each row two tap targets. Both targets store the topic's id through
 * UserSharedPreferences and start VideoPdfTab with the topic name. They differ only in the index
 * extra: 0 for the video area and 1 for the PDF area. Starts carry FLAG_ACTIVITY_NEW_TASK so they
 * work from a non-activity context. onBindViewHolder hands all binding to setTopic, which reuses
 * the object field for whichever row is being bound.
 */
package com.aldelor.android.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.aldelor.android.R;
import com.aldelor.android.VideoPdfTab;
import com.aldelor.android.utils.AnimateFirstDisplayListener;
import com.aldelor.android.utils.UserSharedPreferences;
import com.aldelor.android.utils.Utility;
import com.jsibbold.zoomage.ZoomageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context c;
    JSONArray data;
    SharedPreferences pref;
    SharedPreferences.Editor prefedit;
    JSONObject object, jsondata;
    private DisplayImageOptions options , optionsuser;

    UserSharedPreferences user;

    /**
     * Builds two sets of display options, both caching on disk only. The first is for content
     * images, with a blank placeholder, a fallback for empty or failed URIs and EXACTLY scaling.
     * The second shows a default user drawable in every state. The ImageLoader singleton is then
     * initialized with a default configuration.
     */
    public TopicAdapter(Context c, JSONArray data)  {
        this.c = c;
        this.data = data;

        pref = c.getSharedPreferences("myref", Context.MODE_PRIVATE);
        user = new UserSharedPreferences(c);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.blankimage) // resource or drawable
                .showImageForEmptyUri(R.drawable.congrrr) // resource or drawable
                .showImageOnFail(R.drawable.congrrr) // resource or drawable
                .cacheInMemory(false)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        optionsuser = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.user_default) // resource or drawable
                .showImageForEmptyUri(R.drawable.user_default) // resource or drawable
                .showImageOnFail(R.drawable.user_default) // resource or drawable
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(c);
        imageLoader.init(config);
    }

    /**
     * This field initializer runs before the constructor body even though it appears later in the
     * file, so imageLoader is already set when the constructor calls init.
     */
    ImageLoader imageLoader = ImageLoader.getInstance(); // Get singleton instance

    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.topics_item , parent, false);

        return new ViewHolder0(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder0 holder1 = (ViewHolder0) holder;
        // All binding, including both click listeners, happens in setTopic.
        setTopic(holder1, position);

    }

    @Override
    public int getItemCount() {
        return data.length();
    }

    private void setTopic(@NonNull ViewHolder0 holder, final int p) {

        try {
            // Throws for a position past the end or an element that is not an object. The catch at
            // the end only logs it, leaving a recycled view with its old texts and listeners.
            object = data.getJSONObject(p);
            holder.tv_topicname.setText(object.getString("name"));
            // For example, video_count 12 and pdf_count 3 display as "12 Video" and "3 Pdf", with
            // no singular form for 1. A missing count key throws and skips every step after it,
            // including both listeners.
            holder.tv_videcount.setText(object.getString("video_count")+" Video");
            holder.tv_pdfcount.setText(object.getString("pdf_count")+" Pdf");
            // The listener captures p, the bind-time position, and rereads data at click time
            // rather than using object, because every later bind overwrites object.
            holder.lay_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The topic id is stored before the activity starts. A missing "id" throws
                        // before startActivity, so no screen opens.
                        user.settopicid(data.getJSONObject(p).getString("id"));
                        Utility.Logg("idddddd ", data.getJSONObject(p).getString("id"));
                        Intent i = new Intent(c, VideoPdfTab.class);
                        // NEW_TASK lets startActivity succeed when c is an application or another
                        // non-activity context.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra("title",data.getJSONObject(p).getString("name"));
                        i.putExtra("index",0);
                        c.startActivity(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utility.Logg("ee",""+e);
                    }
                }
            });
            holder.lay_pdf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        user.settopicid(data.getJSONObject(p).getString("id"));
                        Utility.Logg("idddddd ", data.getJSONObject(p).getString("id"));
                        Intent i = new Intent(c, VideoPdfTab.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra("title",data.getJSONObject(p).getString("name"));
                        // Index 1 is the only value that differs from the video handler, which
                        // passes 0.
                        i.putExtra("index",1);
                        c.startActivity(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utility.Logg("ee",""+e);
                    }
                }
            });

        } catch (JSONException e) {
            Utility.Logg("ee",""+e);
            e.printStackTrace();
        }
    }

    /**
     * Passes the context and URL to Utility.Zoom_Image unchanged.
     */
    public void Zoom_Image(Context context, final String Url) {
        Utility.Zoom_Image(context, Url);
    }



    /**
     * Holder for one topic row. setTopic binds only the name, the two counts and the two tap
     * areas; the other views are looked up but not bound here.
     */
    public class ViewHolder0 extends RecyclerView.ViewHolder {

        ImageView iv_user, iv_noti;
        TextView tv_topicname, tv_videcount, tv_pdfcount;
        LinearLayout layout, lay_video, lay_pdf;
        CardView cardView;

        public ViewHolder0(@NonNull View itemView) {
            super(itemView);

            tv_topicname = (TextView) itemView.findViewById(R.id.tv_topicname);
            iv_user = itemView.findViewById(R.id.iv_user);
            layout = itemView.findViewById(R.id.layout);
            cardView = itemView.findViewById(R.id.card_view);

            iv_noti = itemView.findViewById(R.id.iv_noti);
            lay_pdf = itemView.findViewById(R.id.lay_pdf);
            lay_video = itemView.findViewById(R.id.lay_video);
            tv_videcount = (TextView) itemView.findViewById(R.id.tv_videcount);
            tv_pdfcount = (TextView) itemView.findViewById(R.id.tv_pdfcount);

        }
    }


}
