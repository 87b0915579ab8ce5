/*
 * Shows one PDF post together with its like and comment counts. onCreate reads "postid" from the
 * intent and calls get_Post, which posts the id to "get_post"; the response's "data" object goes
 * to setData. setData fills in the counts and like state, then calls setpdf, which opens the PDF
 * URL off the main thread and streams it into PDFView. The like button goes through
 * volleylike_post, which changes the local count by one according to the server's reply. The
 * `progress` dialog field is replaced by each request and dismissed by whichever callback finishes
 * it. The window is flagged secure, and leaving the screen deletes the app's cache directory.
 */
package com.aldelor.android;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.aldelor.android.getset.Home_getset;
import com.aldelor.android.utils.Constants;
import com.aldelor.android.utils.NetworkConnection;
import com.aldelor.android.utils.UserSharedPreferences;
import com.aldelor.android.utils.Utility;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Pdf_view_Webview extends AppCompatActivity {

    Context c;
    /**
     * The "myref" preferences file that ParseApplication also opens.
     */
    private SharedPreferences pref;
    UserSharedPreferences user;
    String username, collag, imgurl, image, email;
    PDFView pdfView;
    RecyclerView list;
    String newsurl;
    ProgressBar bar;
    String parse_url, url;
    String title;
    /**
     * Taken from the intent and reused by get_Post, the like request and the comment screen.
     */
    int postid;

    TextView tv_commentcount, tv_like;
    NetworkConnection nw;
    /**
     * progress is reassigned by each get_Post or like request, so only the dialog from the latest
     * request is reachable for dismissal.
     */
    ProgressDialog dialog, progress;
    ImageView iv_like;
    /**
     * Kept locally after the first load and adjusted by like responses without fetching the post
     * again.
     */
    int commentcount = 0, likecount = 0;
    String likestatus = "";
    LinearLayout layout, lay_like, lay_comment, lay_share;
    String comment, date;
    Home_getset data;
    Intent detail1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_view_webview);
        nw = new NetworkConnection(this);
        pdfView = findViewById(R.id.pdfView);
        tv_commentcount = findViewById(R.id.tv_commentid);
        tv_like = findViewById(R.id.tv_like);
        iv_like = findViewById(R.id.likeimageid);
        lay_comment = findViewById(R.id.lay_comment);
        lay_like = findViewById(R.id.lay_like);
        lay_share = findViewById(R.id.lay_shareid);
        // FLAG_SECURE keeps the window's content out of screenshots, screen recordings and
        // non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        Utility.Logg("pdf", "in pdf class");
        detail1 = getIntent();
        // A launch without "postid" falls back to 0, which is then requested from the server like
        // any other id.
        postid = detail1.getIntExtra("postid", 0);
        Utility.Logg("pdf id notifu", postid + "");
        user = new UserSharedPreferences(Pdf_view_Webview.this);
        pref = getSharedPreferences("myref", Context.MODE_PRIVATE);

        username = pref.getString("name", "");
        collag = pref.getString("collage", "");
        imgurl = pref.getString("image", "");
        // This email is sent with every like request.
        email = pref.getString("useremail", "");
        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading..Please wait.");
        dialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        dialog.setCanceledOnTouchOutside(true);
        new NetworkConnection(this);


		/* /----------------volley call---------------/ */
        get_Post(postid);
        // Connectivity is checked before the like request; offline, only a toast is shown.
        lay_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nw.isConnectingToInternet()) {
                    volleylike_post();
                } else
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        });
        // Posts opened from here are marked as type "4" on the comment screen.
        lay_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Pdf_view_Webview.this, Comment_Common_homepage.class);
                i.putExtra("posttype", "4");
                i.putExtra("postid", postid);

                startActivity(i);
            }
        });

    }

    @Override
    protected void onDestroy() {
        // On every destroy the whole app cache directory is deleted, not just files written by
        // this screen.
        super.onDestroy();
        Utility.Logg("call_onDestroy()", "Call onDestroy()");
        deleteCache(this);
    }

    /**
     * Any exception from the cache deletion is swallowed, so onDestroy always completes.
     */
    public void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) { }
    }
    /**
     * Deletes depth-first and returns false at the first entry that cannot be deleted, leaving the
     * rest in place; it also returns false for null or for a path that does not exist. For
     * example, cache/a/b.txt removes b.txt, then a, then the cache directory itself.
     */
    public boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if(dir!= null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }
    /**
     * Expects "likes" and "comment" as integers, "likestatus", and "jsondata" as a JSON string
     * that is parsed a second time and must hold "title" and "link". The first missing key skips
     * everything after it, including loading the PDF, and closes the progress dialog.
     */
    public void setData(JSONObject data) {
        try {
            // "jsondata" arrives as a string, so it is parsed a second time to reach "title" and
            // "link".
            JSONObject jsndata = new JSONObject(data.getString("jsondata"));

            if (jsndata.has("add_comment")) {
                String s = jsndata.getString("add_comment");
                if (s.equalsIgnoreCase("off")) {


                } else {

                }
            }
            likecount = data.getInt("likes");
            commentcount = data.getInt("comment");
            title = jsndata.getString("title");

            parse_url = jsndata.getString("link");
            // Spaces become %20 so that java.net.URL can open the link in setpdf.
            parse_url = parse_url.replace(" ", "%20");

            // Any likestatus other than exactly "like" shows the unlit icon and the grey text.
            if (data.getString("likestatus").equals("like")) {
                iv_like.setImageResource(R.drawable.ic_bulb_filled);
                tv_like.setTextColor(getResources().getColor(R.color.like_text_color));
            } else {
                tv_like.setTextColor(getResources().getColor(R.color.text_lightgray));
                iv_like.setImageResource(R.drawable.ic_bulb_lightup);
            }
            setLike(likecount);
            setComment(commentcount);
            setpdf();
        } catch (JSONException e) {
            e.printStackTrace();
            Utility.Logg("setdata_exc", e + "");
            progress.dismiss();
        }
    }

    /**
     * The stream is opened in an AsyncTask because Android rejects network I/O on the main thread.
     * The one-element array lets the background step hand the stream to onPostExecute through an
     * effectively final local; if opening fails, the slot stays null.
     */
    private void setpdf() {
        pdfView.setVisibility(View.VISIBLE);
        final InputStream[] input = new InputStream[1];
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    input[0] = new URL(parse_url).openStream();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // PDFView takes ownership of the stream and renders it from page 0 with vertical
                // swiping and double-tap zoom. Both a finished load and an error dismiss the
                // loading dialog.
                pdfView.fromStream(input[0]).defaultPage(0).enableSwipe(true).
                        swipeHorizontal(false).enableDoubletap(true)
                        .enableAnnotationRendering(false)
                        .password(null).scrollHandle(null)
                        .onLoad(new OnLoadCompleteListener() {
                            @Override
                            public void loadComplete(int nbPages) {
                                progress.dismiss();
                            }
                        })
                        .onPageChange(new OnPageChangeListener() {
                            @Override
                            public void onPageChanged(int page, int pageCount) {
                            }
                        })
                        .onError(new OnErrorListener() {
                            @Override
                            public void onError(Throwable t) {
                                progress.dismiss();
                                Toast.makeText(Pdf_view_Webview.this, "Something is wrong can't open the PDF", Toast.LENGTH_SHORT).show();
                                t.printStackTrace();
                            }
                        })
                        .load();
            }
        }.execute();
    }

    /**
     * The text shrinks as the number grows: 10–99 uses size 12 and 100 or more uses size 11, so
     * 150 shows "Comments (150)" at size 11. Below 10 the size is left unchanged, so a size set
     * earlier stays in place.
     */
    public void setComment(int comment) {

        tv_commentcount.setText("Comments (" + comment + ")");
        if (comment >= 10) {
            if (comment < 100) {
                tv_commentcount.setTextSize(12);
            } else {
                tv_commentcount.setTextSize(11);
            }
        }
    }

    /**
     * Same sizing rule as setComment, applied to the like label built from the string resource
     * "like".
     */
    public void setLike(int like) {
        tv_like.setText(getResources().getString(R.string.like) + " (" + like + ")");
        if (like >= 10) {
            if (like < 100) {
                tv_like.setTextSize(12);
            } else {
                tv_like.setTextSize(11);
            }
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up button closes the screen; the case falls through to the superclass
            // call.
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onBackPressed() {
        // When Constants.Check_Branch_IO is true, back opens HomeActivity and closes this screen
        // instead of returning to the previous one.
        if (Constants.Check_Branch_IO == true) {
            Intent in = new Intent(Pdf_view_Webview.this, HomeActivity.class);
            startActivity(in);
            finish();
        } else {
            super.onBackPressed();
        }
    }
    /**
     * Shows the offline dialog. Refresh retries get_Post, which checks the network again and can
     * show this dialog once more.
     */
    public void internetconnection(final int position) {
        final Dialog dialog = new Dialog(Pdf_view_Webview.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.network_alert);
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView iv_cancel;
        TextView tv_refresh;
        iv_cancel = dialog.findViewById(R.id.iv_cancel);
        tv_refresh = dialog.findViewById(R.id.tv_refresh);
        tv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                get_Post(postid);
            }
        });
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Offline, it shows the retry dialog and sends nothing. Otherwise it shows a blocking spinner
     * that the back key can cancel but an outside touch cannot, then posts "postid" to "get_post".
     */
    public void get_Post(final int id) {
        if (!nw.isConnectingToInternet()) {
            internetconnection(0);
        } else {
            String posturl = "";
            progress = ProgressDialog.show(Pdf_view_Webview.this, null, null, true);
            // ProgressDialog.show has already displayed the dialog; setContentView swaps in the
            // custom spinner layout.
            progress.setContentView(R.layout.progressdialog);
            progress.setCanceledOnTouchOutside(false);
            progress.setCancelable(true);
            progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progress.show();

            RequestQueue requestQueue = ParseApplication.queue(this.getApplicationContext());
            JSONObject received_Json = new JSONObject();
            posturl = Constants.URL_new + "get_post";
            Utility.Logg("url list", posturl);
            StringRequest mycall = new StringRequest(Request.Method.POST, posturl, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    try {
                        Log.e("onResponse: ", response);
                        JSONObject jsonObject = new JSONObject(response);
                        // The reply must contain a "data" object; if it is missing or the JSON is
                        // malformed, the catch block dismisses the spinner.
                        JSONObject data = jsonObject.getJSONObject("data");
                        setData(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("error", "onResponse: ",e );
                        progress.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Utility.Logg("error", error + "");
                    progress.dismiss();
                }
            }) {
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("postid", id + "");
                    Utility.Logg("insertparam", params + "");
                    return params;
                }
            };
            requestQueue.add(mycall);
        }
    }

    /**
     * Toggles the like on the server. A reply of "like" adds one to the local count and lights the
     * icon, and "dislike" subtracts one and dims it, so 4 becomes 5 after "like". Any other reply
     * shows "Not done" and leaves the count as it is.
     */
    public void volleylike_post() {
        progress = ProgressDialog.show(Pdf_view_Webview.this, null, null, true);
        progress.setContentView(R.layout.progressdialog);
        progress.setCanceledOnTouchOutside(false);
        // The dialog cannot be cancelled by the user, so only the response or error callbacks
        // close it.
        progress.setCancelable(false);
        progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RequestQueue requestQueue = ParseApplication.queue(Pdf_view_Webview.this);
        String url = "";
        JSONObject jsnbody = new JSONObject();
        url = Constants.URL_new + "like_post";
        StringRequest mycall = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    Utility.Logg("comment  s", s);
                    JSONObject jsnobj = new JSONObject(s);
                    // If "scalar" is missing, getString throws and the catch block only closes the
                    // dialog.
                    if (jsnobj.getString("scalar").equals("like")) {
                        likecount += 1;
                        setLike(likecount);
                        iv_like.setImageResource(R.drawable.ic_bulb_filled);
                        tv_like.setTextColor(getResources().getColor(R.color.like_text_color));
                    } else if (jsnobj.getString("scalar").equals("dislike")) {
                        iv_like.setImageResource(R.drawable.ic_bulb_lightup);
                        tv_like.setTextColor(getResources().getColor(R.color.text_lightgray));
                        likecount -= 1;
                        setLike(likecount);
                    } else {
                        Toast.makeText(Pdf_view_Webview.this, "Not done", Toast.LENGTH_SHORT).show();
                    }
                    progress.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progress.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
                Toast.makeText(Pdf_view_Webview.this, "Network Problem", Toast.LENGTH_SHORT).show();
            }
        }) {
            // The post id is sent as "cid", together with the stored user id and the email read in
            // onCreate.
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("cid", postid + "");
                params.put("user_id", user.getuserId());
                params.put("email", email);
                Log.e("code params", params + "1223");
                return params;
            }
        };
        requestQueue.add(mycall);
    }
}
