/*
 * Runs a one-off start of the app on the desktop instead of a test suite. main hands the nested
 * Host class to JUnit, and Robolectric then gives Host an emulated 360×640 dp screen with native
 * graphics. Host starts the stub rank server on a free port and points the rank.server.url
 * property at it. It then builds the manifest's launcher Activity and runs the main looper so
 * network answers can land. Finally it prints every visible non-empty text and renders the window
 * to a PNG.
 */
package com.dorretor.answerking;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorretor.rankstub.RankStubServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part only. Starts the stub rank server, then the launcher Activity of
 * the manifest under Robolectric, prints the texts on its screen and saves a screenshot.
 * Run with: mvn -q test-compile exec:exec@start
 */
public class AppStart {

    public static void main(String[] args) {
        // JUnitCore runs Host under its own @RunWith, so Robolectric sets up the Android
        // environment even though the entry point is a plain main method.
        Result result = new JUnitCore().run(Host.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        // The exit status is 0 only when the run had no failures, so a script can tell a broken
        // start from a good one.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Host {
        @Test
        public void start() throws Exception {
            // Port 0 lets the server pick any free port. The real port is read back and put in the
            // property before the Activity is built.
            RankStubServer server = RankStubServer.start(0);
            System.setProperty("rank.server.url", "http://127.0.0.1:" + server.getPort() + "/");
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // asSubclass throws ClassCastException if the launcher component named in the manifest
            // is not an Activity.
            Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
            // Lets the server's answers (user sync, this month's totals) arrive.
            for (int i = 0; i < 200; i++) {
                // Each idle runs what is queued on the main looper, such as callbacks that network
                // threads have posted. The sleep gives those threads time to post more. Two
                // hundred passes make about 2 s of waiting.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("Started " + cls.getName() + " against " + System.getProperty("rank.server.url"));
            printTexts(root);
            // The size comes from the layout pass done by setup(); createBitmap throws when either
            // side is 0.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory; FileOutputStream throws if the target
            // folder does not exist.
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
            server.stop();
        }

        /**
         * Walks the tree depth-first in drawing order. A view that is INVISIBLE or GONE cuts off
         * its whole subtree. Buttons and EditTexts are TextView subclasses, so their texts are
         * printed too.
         */
        private static void printTexts(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    printTexts(group.getChildAt(i));
                }
            }
        }
    }
}
