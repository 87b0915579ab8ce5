/*
 * Lists the subjects of one course from a JSON array, each row showing a subject name and an
 * image, and routes a tap to the next screen. On click it writes the course id, the tapped
 * subject's id and an empty topic id through UserSharedPreferences. It then opens TopicClass when
 * the title given to the constructor equals "Defence" ignoring case, or VideoPdfTab at index 0
 * otherwise. The constructor's course_id, title and id stay fixed for the adapter's lifetime and
 * are shared by every row.
 */
package com.aldelor.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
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
import com.aldelor.android.TopicClass;
import com.aldelor.android.VideoPdfTab;
import com.aldelor.android.utils.AnimateFirstDisplayListener;
import com.aldelor.android.utils.Constants;
import com.aldelor.android.utils.UserSharedPreferences;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    SharedPreferences prefsignup;
    ImageLoader imageLoader;
    Context cs;
    String course_id = "";
    String title2 = "";
    String id = "";
    UserSharedPreferences user;
    JSONArray data;
    SharedPreferences pref;
    JSONObject object;
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * course_id is stored for the preferences write on click, title decides which screen a click
     * opens, and id is only forwarded to TopicClass. Image loading is set up as in the other
     * adapters: the singleton gets a default configuration, and the display options cache on disk
     * only.
     */
    public SubjectAdapter (Context context, JSONArray data, String course_id,String title, String id) {
        this.cs = context;
        prefsignup = cs.getSharedPreferences("myref", Context.MODE_PRIVATE);
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        this.data = data;
        this.course_id = course_id;
        this.title2 = title;
        this.id =id;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.blankimage) // resource or drawable
                .showImageForEmptyUri(R.drawable.congrrr) // resource or drawable
                .showImageOnFail(R.drawable.congrrr) // resource or drawable
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        user = new  UserSharedPreferences(cs);

    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is a single row layout for every position, and viewType is not consulted.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_school_adapter, parent, false);
        return new SubjectAdapter.ViewHolder0(v);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int i) {
        final ViewHolder0 holder = (ViewHolder0) holder1;
        try {
            object =  data.getJSONObject(i);
            Log.e("course_id",""+title2);
            // If "name" is missing, getString throws. The catch then skips the image and the click
            // listener for this row, so a recycled view keeps its old image and listener.
            holder.class_name.setText(object.getString("name"));
            // A missing image, an empty string or the text "null" counts as no image, and all fall
            // back to the fixed default image.
            if (object.optString("image")!=null && !object.optString("image").isEmpty()&& !object.optString("image").equals("null")){
                // The URL is a plain concatenation with nothing inserted between the base constant
                // and the value. For example, "a.png" becomes the base constant directly followed
                // by "a.png".
                Glide.with(cs).load(Constants.URL_Image+object.getString("image")).into(holder.iv_banner);
            } else {
                Glide.with(cs).load("https://app.learning.example/img/default.jpg").into(holder.iv_banner);
            }
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // posit is the bind-time position. A row that moves without being rebound
                        // reads a different element at click time.
                        final  int posit = i;
                        Log.e("titiel def",title2);
                        // All three writes come before the branch, so either screen is started
                        // only after the course and subject ids are stored and the topic id is
                        // reset to empty.
                        user.setcourseid(course_id);
                        user.setsub_id(data.getJSONObject(posit).getString("id"));
                        user.settopicid("");
                        // For example, "DEFENCE" or "defence" also goes to TopicClass, while any
                        // other title, including an empty one, goes to VideoPdfTab. title2 must be
                        // non-null, or this call throws.
                        if (title2.equalsIgnoreCase("Defence")) {
                            Intent i = new Intent(cs, TopicClass.class);
                            i.putExtra("title", data.getJSONObject(posit).getString("name"));
                            // TopicClass receives the constructor id, not the subject id; the
                            // subject id only travels through preferences.
                            i.putExtra("id", id);
                            cs.startActivity(i);


                        } else {
                            Intent i = new Intent(cs, VideoPdfTab.class);
                            i.putExtra("title", data.getJSONObject(posit).getString("name"));
                            // Index 0 is the same value TopicAdapter passes for its video area.
                            i.putExtra("index", 0);
                            cs.startActivity(i);
                        }

                    } catch (JSONException e) {
                        // If "id" or "name" is missing, the exception is swallowed and no screen
                        // opens. By then setcourseid may already have run, so preferences can be
                        // partly written.
                        e.printStackTrace();
                    }

                }
            });

        } catch (JSONException e) {
            Log.e("banner error",""+e);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return data.length();
    }


    /**
     * Holder for one subject row: the name text, the banner image and the clickable layout.
     */
    public class ViewHolder0 extends RecyclerView.ViewHolder {

        RelativeLayout layout;
        ImageView iv_banner;
        TextView class_name;
        public ViewHolder0(@NonNull View itemView) {
            super(itemView);
            class_name = itemView.findViewById(R.id.tv_title);
            layout = itemView.findViewById(R.id.layout);
            iv_banner = itemView.findViewById(R.id.iv_banner);

        }
    }
}
