/*
 * main runs the nested App class through JUnitCore, prints each failure's trace to stderr and
 * exits with 0 on success or 1 otherwise. App.launch looks up the launcher activity, brings it up
 * under Robolectric and idles the main looper. It then prints the visible view tree through dump
 * and saves a PNG drawing of the window.
 */
package com.app.golden.shield.sphere.andr.qdhat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * "Starts the app" outside the test suite: runs one Robolectric-hosted JUnit method that resolves
 * the manifest's MAIN/LAUNCHER activity, brings it to RESUMED and prints the view tree.
 * Not matched by surefire's default includes (*Test, Test*, *Tests, *TestCase).
 */
public class Launch {
    public static void main(String[] args) {
        // JUnitCore honours App's own RobolectricTestRunner annotation, so the Android environment
        // is set up with no build tool involved.
        Result result = new JUnitCore().run(App.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        // The exit status follows the result, so a calling script can tell whether the launch
        // worked.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real drawing, so a screenshot can be taken
    public static class App {
        @Test
        public void launch() throws Exception {
            Context ctx = RuntimeEnvironment.getApplication();
            // getLaunchIntentForPackage returns null when the manifest declares no launcher
            // activity, and the next line would then throw NullPointerException.
            Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
            Class<? extends Activity> cls =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // Building with the launch intent makes it the activity's getIntent(), as a real
            // launch would.
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Launched " + cls.getName() + " (title: " + activity.getTitle() + ")");
            View decor = activity.getWindow().getDecorView();
            dump(decor, "");
            // The decor's width and height come from the layout done during setup; a zero size
            // would make createBitmap throw IllegalArgumentException.
            Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(shot));
            // The path is relative, so the file lands in a target folder under the working
            // directory, and that folder must already exist.
            File png = new File("target/launch.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        }

        /**
         * Prints one line per visible view, indented two more spaces per level: class, id entry
         * name, quoted text for a TextView, then position and size, for example Button #submit
         * "Send" [0,96 480x48]. A view that is not VISIBLE is skipped together with its whole
         * subtree.
         */
        private static void dump(View v, String indent) {
            if (v.getVisibility() != View.VISIBLE) {
                return;
            }
            String id = v.getId() == View.NO_ID ? "" : " #" + v.getResources().getResourceEntryName(v.getId());
            String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
            System.out.println(indent + v.getClass().getSimpleName() + id + text
                    + " [" + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + "]");
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) {
                    dump(g.getChildAt(i), indent + "  ");
                }
            }
        }
    }
}
