package com.aldelor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldelor.android.Login.LoginScreen;
import com.aldelor.android.utils.Constants;
import com.aldelor.backend.Backend;
import com.android.volley.NetworkDispatcher;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app under Robolectric against the backend stand-in (stubs/backend), started afresh from its
 * seed for each test on the address the app is pointed at (aldelor.host).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Backend backend;
    protected Application app;
    NetworkInfo network;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(System.getProperty("aldelor.host"), Paths.get("stubs/backend"));
        app = RuntimeEnvironment.getApplication();
        // Statics outlive a test in Robolectric's shared sandbox; this one is set once per process.
        Constants.Check_version = " ";
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    // Takes the device's network away (false) or gives it back (true).
    void online(boolean on) {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        if (!on) network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(on ? network : null);
    }

    // Volley answers on the main looper: run it until the check holds, at most 10 s.
    static void idleUntil(BooleanSupplier check) {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (check.getAsBoolean()) return;
            sleep(10);
        }
        fail("timed out");
    }

    static void idleFor(long ms) {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    // Volley's network threads now alive, those of earlier tests' apps included.
    static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    // The screen just started: it must be the expected one; it is then created and shown.
    <T extends Activity> T next(Class<T> screen) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent == null ? null : intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    // Row `position` of the list under root, scrolled to and laid out. A page loaded by that scroll
    // can come in before the check and set a new adapter, which shows the top again: scroll again.
    static View row(View root, int listId, int position) {
        RecyclerView list = root.findViewById(listId);
        idleUntil(() -> rows(root, listId) > position);
        list.scrollToPosition(position);
        idleUntil(() -> {
            if (list.findViewHolderForAdapterPosition(position) != null) return true;
            list.scrollToPosition(position);
            return false;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    // The list's first row on screen: above 0 once it is scrolled down.
    static int firstShown(View root, int listId) {
        return ((LinearLayoutManager) ((RecyclerView) root.findViewById(listId)).getLayoutManager()).findFirstVisibleItemPosition();
    }

    static int rows(View root, int listId) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) root.findViewById(listId)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    static View root(Activity screen) {
        return screen.getWindow().getDecorView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    // The screen's tab (a fragment of its pager) of that class.
    static <T extends Fragment> T tab(FragmentActivity screen, Class<T> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError(type.getName());
    }

    // The shown dialog holding that view, if any (screens' progress dialogs are shown too).
    static Dialog dialogWith(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) return dialog;
        }
        return null;
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    SharedPreferences myref() {
        return app.getSharedPreferences("myref", Context.MODE_PRIVATE);
    }

    // Adds copies of the seed's row `from` of that table under new ids, up to id `last`.
    void copies(String table, int from, int last) {
        JsonArray rows = backend.db.getAsJsonArray(table);
        for (int id = rows.size() + 1; id <= last; id++) {
            JsonObject row = rows.get(from).getAsJsonObject().deepCopy();
            row.addProperty("id", id);
            rows.add(row);
        }
    }

    JsonObject user(int id) {
        return backend.db.getAsJsonArray("users").get(id - 1).getAsJsonObject();
    }

    // Logs in through LoginScreen and opens the home screen it starts.
    HomeActivity logIn(String mobile, String password) {
        LoginScreen login = open(LoginScreen.class);
        type(login, R.id.ed_email, mobile);
        type(login, R.id.ed_password, password);
        click(login, R.id.rl_continue);
        idleUntil(login::isFinishing);
        return next(HomeActivity.class);
    }
}
