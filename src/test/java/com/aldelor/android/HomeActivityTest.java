/*
 * Drives HomeActivity after AppTest's logIn against the test backend: the drawer header and its
 * links, the four tabs and back handling, the app-version check, single-device login, watch-time
 * upload, and the profile edit and notification list. Screens that a click starts are read from
 * the application's shadow with getNextStartedActivity, so each check consumes one started intent
 * in order. Responses arrive through the looper, so the tests wait with idleFor for a fixed time
 * or idleUntil for a condition. Backend state is changed through backend.db or a raw HTTP post
 * before the home screen is opened again.
 */
package com.aldelor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.aldelor.android.Login.LoginScreen;
import com.aldelor.android.fragment.HomePageFragment;
import com.aldelor.android.utils.UserSharedPreferences;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

// The home screen, its start-up checks, the profile edit and notifications.
public class HomeActivityTest extends AppTest {

    /**
     * The drawer's views live in the NavigationView's first header, not in the activity layout, so
     * they are looked up there.
     */
    static View header(HomeActivity home, int id) {
        return ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(id);
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    // Clicks a drawer or toolbar control and checks the screen it starts.
    void opens(View control, Class<?> screen) {
        control.performClick();
        // getNextStartedActivity takes the oldest intent not yet read, so each click must be
        // checked before the next one, or intents would pair with the wrong screens.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    @Test
    public void drawerShowsTheUserAndOpensItsScreens() {
        HomeActivity home = logIn("9876543210", "asha1234");
        assertEquals("Asha Verma", text(header(home, R.id.dr_nameid)));
        assertEquals("asha@example.com", text(header(home, R.id.dr_collegeid)));
        assertEquals("Delhi", text(header(home, R.id.dr_stateid)));
        assertEquals("9876543210", text(header(home, R.id.dr_phoneid)));
        // The toolbar title shows the school from the logged-in user's record.
        assertEquals("Green Valley School", text(home.findViewById(R.id.tv_title)));

        opens(header(home, R.id.lay_profile), Profile_edit.class);
        opens(header(home, R.id.aboutus_layout), aboutus.class);
        opens(header(home, R.id.contactus_layout), contactus.class);
        opens(header(home, R.id.refunt_layout), Legal_Policy.class);
        opens(home.findViewById(R.id.notification), Notifications.class);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_share_earn, 0);
        assertEquals(Share_and_Earn.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        idleFor(100);
        header(home, R.id.share_layout).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent under EXTRA_INTENT, so the shared text is read
        // from that inner intent.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("https://link.tutorapp.example/"));

        // Logging out starts LoginScreen and clears both the login flag and the stored user id.
        opens(header(home, R.id.relogout), LoginScreen.class);
        assertFalse(new UserSharedPreferences(app).getlogin());
        assertEquals("", new UserSharedPreferences(app).getuserId());
    }

    @Test
    public void fourTabsAndBackReturnsToTheFirstThenAsksToExit() {
        HomeActivity home = logIn("9876543210", "asha1234");
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        ViewPager pager = home.findViewById(R.id.viewPager);
        assertEquals(4, tabs.getTabCount());
        // The tab is clicked through its own view, as a user would, and the pager follows after
        // the idle time.
        tabs.getTabAt(3).view.performClick();
        idleFor(50);
        assertEquals(3, pager.getCurrentItem());

        // Back from any tab but the first only returns to tab 0 without a dialog; back on tab 0
        // then asks to exit.
        home.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertNull(dialogWith(android.R.id.message));
        home.onBackPressed();
        Dialog exit = dialogWith(android.R.id.message);
        assertEquals("Do You Want To Exit Online Tutor ?", text(exit.findViewById(android.R.id.message)));
    }

    /**
     * Counts live java.util.Timer threads, which are named Timer-N by default; the home banners
     * are expected to run on one of them.
     */
    static long timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void homeLoadsThroughTheAppsOneRequestQueueAndLeavingItStopsTheBanners() {
        logIn("9876543210", "asha1234");
        long threads = volleyThreads();
        // The activity is set up, paused and resumed; the Volley thread count must be the same
        // after the sectors load as before, so every request went through the app's one queue.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup().pause().resume();
        View sectors = tab(home.get(), HomePageFragment.class).getView();
        idleUntil(() -> rows(sectors, R.id.recyclerView2) == 2);
        idleFor(300);
        assertEquals(threads, volleyThreads());

        long timers = timerThreads();
        home.pause().stop().destroy();
        // Destroying home must end exactly one Timer thread, the banners'.
        idleUntil(() -> timerThreads() == timers - 1);
    }

    @Test
    public void updateDialogOnlyForANewerVersion() {
        logIn("9876543210", "asha1234");
        idleFor(300);
        // With the backend's default version the update dialog does not show.
        assertNull(dialogWith(R.id.titleid));

        // Raising version_code on the backend makes the next start see a newer version than the
        // app's own, so the dialog appears on that second open.
        backend.db.getAsJsonObject("appversion").addProperty("version_code", 2);
        open(HomeActivity.class);
        idleUntil(() -> dialogWith(R.id.titleid) != null);
        Dialog update = dialogWith(R.id.titleid);
        assertEquals("A new version is out", text(update.findViewById(R.id.titleid)));
        assertEquals("Update", text(update.findViewById(R.id.updateid)));
        // Not now closes the dialog.
        update.findViewById(R.id.notnowid).performClick();
        assertFalse(update.isShowing());
    }

    /**
     * Sends a form body by POST straight to the test backend, outside the app, and requires status
     * 200; setting doOutput makes the request a POST, and closing the input stream ends the
     * exchange.
     */
    static void post(String url, String form) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, http.getResponseCode());
        http.getInputStream().close();
    }

    @Test
    public void anotherDevicesLoginSignsThisOneOut() throws Exception {
        logIn("9876543210", "asha1234");
        open(HomeActivity.class);
        idleFor(500);
        assertTrue(new UserSharedPreferences(app).getlogin());

        // A login from another device id makes the backend treat this device as signed out; the
        // next start of home notices, clears the login flag and opens LoginScreen.
        post(backend.base + "/api/login2", "mobile=9876543210&password=asha1234&player_id=p2&device_id=another-phone");
        open(HomeActivity.class);
        idleUntil(() -> !new UserSharedPreferences(app).getlogin());
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginScreen.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void storedWatchTimeIsSentThenCleared() {
        logIn("9876543210", "asha1234");
        UserSharedPreferences user = new UserSharedPreferences(app);
        // The 75 stored seconds are sent on start; the counter drops to 0 once the backend records
        // them under today's yyyy-MM-dd key in the user's watch map.
        user.setvideo_dur(75);
        open(HomeActivity.class);
        idleUntil(() -> user.getvideo_dur() == 0);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(75, user(1).getAsJsonObject("watch").get(today).getAsInt());

        // A refusal keeps the seconds for a later start.
        user.setvideo_dur(30);
        // User id 99 is unknown to the backend, so the upload is refused: the 30 s stay stored and
        // the backend's total for today stays 75.
        user.setuserId("99");
        open(HomeActivity.class);
        idleFor(500);
        assertEquals(30, user.getvideo_dur());
        assertEquals(75, user(1).getAsJsonObject("watch").get(today).getAsInt());
    }

    @Test
    public void aProfileEditShowsInTheDrawerAndTheBellListsNotifications() {
        HomeActivity home = logIn("9876543210", "asha1234");
        header(home, R.id.lay_profile).performClick();
        Profile_edit edit = next(Profile_edit.class);
        // Continuing with one field cleared is refused with a toast.
        type(edit, R.id.ed_state, "");
        click(edit, R.id.rl_continue);
        assertEquals("Please fill all fields", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.ed_name, "Asha Singh");
        type(edit, R.id.ed_state, "Punjab");
        click(edit, R.id.rl_continue);
        // After a valid edit the screen finishes once the backend has saved it.
        idleUntil(edit::isFinishing);
        assertEquals("Punjab", user(1).get("state").getAsString());
        // The drawer header is refilled on resume, so home is resumed by hand to show the new
        // name.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        assertEquals("Asha Singh", text(header(home, R.id.dr_nameid)));

        click(home, R.id.notification);
        Notifications notifications = next(Notifications.class);
        // The newest notification is the first row, and the list holds two.
        View latest = row(root(notifications), R.id.recyclerView, 0);
        assertEquals("Ravi Kumar commented on a post you liked.", text(latest, R.id.tv_message));
        assertEquals(2, rows(root(notifications), R.id.recyclerView));
    }
}
