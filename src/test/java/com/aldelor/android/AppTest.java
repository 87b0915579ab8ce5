package com.aldelor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.aldelor.android.Login.LoginScreen;
import com.aldelor.android.utils.Constants;
import com.aldelor.backend.Backend;
import com.google.gson.JsonObject;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app under Robolectric against the backend stand-in (stubs/backend), started afresh from its
 * seed for each test on the address the app is pointed at (aldelor.host).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Backend backend;
    protected Application app;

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

    static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    // The screen just started: it must be the expected one; it is then created and shown.
    <T extends Activity> T next(Class<T> screen) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent == null ? null : intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    SharedPreferences myref() {
        return app.getSharedPreferences("myref", 0);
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
