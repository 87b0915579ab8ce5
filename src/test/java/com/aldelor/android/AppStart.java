package com.aldelor.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.aldelor.backend.Backend;

import java.io.File;
import java.io.FileOutputStream;
import java.net.BindException;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start on this machine (README): starts the backend stand-in (or uses the one already
 * running on aldelor.host), runs the launcher activity under Robolectric, goes through the intro,
 * types a seeded login into LoginScreen and opens HomeActivity, writing what each screen shows to
 * target/screens/NN-Name.png. Run with `mvn -B test -Dtest=AppStart`; not part of the default run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    File dir = new File("target/screens");
    int n = 0;

    @Test
    public void start() throws Exception {
        Backend backend = null;
        try {
            backend = Backend.start(System.getProperty("aldelor.host"), Paths.get("stubs/backend"));
        } catch (BindException e) {
            System.out.println("using the backend already on " + System.getProperty("aldelor.host"));
        }
        dir.mkdirs();
        Activity screen = show(Robolectric.buildActivity(Splash.class).setup().get());
        screen = show(next());
        for (int page = 0; page < 3; page++) screen.findViewById(R.id.tv_next).performClick();
        screen = show(next());
        ((EditText) screen.findViewById(R.id.ed_email)).setText("9876543210");
        ((EditText) screen.findViewById(R.id.ed_password)).setText("asha1234");
        show(screen).findViewById(R.id.rl_continue).performClick();
        show(next());
        if (backend != null) backend.stop();
    }

    // Waits for the screen the last one started, then creates and shows it.
    Activity next() throws Exception {
        Intent[] next = new Intent[1];
        AppTest.idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(
                Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
    }

    Activity show(Activity activity) throws Exception {
        AppTest.idleFor(500);
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File(dir, String.format("%02d-%s.png", ++n, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
        return activity;
    }
}
