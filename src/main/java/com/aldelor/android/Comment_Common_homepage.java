/*
 * Shows the comments on one post and lets the user add one. onCreate reads the post type and id
 * from the Intent, wires the post button, then calls volleylist, which POSTs to get_comment and
 * builds a fresh adapter from the returned array. The post button hides the keyboard and calls
 * volleycominsert. That method copies the typed text into cmnt and POSTs it to
 * insert_common_comment; on a success status it clears the box and calls volleylist again, so the
 * new comment appears. With no connection, both requests go to internetconnection, whose retry
 * action runs volleylist.
 */
package com.aldelor.android;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.aldelor.android.adapter.Replies_Comment_Common_homepage_Adapter;
import com.aldelor.android.utils.Constants;
import com.aldelor.android.utils.NetworkConnection;
import com.aldelor.android.utils.UserSharedPreferences;
import com.aldelor.android.utils.Utility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The comments of one post ("posttype", "postid") from get_comment, and a box to add one with
 * insert_common_comment.
 */
public class Comment_Common_homepage extends AppCompatActivity {
    RecyclerView list;
    Replies_Comment_Common_homepage_Adapter adapter;
    EditText comtext;
    Button compost;
    UserSharedPreferences user;
    NetworkConnection nw;
    ProgressDialog progress;
    /**
     * cmnt holds the text captured when a post starts, because getParams reads it only later, when
     * Volley builds the request body.
     */
    String posttype = "", cmnt = "";
    int postid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_common_homepage);
        posttype = getIntent().getStringExtra("posttype");
        // getIntExtra gives 0 when the Intent has no "postid", so a missing extra is sent as
        // postid "0".
        postid = getIntent().getIntExtra("postid", 0);
        user = new UserSharedPreferences(this);
        nw = new NetworkConnection(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Comments");
        Utility.applyFontForToolbarTitle(toolbar, this);
        list = (RecyclerView) findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(this));
        comtext = (EditText) findViewById(R.id.comtextid);
        compost = (Button) findViewById(R.id.postcomid);
        compost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty box is refused; the text is not trimmed, so two spaces (length 2)
                // pass and are posted.
                if (comtext.getText().toString().length() < 1) {
                    Toast.makeText(getApplicationContext(), "Enter comments", Toast.LENGTH_SHORT).show();
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Closes the soft keyboard tied to comtext's window before the request starts.
                    imm.hideSoftInputFromWindow(comtext.getWindowToken(), 0);
                    volleycominsert();
                }
            }
        });
        // The list loads once here. Later reloads come only from a successful insert or from the
        // no-connection retry action.
        volleylist();
    }

    public void volleylist() {
        if (!nw.isConnectingToInternet()) {
            internetconnection();
            return;
        }
        // The dialog stays up until the response or error handler dismisses it through this field.
        progress = Utility.progress(this);
        RequestQueue queue = ParseApplication.queue(this);
        StringRequest request = new StringRequest(Request.Method.POST, Constants.URL_new + "get_comment", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Utility.Logg("get_comment", response);
                progress.dismiss();
                try {
                    JSONObject jobj = new JSONObject(response);
                    // A non-success status yields an empty array, so the list is cleared instead
                    // of keeping old rows. A reply without "status" throws, the exception is
                    // caught below, and the previous adapter stays.
                    JSONArray data = jobj.getString("status").equalsIgnoreCase("success") ? jobj.getJSONArray("data") : new JSONArray();
                    // A new adapter is built on each load, so the whole list is rebuilt from the
                    // latest response.
                    adapter = new Replies_Comment_Common_homepage_Adapter(Comment_Common_homepage.this, data);
                    list.setAdapter(adapter);
                } catch (Exception e) {
                    Utility.Logg("get_comment e", "" + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
                Utility.Logg("get_comment error", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The int id becomes a string by concatenation, e.g. 42 becomes "42".
                params.put("postid", postid + "");
                params.put("posttype", posttype);
                params.put("user_id", user.getuserId());
                Utility.Logg("get_comment params", "" + params);
                return params;
            }
        };
        queue.add(request);
    }

    private void volleycominsert() {
        if (!nw.isConnectingToInternet()) {
            internetconnection();
            return;
        }
        // This dialog is a local final, unlike volleylist's field, so the list reload started on
        // success, which reassigns that field, cannot replace it.
        final ProgressDialog progress1 = Utility.progress(this);
        // The text is captured here, when the post starts, because getParams runs later.
        cmnt = comtext.getText().toString();
        RequestQueue queue = ParseApplication.queue(this);
        StringRequest request = new StringRequest(Request.Method.POST, Constants.URL_new + "insert_common_comment", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Utility.Logg("insert_common_comment", s);
                progress1.dismiss();
                try {
                    JSONObject object = new JSONObject(s);
                    if (object.getString("status").equalsIgnoreCase("success")) {
                        // The box is cleared only on success, so after a refused post the typed
                        // text is still there for another try.
                        comtext.setText("");
                        Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_SHORT).show();
                        // Reloads the list so the comment just posted appears.
                        volleylist();
                    } else {
                        Toast.makeText(Comment_Common_homepage.this, "Something is wrong can't post comment", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Utility.Logg("insert e", "" + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only closes the dialog; no message is shown and the text stays
                // in the box.
                progress1.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", user.getuserId());
                params.put("postid", postid + "");
                params.put("posttype", posttype);
                params.put("email", user.getuseremail());
                params.put("comment", cmnt);
                // image and imagename are sent empty, because this screen posts text only.
                params.put("image", "");
                params.put("imagename", "");
                Utility.Logg("comment params", "" + params);
                return params;
            }
        };
        queue.add(request);
    }

    public void internetconnection() {
        // The Runnable given to Utility.internetconnection reloads the list.
        Utility.internetconnection(this, new Runnable() {
            @Override
            public void run() {
                volleylist();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes this screen, going back to the one below it.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
