/*
 * Posts text, with an optional picture, to a group. Tapping the camera icon checks storage and
 * camera permissions, then opens the ImageUploading bottom sheet. Camera and gallery results come
 * back to onActivityResult, where ImageCompression works on the file at Constants.imageFilePath.
 * Its output, the static Constants.st_base46, is sent as the "image" field. That shared static
 * value is reset in onCreate and after a successful post, so a picture from an earlier post is not
 * sent again.
 */
package com.aldelor.android;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.aldelor.android.utils.CommonUtils;
import com.aldelor.android.utils.Constants;
import com.aldelor.android.utils.ImageCompression;
import com.aldelor.android.utils.ImageUploading;
import com.aldelor.android.utils.NetworkConnection;
import com.aldelor.android.utils.UserSharedPreferences;
import com.aldelor.android.utils.Utility;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Writes a post to group "id" (the feed is 1): text and an optional picture -> insert_post.
 */
public class Post_comment_ingroup extends AppCompatActivity {
    EditText comtext;
    ImageView camera_img;
    Button post;
    UserSharedPreferences user;
    NetworkConnection nw;
    ImageUploading imageUploading;
    String cmnt = "";
    /**
     * Read from the intent extra "id", falling back to 0 when it is absent, and posted as
     * "groupid".
     */
    int groupid;

    /**
     * onActivityResult uses these codes to tell a camera result from a gallery result.
     */
    private final int REQUEST_CODE_CLICK_IMAGE = 1002;
    private final int REQUEST_CODE_GALLERY_IMAGE = 1003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_comment_ingroup);
        // As in Replies: no picture picked yet, and a fresh file for camera/gallery pictures.
        Constants.st_base46 = "";
        Constants.imageFilePath = CommonUtils.getFilename();
        groupid = getIntent().getIntExtra("id", 0);
        user = new UserSharedPreferences(this);
        nw = new NetworkConnection(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Write Post");
        Utility.applyFontForToolbarTitle(toolbar, this);
        comtext = (EditText) findViewById(R.id.comtextid);
        camera_img = (ImageView) findViewById(R.id.iv_camera_id);
        post = (Button) findViewById(R.id.btn_post);
        imageUploading = new ImageUploading(this, camera_img);
        // The sheet is built once here and shown on every tap once permissions are granted.
        imageUploading.createBottomSheetDialog();
        camera_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] permissions = new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                };
                // If permissions are missing they are requested and the sheet is not opened. This
                // class has no permission callback, so the sheet opens on the next tap after the
                // user grants them.
                if (!Utility.hasPermissions(Post_comment_ingroup.this, permissions)) {
                    ActivityCompat.requestPermissions(Post_comment_ingroup.this, permissions, Constants.MY_PERMISSIONS_REQUEST);
                } else {
                    imageUploading.showOptionBottomSheetDialog();
                }
            }
        });
        post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked, so a single space is enough to post.
                if (comtext.getText().toString().length() < 1) {
                    Toast.makeText(getApplicationContext(), "Enter post", Toast.LENGTH_SHORT).show();
                } else {
                    insert_post();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For a camera result, the picture is compressed from imageFilePath, the file name set in
        // onCreate.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CLICK_IMAGE) {
            new ImageCompression(camera_img).execute(Constants.imageFilePath);
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_GALLERY_IMAGE
                && data != null && data.getData() != null) {
            // The picked file is copied to imageFilePath, then compressed (sets st_base46).
            try {
                CommonUtils.copyFile(getContentResolver().openInputStream(data.getData()), Constants.imageFilePath);
                new ImageCompression(camera_img).execute(Constants.imageFilePath);
            } catch (IOException e) {
                // If the copy fails, only a log entry is made, and st_base46 keeps whatever value
                // it had before.
                Utility.Logg("gallery copy", "" + e);
            }
        }
    }

    /**
     * This is called by the Post button and again by the retry action in internetconnection.
     */
    public void insert_post() {
        if (!nw.isConnectingToInternet()) {
            internetconnection();
            return;
        }
        final ProgressDialog progress = Utility.progress(this);
        // The text is copied into cmnt now because getParams runs later, when Volley sends the
        // request.
        cmnt = comtext.getText().toString();
        RequestQueue queue = ParseApplication.queue(this);
        StringRequest request = new StringRequest(Request.Method.POST, Constants.URL_new + "insert_post", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Utility.Logg("insert_post", s);
                progress.dismiss();
                try {
                    JSONObject object = new JSONObject(s);
                    if (object.getString("status").equalsIgnoreCase("success")) {
                        Toast.makeText(getApplicationContext(), "Posted", Toast.LENGTH_SHORT).show();
                        Constants.st_base46 = "";
                        finish();
                    } else {
                        Toast.makeText(Post_comment_ingroup.this, "Something is wrong can't post", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Utility.Logg("insert_post e", "" + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the dialog closes with no message, and the screen stays open
                // so the user can try again.
                progress.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", user.getuserId());
                params.put("email", user.getuseremail());
                params.put("comment", cmnt);
                // This is whatever ImageCompression stored, or "" when no picture was picked or
                // the last post succeeded.
                params.put("image", Constants.st_base46);
                params.put("groupid", groupid + "");
                // Only the parameter names are logged, not their values.
                Utility.Logg("insert_post params", "" + params.keySet());
                return params;
            }
        };
        // The request uses a 20-second timeout with 0 retries, so it is sent only once and a slow
        // reply cannot cause a duplicate post.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1));
        queue.add(request);
    }

    public void internetconnection() {
        Utility.internetconnection(this, new Runnable() {
            @Override
            public void run() {
                // The retry runs the whole insert_post again, including the connectivity check.
                insert_post();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
