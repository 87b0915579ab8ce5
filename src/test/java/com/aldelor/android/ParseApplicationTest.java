/*
 * Runs the application start, its GPS service and the OneSignal push handlers as the system would,
 * then checks what they leave behind: shared preferences, OneSignal tags, the backend's user
 * record, or the activity a push starts. signedIn writes a logged-in user into
 * UserSharedPreferences. Tests call it before the code under test because that code reads the
 * login state at the moment it runs. The type-9 test calls it before every push, since each
 * sign-out clears it.
 */
package com.aldelor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.TextView;

import com.aldelor.android.LiveVideo.LiveStream;
import com.aldelor.android.LiveVideo.VideoAcivity;
import com.aldelor.android.Login.LoginScreen;
import com.aldelor.android.services.GPSService;
import com.aldelor.android.utils.Constants;
import com.aldelor.android.utils.UserSharedPreferences;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

// The app's start and pushes.
public class ParseApplicationTest extends AppTest {

    /**
     * Marks user 1 as signed in, with the state and referral code that the push test later expects
     * back as the "state" and "ref_code" tags.
     */
    void signedIn() {
        UserSharedPreferences user = new UserSharedPreferences(app);
        user.setlogin(true);
        user.setuserId("1");
        user.setuseremail("asha@example.com");
        user.setstate("Delhi");
        user.setcode("ASHA01");
    }

    @Test
    public void pushIdIsSentUntilTheServerAcceptsIt() throws Exception {
        // The start already ran before the stand-in was up; a signed-out start is refused too.
        ((ParseApplication) app).onCreate();
        // Half a second of idle time lets any queued registration run, so the empty gcmid and tags
        // below show that a signed-out start sent nothing, not that it had not finished yet.
        idleFor(500);
        assertEquals("", myref().getString("gcmid", ""));
        assertEquals("{}", app.getSharedPreferences("OneSignal", Context.MODE_PRIVATE).getString("tags", "{}"));

        signedIn();
        ((ParseApplication) app).onCreate();
        // After signing in, onCreate runs again, and the test waits until the player id reaches
        // the preferences that myref() returns.
        idleUntil(() -> !myref().getString("gcmid", "").isEmpty());
        assertEquals(Constants.GCMID, myref().getString("gcmid", ""));
        // user(1) reads the backend's record, so this proves the registration id reached the
        // server, not only local storage.
        assertEquals(Constants.Registration_id, user(1).get("registration_id").getAsString());
        JSONObject tags = new JSONObject(app.getSharedPreferences("OneSignal", Context.MODE_PRIVATE).getString("tags", "{}"));
        assertEquals("Delhi", tags.getString("state"));
        assertEquals("ASHA01", tags.getString("ref_code"));
    }

    @Test
    public void gpsTrackingKeepsTheLatestFixOnlyWithPermission() {
        // The application start has already started GPSService, so its start intent is taken from
        // the queue and reused for both service instances below.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GPSService.class.getName(), started.getComponent().getClassName());

        // Without the fine-location permission, the service stops itself on its first start
        // command.
        ServiceController<GPSService> refused = Robolectric.buildService(GPSService.class, started).create().startCommand(0, 1);
        assertTrue(shadowOf(refused.get()).isStoppedBySelf());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A new service instance is built only after the permission is granted and the GPS
        // provider is enabled, so its start sees both.
        Robolectric.buildService(GPSService.class, started).create().startCommand(0, 2);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(28.61);
        fix.setLongitude(77.21);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        idleFor(50);
        // The simulated location reaches the running service, and after a short idle its
        // coordinates are stored as the strings "28.61" and "77.21".
        assertEquals("28.61", myref().getString("latitude", ""));
        assertEquals("77.21", myref().getString("longitude", ""));
    }

    @Test
    public void openedPushOpensItsScreen() throws Exception {
        // A type 1 push with id 1 opens the PDF post screen for post 1, whose like label ends in
        // "(1)" once the post has loaded.
        OneSignal.handleNotificationOpened(new JSONObject("{\"type\":\"1\",\"id\":\"1\"}"), null);
        Pdf_view_Webview pdf = next(Pdf_view_Webview.class);
        TextView likes = pdf.findViewById(R.id.tv_like);
        idleUntil(() -> likes.getText().toString().endsWith("(1)"));

        // A type 3 push carries a vimeo_id, and the video screen resolves 1001 to a playable file,
        // so the player's item ends up at the backend's /files/video/sample.mp4.
        OneSignal.handleNotificationOpened(new JSONObject("{\"type\":\"3\",\"id\":\"1\",\"title\":\"Percentages\",\"vimeo_id\":\"1001\"}"), null);
        VideoAcivity video = next(VideoAcivity.class);
        Player player = ((StyledPlayerView) video.findViewById(R.id.player_view)).getPlayer();
        idleUntil(() -> player.getCurrentMediaItem() != null);
        assertEquals(backend.base + "/files/video/sample.mp4", player.getCurrentMediaItem().localConfiguration.uri.toString());

        // A type 5 push hands its link unchanged to LiveStream as the intent data.
        OneSignal.handleNotificationOpened(new JSONObject("{\"type\":\"5\",\"link\":\"" + backend.base + "/files/video/sample.mp4\"}"), "watch");
        assertEquals(Uri.parse(backend.base + "/files/video/sample.mp4"), next(LiveStream.class).getIntent().getData());
    }

    @Test
    public void type9PushSignsOutWhenReceivedOrOpened() throws Exception {
        // Pass 0 goes through the received handler and pass 1 through the opened handler, each
        // starting signed in.
        for (int opened = 0; opened < 2; opened++) {
            signedIn();
            JSONObject push = new JSONObject("{\"type\":\"9\"}");
            if (opened == 0) OneSignal.handleNotificationReceived(push);
            else OneSignal.handleNotificationOpened(push, null);
            assertFalse(new UserSharedPreferences(app).getlogin());
            Intent login = shadowOf(app).getNextStartedActivity();
            assertEquals(LoginScreen.class.getName(), login.getComponent().getClassName());
            // The login screen must start with FLAG_ACTIVITY_CLEAR_TASK, so that it replaces the
            // whole back stack.
            assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        }
        // Another type, received and not opened, changes nothing.
        signedIn();
        OneSignal.handleNotificationReceived(new JSONObject("{\"type\":\"1\",\"id\":\"1\"}"));
        // Nor does a push without additional data, received or opened.
        OneSignal.handleNotificationReceived(null);
        OneSignal.handleNotificationOpened(null, null);
        assertTrue(new UserSharedPreferences(app).getlogin());
        // None of the three pushes above queued an activity.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
