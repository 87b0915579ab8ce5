/*
 * Shows a list of comment replies from a JSONArray in a RecyclerView. Each bind reads the row's
 * outer object, parses its nested "jsondata" string into a second object, and fills name, college,
 * time, reward and comment text from the two. It loads the avatar and an optional attached image
 * through the shared ImageLoader singleton. The delete area appears only when the stored user
 * email equals the row's "uid". Tapping the attached image opens imagedialog, which puts the shown
 * bitmap into a zoomable dialog.
 */
package com.aldelor.android.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldelor.android.R;
import com.aldelor.android.utils.AnimateFirstDisplayListener;
import com.aldelor.android.utils.Constants;
import com.aldelor.android.utils.DatabaseHandler;
import com.aldelor.android.utils.TouchImageView;
import com.aldelor.android.utils.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Replies_Comment_Common_homepage_Adapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context c;
    /**
     * Backing rows; each element must be a JSONObject holding "jsondata", "timestamp",
     * "userreward" and "uid", and getItemCount reports its length.
     */
    JSONArray data;
    /**
     * Scratch fields overwritten by every setComment call, so after binding they hold only the
     * last row read.
     */
    JSONObject jsonobj,jsonfield;
    int id;
    int cl;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    SharedPreferences pref;
    SharedPreferences.Editor prefedit;
    String email;

    DatabaseHandler dbh;

    String URL;
    private DisplayImageOptions options, optionsuser;
    String postid;

    public Replies_Comment_Common_homepage_Adapter(Context c, JSONArray data) {
        this.c = c;
        this.data = data;

        pref = c.getSharedPreferences("myref", Context.MODE_PRIVATE);
        // Email saved under "useremail"; the empty string is used when nothing is stored.
        email = pref.getString("useremail", "");
        // Attachment images show a blank placeholder while loading and a fallback drawable for an
        // empty URI or a failed load, skip memory and disk caching, and scale down to the target
        // view size.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.blankimage)
                .showImageForEmptyUri(R.drawable.congrrr).showImageOnFail(R.drawable.congrrr).cacheInMemory(false)
                .imageScaleType(ImageScaleType.EXACTLY).cacheOnDisk(false).considerExifParams(true)
                .build();
        // Avatar options use the default user drawable for loading, empty URI and failure alike,
        // so every state shows that drawable until a load succeeds.
        optionsuser = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.user_default)
                .showImageForEmptyUri(R.drawable.user_default).showImageOnFail(R.drawable.user_default).cacheInMemory(false)
                .cacheOnDisk(false).considerExifParams(true)
                .build();

    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemv = LayoutInflater.from(parent.getContext()).inflate(R.layout.replies_common_comment_list_item, parent, false);
        return new ViewHolder0(itemv);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder0 holder1 = (ViewHolder0) holder;

        // All binding happens in setComment; the cast holds because onCreateViewHolder only
        // creates ViewHolder0.
        setComment(holder1, position);
    }

    @Override
    public int getItemCount() {
        return data.length();
    }

    private void setComment(final ViewHolder0 vh0, final int position) {

        try {

            Typeface type_demi = Typeface.createFromAsset(c.getAssets(), "avenirnextdemibold.ttf");
            Typeface type_medium = Typeface.createFromAsset(c.getAssets(), "avenirnextmediumCn.ttf");

            jsonobj = data.getJSONObject(position);
            // The row's "jsondata" is JSON text stored as a string, so it is parsed into its own
            // object; a missing key or bad JSON here or below throws and ends the bind at that
            // point, so views not yet set keep what the recycled holder had.
            jsonfield = new JSONObject(jsonobj.getString("jsondata"));
            String time = Utility.getDate(jsonobj.getString("timestamp"));


            vh0.tv_time.setTypeface(type_medium);
            vh0.tv_collage.setTypeface(type_medium);
            vh0.tv_uname.setTypeface(type_demi);
            vh0.tv_reward.setTypeface(type_demi);
            vh0.tv_comment.setTypeface(type_demi);

            vh0.tv_time.setText(time);
            vh0.tv_collage.setText(jsonfield.getString("collage"));
            vh0.tv_uname.setText(jsonfield.getString("name"));
            vh0.tv_reward.setText(jsonobj.getString("userreward"));

            String decrptnmsg = jsonfield.getString("comment");
            // Only the %20 escape is turned back into spaces; for example "see%20you" shows as
            // "see you", while other percent codes stay as sent.
            String msg = decrptnmsg.replaceAll("%20", " ");
            vh0.tv_comment.setText(msg);

            // A case-sensitive match of the stored email against the row's uid decides whether the
            // delete area appears; both branches set visibility, so a recycled row is reset.
            if (email.equals(jsonobj.getString("uid"))) {
                vh0.lay_delete.setVisibility(View.VISIBLE);
            } else {
                vh0.lay_delete.setVisibility(View.GONE);
            }


            // The literal text null, in any letter case, marks a missing avatar; the default
            // drawable is then set directly instead of starting a load.
            if (!jsonfield.getString("userimage").equalsIgnoreCase("null")) {

                // init runs before each display so the singleton has a configuration before it is
                // used from this adapter.
                ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(c));
                ImageLoader.getInstance().displayImage(jsonfield.getString("userimage"), vh0.userimg, optionsuser, animateFirstListener);
            } else {
                vh0.userimg.setImageResource(R.drawable.user_default);
            }

            // Attachment paths are relative and get Constants.URL_Image prefixed; with no
            // attachment the image view is hidden entirely.
            if (!jsonfield.getString("com_image").equalsIgnoreCase("null")) {
                ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(c));
                ImageLoader.getInstance().displayImage(Constants.URL_Image + jsonfield.getString("com_image"), vh0.cimage, options, animateFirstListener);
                vh0.cimage.setVisibility(View.VISIBLE);
            } else {
                vh0.cimage.setVisibility(View.GONE);
            }


            vh0.cimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // getDrawable is null while nothing has been set, so a tap in that state opens
                    // no dialog.
                    if (vh0.cimage.getDrawable() != null)
                        imagedialog(vh0.cimage);
                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the given image in a zoomable no-title dialog. The view's drawable must be a
     * BitmapDrawable, otherwise the cast throws ClassCastException.
     */
    public void imagedialog(ImageView image) {
        final Dialog dialog = new Dialog(c);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.imagedialog1);
        LinearLayout imagev = (LinearLayout) dialog.findViewById(R.id.dialogimageid);
        ImageView cross = (ImageView) dialog.findViewById(R.id.crossid);

        Bitmap bm1 = ((BitmapDrawable) image.getDrawable()).getBitmap();

        // The zoom view is built in code around the row's bitmap, with zoom capped at four times.
        TouchImageView imageview = new TouchImageView(c);
        imageview.setImageBitmap(bm1);
        imageview.setMaxZoom(4f);


        // Minimum size comes from Constants.Width and Constants.Height, so the image takes at
        // least that area inside the dialog's container.
        imageview.setMinimumWidth(Constants.Width);
        imageview.setMinimumHeight(Constants.Height);
        imagev.addView(imageview);

        dialog.show();

        // The close icon dismisses this same dialog instance.
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Caches the row's views once per inflated layout, so binding does no further lookups.
     */
    public class ViewHolder0 extends RecyclerView.ViewHolder {

        TextView  tv_uname,tv_collage,tv_time,tv_reward,tv_comment;
        LinearLayout lay_delete;
        CircleImageView userimg;
        ImageView cimage;


        public ViewHolder0(View itemv) {
            super(itemv);

            tv_uname = (TextView)itemv.findViewById(R.id.usernameid);
            tv_collage = (TextView)itemv.findViewById(R.id.collegeid);
            tv_time = (TextView)itemv.findViewById(R.id.timeid);
            tv_reward = (TextView)itemv.findViewById(R.id.tv_rewardid);
            tv_comment  = (TextView)itemv.findViewById(R.id.commentid);
            cimage  = (ImageView)itemv.findViewById(R.id.commentimageid);
            userimg = (CircleImageView)itemv.findViewById(R.id.userimage_id);
            lay_delete = (LinearLayout)itemv.findViewById(R.id.lay_delete);

        }
    }

}
