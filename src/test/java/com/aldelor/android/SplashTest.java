/*
 * Launches Splash three ways and checks where it routes: with no stored login to MainActivity,
 * with a stored login to HomeActivity (also offline), and from a view link whose jsondata names
 * the Replies screen and a comment id.
 */
package com.aldelor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.aldelor.android.utils.UserSharedPreferences;

import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.Robolectric;

// The launch routes by the stored login, or by a link's data.
public class SplashTest extends AppTest {
    @Test
    public void signedOutLaunchReachesMainActivity() {
        Splash splash = open(Splash.class);
        assertTrue(splash.isFinishing());
        assertTrue(next(MainActivity.class).findViewById(R.id.viewPager).isShown());
    }

    @Test
    public void signedInLaunchReachesHome() {
        new UserSharedPreferences(app).setlogin(true);
        assertTrue(open(Splash.class).isFinishing());
        next(HomeActivity.class);

        // Offline the link session can't start; the stored login still routes.
        online(false);
        assertTrue(open(Splash.class).isFinishing());
        next(HomeActivity.class);
    }

    @Test
    public void repliesLinkOpensThatComment() throws Exception {
        // The JSON is URL-encoded into the jsondata query parameter, and its id "1" arrives in
        // Replies as the int extra psid 1.
        String data = URLEncoder.encode("{\"class\":\"Replies\",\"id\":\"1\"}", "UTF-8");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://link.tutorapp.example/c?jsondata=" + data));
        Robolectric.buildActivity(Splash.class, link).setup();
        Replies replies = next(Replies.class);
        assertEquals(1, replies.getIntent().getIntExtra("psid", 0));
        TextView name = replies.findViewById(R.id.nameid);
        // The comment's author name appears once Replies has loaded comment 1.
        idleUntil(() -> name.getText().toString().equals("Ravi Kumar"));
    }
}
