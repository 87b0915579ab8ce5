/*
 * Plays one video, either from a direct link or from a Vimeo file list. onCreate reads the id,
 * title, type, vimeo id and video link from the Intent and builds one player. It then calls
 * getVimeoLink when the type is "vimeo" in any case, or plays video directly. getVimeoLink GETs
 * Constants.URL_vimeo plus the id and plays the link of the first entry in "files". The player is
 * paused in onStop. In onDestroy, its position is added to the watched time stored in
 * UserSharedPreferences, and then the player is released.
 */
package com.aldelor.android.LiveVideo;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.aldelor.android.ParseApplication;
import com.aldelor.android.R;
import com.aldelor.android.utils.Constants;
import com.aldelor.android.utils.UserSharedPreferences;
import com.aldelor.android.utils.Utility;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoAcivity extends AppCompatActivity {

    Toolbar toolbar;
    StyledPlayerView playerView;
    ExoPlayer player;
    UserSharedPreferences user;
    String id, title, type, vimeo, video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity);
        user = new UserSharedPreferences(this);
        Intent in = getIntent();
        id = in.getStringExtra("id");
        title = in.getStringExtra("title");
        type = in.getStringExtra("type");
        vimeo = in.getStringExtra("vimeo");
        video = in.getStringExtra("video");
        Utility.Logg("video id", id + " " + type + " " + vimeo);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        playerView = findViewById(R.id.player_view);
        player = new ExoPlayer.Builder(this).build();
        playerView.setPlayer(player);

        // Calling equalsIgnoreCase on the literal keeps this check working when type is null; a
        // null type takes the direct-link path.
        if ("vimeo".equalsIgnoreCase(type)) {
            getVimeoLink();
        } else {
            play(video);
        }
    }

    private void getVimeoLink() {
        String URL = Constants.URL_vimeo + vimeo;
        Utility.Logg("vimeo url", URL);
        RequestQueue requestQueue = ParseApplication.queue(this);
        StringRequest request = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Utility.Logg("vimeo rspns", response);
                try {
                    JSONObject jobj = new JSONObject(response);
                    // Only the first file entry is used. An empty or missing "files" array throws
                    // JSONException, which is printed, so nothing plays and no message is shown.
                    play(jobj.getJSONArray("files").getJSONObject(0).getString("link"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only network or HTTP failures show this toast; a reply that cannot be parsed
                // fails silently above.
                Toast.makeText(getApplicationContext(), "Unable to load video", Toast.LENGTH_LONG).show();
            }
        });
        requestQueue.add(request);
    }

    private void play(String link) {
        // Skips a link that arrives after onDestroy has released the player, and a missing "video"
        // extra.
        if (player == null || link == null) return;
        Utility.Logg("video link", link);
        player.setMediaItem(MediaItem.fromUri(link));
        player.prepare();
        player.setPlayWhenReady(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The player is paused, not released, so it keeps its position for when the screen returns
        // and for the count in onDestroy.
        if (player != null) player.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // The playback position reached is added, not the time spent watching. The position is
            // passed as a millisecond string to MS_to_Sec.
            int seconds = new Constants().MS_to_Sec(String.valueOf(player.getCurrentPosition()));
            // The stored total builds up across videos, because each destroy adds to the previous
            // value.
            user.setvideo_dur(user.getvideo_dur() + seconds);
            Utility.Logg("video_dur", "" + user.getvideo_dur());
            player.release();
            player = null;
        }
    }
}
