/*
 * Lists replies on a group comment from a JSONArray and lets the author delete their own reply
 * through a server call. Each bind reads the row object and its nested "jsondata" string, fills
 * name, college, time and reply text, and loads the avatar and an optional attached image through
 * the ImageLoader singleton configured in the constructor. The reward area serves as the delete
 * control and is shown only to the row's author. Tapping it checks connectivity, asks for
 * confirmation, then posts to the "replies_delete" endpoint. On a "success" status the row is
 * removed from the shared array and the whole list is rebound.
 */
package com.aldelor.android.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.aldelor.android.ParseApplication;
import com.aldelor.android.R;
import com.aldelor.android.utils.AnimateFirstDisplayListener;
import com.aldelor.android.utils.Constants;
import com.aldelor.android.utils.DatabaseHandler;
import com.aldelor.android.utils.NetworkConnection;
import com.aldelor.android.utils.TouchImageView;
import com.aldelor.android.utils.UserSharedPreferences;
import com.aldelor.android.utils.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Replies_on_group_comment_adap extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    Context c;
    /**
     * Rows backing the list; volleydeletcomment removes from this same array, so getItemCount
     * drops by one after each successful delete.
     */
    JSONArray data;
    /**
     * Shared scratch objects: setComment, the delete click handler and volleydeletcomment all
     * overwrite jsonobj, so it reflects whichever row was read last.
     */
    JSONObject jsonobj,jsonfield;
    int reward=0;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    SharedPreferences.Editor prefedit;
    String email;

    DatabaseHandler dbh;

    int likecount=0;

    String URL;
    private DisplayImageOptions options, optionsuser;
    SharedPreferences pref;

    ImageLoader imageLoader;
    NetworkConnection nw;
    int id;
    UserSharedPreferences user;

    int cl;

    public Replies_on_group_comment_adap(Context c, JSONArray data) {
        this.c = c;
        this.data = data;


        user=new UserSharedPreferences(c);
        // Current user's email, compared case-insensitively against each row's uid and sent with
        // delete requests.
        email = user.getuseremail();


        /////////////////// universal image load////////////////

        imageLoader = ImageLoader.getInstance();
        // Create global configuration and initialize ImageLoader with this configuration
        imageLoader.init(ImageLoaderConfiguration.createDefault(c));
        // Connectivity helper checked before any delete is attempted.
        nw = new NetworkConnection(c);
        // Attachment images scale down to the target view, are not cached in memory or on disk,
        // and fall back to a fixed drawable on failure or an empty URI.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.blankimage)
                .showImageForEmptyUri(R.drawable.congrrr).showImageOnFail(R.drawable.congrrr).cacheInMemory(false)
                .cacheOnDisk(false).imageScaleType(ImageScaleType.EXACTLY).considerExifParams(true)
                .build();
        // Avatars show the default user drawable while loading, for an empty URI and on failure.
        optionsuser = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.user_default)
                .showImageForEmptyUri(R.drawable.user_default).showImageOnFail(R.drawable.user_default).cacheInMemory(false)
                .cacheOnDisk(false).considerExifParams(true)
                .build();


    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemv = LayoutInflater.from(parent.getContext()).inflate(R.layout.replies_list_item_new, parent, false);
        return new ViewHolder0(itemv);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder0 holder1 = (ViewHolder0) holder;


        // Binding is done in setComment; onCreateViewHolder only makes ViewHolder0, so the cast
        // holds.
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
            // The nested "jsondata" value is JSON text inside a string and is parsed separately;
            // any missing key here or below throws and stops the bind, so views not yet set keep a
            // recycled row's values.
            jsonfield = new JSONObject(jsonobj.getString("jsondata"));

            Utility.Logg("jsondata", "" + jsonfield);
            String time = Utility.getDate(jsonobj.getString("timestamp"));


            // Outer "comment" value with " Reply" appended; for example a value of "2" shows as "2
            // Reply".
            vh0.text.setText(jsonobj.getString("comment")+" Reply");
            vh0.tv_time.setText(time);
            // Only %20 is turned back into a space, so "Main%20Campus" shows as "Main Campus" and
            // other percent codes stay as sent.
            vh0.tv_collage.setText(jsonfield.getString("collage").replaceAll("%20", " "));
            vh0.tv_uname.setText(jsonfield.getString("name").replaceAll("%20", " "));


            vh0.tv_time.setTypeface(type_medium);
            vh0.tv_collage.setTypeface(type_medium);
            vh0.tv_uname.setTypeface(type_demi);
            vh0.tv_reward.setTypeface(type_medium);
            vh0.tv_comment.setTypeface(type_medium);
           vh0.text.setTypeface(type_medium);


            // Reply text is read from "comments" in the nested object, not from the outer
            // "comment" used above.
            String decrptnmsg = jsonfield.getString("comments");
            String msg = decrptnmsg.replaceAll("%20"," ");
            vh0.tv_comment.setText(msg);


            // The ownership test ignores letter case, so a uid differing from the stored email
            // only in case still matches; both branches set visibility, so recycled rows are
            // reset.
            if (email.equalsIgnoreCase(jsonobj.getString("uid"))) {
                vh0.rewarlay.setVisibility(View.VISIBLE);
            } else {
                vh0.rewarlay.setVisibility(View.GONE);
            }


            // The text null, in any letter case, means no avatar; the default drawable is set
            // without starting a load.
            if (!jsonfield.getString("userimage").equalsIgnoreCase("null")) {

                ImageLoader.getInstance().displayImage(jsonfield.getString("userimage"), vh0.userimg, optionsuser, animateFirstListener);
            } else {
                vh0.userimg.setImageResource(R.drawable.user_default);
            }

            // Attachment names are relative and get Constants.URL_Image prefixed; with no
            // attachment the view is hidden.
            if (!jsonfield.getString("com_image").equalsIgnoreCase("null")) {
                ImageLoader.getInstance().displayImage(Constants.URL_Image + jsonfield.getString("com_image"), vh0.cimage, options, animateFirstListener);
                vh0.cimage.setVisibility(View.VISIBLE);
            } else {
                vh0.cimage.setVisibility(View.GONE);
            }



            vh0.cimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // When getDrawable is null nothing has been shown yet, so the tap is ignored.
                    if (vh0.cimage.getDrawable() != null)
                        imagedialog(vh0.cimage);
                }
            });

            vh0.rewarlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When offline, the tap only shows a toast; no dialog or request is made.
                    if (nw.isConnectingToInternet()) {

                    try {
                        // Re-reads the row at the position captured at bind time; each successful
                        // delete calls notifyDataSetChanged, so rows are rebound and their
                        // captured positions refreshed.
                        jsonobj = data.getJSONObject(position);
                        // Ownership is checked again at tap time, on top of the area being visible
                        // only to the author.
                        if (email.equalsIgnoreCase(jsonobj.getString("uid"))) {
                            deletcomment(position);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                      }else{
                        Toast.makeText(c,"No Internet Connection",Toast.LENGTH_LONG).show();
                    }

                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * Asks for confirmation; only Yes leads to volleydeletcomment, and setCancelable(false) stops
     * back presses or outside taps from closing the dialog without a choice.
     */
    public void deletcomment(final int position) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(c);
        dialog.setMessage("You want to delete this comment");
        dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                volleydeletcomment(position);
            }
        });
        dialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog.setCancelable(false);
        dialog.show();


    }

    /**
     * Posts the delete for the reply at pos. The ids are read before the request is built; if the
     * row lacks "postid" or "id", the exception is logged and the request still goes out with
     * empty strings for them.
     */
    public void volleydeletcomment(final int pos) {
        String psid="";
        String id="";

        try {
            jsonobj = data.getJSONObject(pos);

            psid=jsonobj.getString("postid");
            id=jsonobj.getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Shared Volley queue obtained from the application class.
        RequestQueue mqueue = ParseApplication.queue(c);

        String url = Constants.URL_new + "replies_delete";

        Utility.Logg("url", url);
        // Copied into final locals because getParams runs later, when Volley builds the request
        // body, and the anonymous class can only capture effectively final values.
        final String replyId = id;
        final String postId = psid;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            Utility.Logg("delte res", response);
                            JSONObject object = new JSONObject(response);
                            String status=object.getString("status");

                            // Only an exact "success" status removes the row; any other status, or
                            // a response that is not JSON, leaves the list untouched.
                            if(status.equals("success")){


                                Toast.makeText(c,"Comment deleted",Toast.LENGTH_SHORT).show();

                                // Removes by the index captured when the delete began; for example
                                // with 3 rows, deleting pos 1 leaves 2, the former row 2 becomes
                                // row 1, and notifyDataSetChanged rebinds it.
                                data.remove(pos);
                                notifyDataSetChanged();

                            }
                            else{
                                Toast.makeText(c,"Try Again",Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network or HTTP errors only show a toast; the data is unchanged.
                Toast.makeText(c,"Network Problem",Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                // Form fields sent with the POST: reply id, user id, current email and post id.
                Map<String,String> params = new HashMap<String, String>();

                params.put("id", replyId);
                params.put("user_id", user.getuserId());
                params.put("email",email);
                params.put("psid",postId);

                Log.e("code params", params + "1223");
                return params;
            }

        };

        mqueue.add(stringRequest);


    }


    /**
     * Holds the row's views, found once per inflated layout.
     */
    public class ViewHolder0 extends RecyclerView.ViewHolder {

        TextView tv_uname,tv_collage,tv_time,tv_reward,tv_rewardtext,tv_comment,text;
        ImageView rew_image;
        CircleImageView userimg;
        LinearLayout rewarlay,reply_lay;
        ImageView cimage;


        public ViewHolder0(View itemv) {
            super(itemv);

            tv_uname = (TextView)itemv.findViewById(R.id.nameid);
            tv_comment  = (TextView)itemv.findViewById(R.id.commentid);
            userimg = (CircleImageView)itemv.findViewById(R.id.userimageid);
            rew_image = (ImageView)itemv.findViewById(R.id.rewardimageid);
            cimage  = (ImageView)itemv.findViewById(R.id.iv_com_image_id);
            rewarlay = (LinearLayout)itemv.findViewById(R.id.rewardlayid);
            reply_lay = (LinearLayout)itemv.findViewById(R.id.reply_layid);
            tv_collage = (TextView)itemv.findViewById(R.id.collageid);
            tv_time = (TextView)itemv.findViewById(R.id.timeid);
            tv_reward = (TextView)itemv.findViewById(R.id.rewcountid);
            tv_rewardtext = (TextView)itemv.findViewById(R.id.rewardtextid);
            text = (TextView)itemv.findViewById(R.id.replytextid);

        }
    }


    /**
     * Opens the tapped image in a zoomable no-title dialog; the view's drawable must be a
     * BitmapDrawable, or the cast throws ClassCastException.
     */
    public void imagedialog(ImageView image) {
        final Dialog dialog = new Dialog(c);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.imagedialog1);
        LinearLayout imagev = (LinearLayout) dialog.findViewById(R.id.dialogimageid);
        ImageView cross = (ImageView) dialog.findViewById(R.id.crossid);

        Bitmap bm1 = ((BitmapDrawable) image.getDrawable()).getBitmap();

        // The zoom view shows the same bitmap the row displays, with zoom capped at four times.
        TouchImageView imageview = new TouchImageView(c);
        imageview.setImageBitmap(bm1);
        imageview.setMaxZoom(4f);


        // Minimum size comes from Constants.Width and Constants.Height, so the zoom view takes at
        // least that area.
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
}
