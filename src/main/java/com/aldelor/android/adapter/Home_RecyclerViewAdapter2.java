/*
 * Renders a list of Home_getset posts as rows and handles three kinds of tap. A tap on the row
 * opens Pdf_view_Webview when the post's JSON carries a link. A tap on the like area posts to the
 * like_post endpoint, and a tap on the comment area opens Comment_Common_homepage. Binding parses
 * each post's jsonfield for the title, image and link, and takes counters and like state from the
 * bean. like_post changes likecount and likestatus on the same Home_getset held in the list, then
 * calls notifyItemChanged so the next bind shows the new values.
 */
package com.aldelor.android.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.aldelor.android.Comment_Common_homepage;
import com.aldelor.android.ParseApplication;
import com.aldelor.android.Pdf_view_Webview;
import com.aldelor.android.R;
import com.aldelor.android.getset.Home_getset;
import com.aldelor.android.utils.Constants;
import com.aldelor.android.utils.NetworkConnection;
import com.aldelor.android.utils.UserSharedPreferences;
import com.aldelor.android.utils.Utility;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Post rows (feed posts and PDF posts): title, description, time, counters and like state. A post
 * whose jsondata holds a "link" is a PDF and opens Pdf_view_Webview.
 */
public class Home_RecyclerViewAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context c;
    ArrayList<Home_getset> data;
    String mode;
    /**
     * Created once per adapter; it supplies the user id and email for every like request.
     */
    UserSharedPreferences user;
    NetworkConnection nw;
    /**
     * Each like_post call sets this field, and either the success callback or the error callback
     * dismisses it.
     */
    ProgressDialog progress;

    public Home_RecyclerViewAdapter2(Context c, ArrayList<Home_getset> data, String mode) {
        this.c = c;
        this.data = data;
        this.mode = mode;
        user = new UserSharedPreferences(c);
        nw = new NetworkConnection(c);
        Utility.Logg("post adapter", mode + " " + data.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_post_item, parent, false);
        return new ViewHolder0(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
        final ViewHolder0 vh0 = (ViewHolder0) holder1;
        final Home_getset home = data.get(position);
        try {
            // jsonfield must be JSON object text. If it fails to parse, the catch skips the title,
            // description, counters, image and row click for this bind, while the like and comment
            // listeners below are still set.
            JSONObject jsondata = new JSONObject(home.getJsonfield());
            String title = jsondata.optString("title");
            vh0.tv_title.setText(title);
            // An empty title hides the view so the row takes no space for it. Visibility is set on
            // both paths because rows are recycled.
            vh0.tv_title.setVisibility(title.length() > 0 ? View.VISIBLE : View.GONE);
            vh0.tv_description.setText(home.getPostdescription());
            vh0.tv_time.setText(Utility.getDate(home.getTimestamp()));
            vh0.tv_comment.setText("Comments (" + home.getCommentcount() + ")");
            vh0.tv_view.setText(home.getViewcount() + " Views");
            // Counters come straight from the bean, for example "Comments (3)", "12 Views", and
            // the like label followed by "(4)".
            vh0.tv_like.setText(c.getResources().getString(R.string.like) + " (" + home.getLikecount() + ")");
            // Only the exact status "like" shows the filled bulb and the like colour. Any other
            // value, such as "dislike", shows the unlit bulb in light gray.
            if (home.getLikestatus().equals("like")) {
                vh0.iv_like.setImageResource(R.drawable.ic_bulb_filled);
                vh0.tv_like.setTextColor(c.getResources().getColor(R.color.like_text_color));
            } else {
                vh0.iv_like.setImageResource(R.drawable.ic_bulb_lightup);
                vh0.tv_like.setTextColor(c.getResources().getColor(R.color.text_lightgray));
            }

            // Image names are relative to URL_Image, like the comment images.
            String image = jsondata.optString("image", home.getPosturl());
            // The image key wins, and without it the post URL is used. An empty value, or the text
            // "null" that a JSON null turns into, hides the image view.
            if (image.length() > 0 && !image.equalsIgnoreCase("null")) {
                vh0.iv_post.setVisibility(View.VISIBLE);
                Glide.with(c).load(Constants.URL_Image + image).into(vh0.iv_post);
            } else {
                vh0.iv_post.setVisibility(View.GONE);
            }

            // Only posts whose JSON has a link key can be tapped as a whole, and they open the PDF
            // viewer by post id.
            if (jsondata.has("link")) {
                vh0.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(c, Pdf_view_Webview.class);
                        i.putExtra("postid", home.getId());
                        c.startActivity(i);
                    }
                });
            } else {
                // Clearing the listener stops a recycled row from keeping the click of a PDF row
                // bound earlier.
                vh0.layout.setOnClickListener(null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Utility.Logg("post adapter exc", e + "");
        }

        vh0.lay_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The connection is checked before any dialog or request is created, so a tap
                // while offline only shows a toast.
                if (nw.isConnectingToInternet()) {
                    like_post(home, position);
                } else
                    Toast.makeText(c, "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        });
        vh0.lay_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(c, Comment_Common_homepage.class);
                i.putExtra("posttype", home.getPosttype());
                i.putExtra("postid", home.getId());
                c.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Toggles the like as Pdf_view_Webview does; the reply's "scalar" ("like" or "dislike") moves
     * the count by one and the row is redrawn.
     */
    public void like_post(final Home_getset home, final int position) {
        // The dialog is shown before the request is queued, and it is dismissed on both the reply
        // path and the error path.
        progress = Utility.progress(c);

        RequestQueue requestQueue = ParseApplication.queue(c);
        String url = Constants.URL_new + "like_post";
        StringRequest mycall = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    Utility.Logg("like_post", s);
                    // A reply that is not JSON, or has no scalar, throws here. The catch swallows
                    // it, the counts stay as they were, and the dialog is still dismissed below.
                    String scalar = new JSONObject(s).getString("scalar");
                    if (scalar.equals("like")) {
                        // Example: likecount 4 with scalar "like" becomes 5 with the filled bulb,
                        // and 4 with "dislike" becomes 3 with the unlit bulb.
                        home.setLikecount(home.getLikecount() + 1);
                        home.setLikestatus("like");
                    } else if (scalar.equals("dislike")) {
                        home.setLikecount(home.getLikecount() - 1);
                        home.setLikestatus("dislike");
                    } else {
                        // Any other scalar leaves the counts and status unchanged, but the row is
                        // still rebound.
                        Toast.makeText(c, "Not done", Toast.LENGTH_SHORT).show();
                    }
                    notifyItemChanged(position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progress.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the bean is left untouched.
                progress.dismiss();
                Toast.makeText(c, "Network Problem", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // These are sent as POST form fields: cid is the post id as text, and user_id and
                // email come from the stored user.
                params.put("cid", home.getId() + "");
                params.put("user_id", user.getuserId());
                params.put("email", user.getuseremail());
                return params;
            }
        };
        requestQueue.add(mycall);
    }

    public class ViewHolder0 extends RecyclerView.ViewHolder {
        TextView tv_title, tv_description, tv_time, tv_like, tv_comment, tv_view;
        ImageView iv_post, iv_like;
        LinearLayout layout, lay_like, lay_comment;

        public ViewHolder0(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.layout);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_description = (TextView) itemView.findViewById(R.id.tv_description);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            iv_post = (ImageView) itemView.findViewById(R.id.iv_post);
            lay_like = (LinearLayout) itemView.findViewById(R.id.lay_like);
            iv_like = (ImageView) itemView.findViewById(R.id.iv_like);
            tv_like = (TextView) itemView.findViewById(R.id.tv_like);
            lay_comment = (LinearLayout) itemView.findViewById(R.id.lay_comment);
            tv_comment = (TextView) itemView.findViewById(R.id.tv_comment);
            tv_view = (TextView) itemView.findViewById(R.id.tv_view);
        }
    }
}
