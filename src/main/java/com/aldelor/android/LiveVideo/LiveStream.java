/*
 * Plays the stream whose URI is the data of the launching Intent. The player is created in onStart
 * and released in onStop, so it exists only while the screen is visible, and a new one is built
 * each time the screen returns. When the Intent has no data, no player is made and the view stays
 * blank.
 */
package com.aldelor.android.LiveVideo;

import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.aldelor.android.R;
import com.aldelor.android.utils.Utility;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.StyledPlayerView;

public class LiveStream extends AppCompatActivity {

    StyledPlayerView playerView;
    ExoPlayer player;
    Uri uri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_stream);
        playerView = findViewById(R.id.player_view);
        uri = getIntent().getData();
        Utility.Logg("live stream", "" + uri);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The null check on player keeps a repeated onStart from building a second player over one
        // that is still held.
        if (uri != null && player == null) {
            player = new ExoPlayer.Builder(this).build();
            playerView.setPlayer(player);
            player.setMediaItem(MediaItem.fromUri(uri));
            player.prepare();
            player.setPlayWhenReady(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (player != null) {
            player.release();
            // Clearing the field lets the next onStart pass its check and build a fresh player.
            player = null;
        }
    }
}
