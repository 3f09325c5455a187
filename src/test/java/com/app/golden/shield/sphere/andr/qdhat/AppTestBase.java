/*
 * Shared base for the Robolectric tests. Each test starts MainActivity on the main looper, drives
 * its views by id and checks what the local BackendServer recorded. The server sits in a static
 * field: the first @Before starts it on the port of the BASE_URL string, and later tests in the
 * same JVM reuse it. Volley delivers answers on the main looper, so idle, await and settle pump
 * that looper. Tests must call launch or launchLoggedIn before view, click or shown, because those
 * helpers read the activity field.
 */
package com.app.golden.shield.sphere.andr.qdhat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.app.golden.shield.sphere.andr.qdhat.activities.MainActivity;

import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app from its launcher activity against the backend stand-in on BASE_URL's port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Static, so it outlives each test instance; tests therefore measure requests against a count
     * taken just before their own action, not against zero.
     */
    protected static BackendServer backend;
    protected Application app;
    protected MainActivity activity;
    protected ActivityController<MainActivity> controller;

    /**
     * Runs before every test, but the null check starts the server only once per JVM. The port is
     * read from the BASE_URL resource parsed as a URI, so that URL needs an explicit port, since
     * Uri.getPort returns -1 without one.
     */
    @Before
    public void startBackend() throws Exception {
        app = RuntimeEnvironment.getApplication();
        if (backend == null) {
            backend = new BackendServer(Uri.parse(app.getString(R.string.BASE_URL)).getPort());
            backend.start();
        }
    }

    /**
     * setup drives create, start, resume and visible. Idling afterwards runs work the activity
     * posted to the main looper, such as fragment transactions, before the caller inspects any
     * view.
     */
    protected MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /** Destroys the activity and makes it anew, as turning the device does. */
    protected void recreate() {
        // controller.recreate hands back the same controller holding a new instance, so activity
        // must be re-read here; otherwise later view lookups would search the destroyed activity.
        activity = controller.recreate().get();
        idle();
    }

    /** Stores a user as the login screen does, then launches: the app opens on its home screen. */
    protected MainActivity launchLoggedIn(int userId) {
        // commit writes synchronously, unlike apply, so these values are already stored when
        // launch creates the activity and it decides which screen to open.
        MyApplication.prefs.edit().putInt("user_id", userId).putString("username", "Sara Ali")
                .putString("email", "sara@example.com").putString("phone_number", "0791234567")
                .putString("address", "Amman").putString("gender", "1").commit();
        return launch();
    }

    /**
     * Grants fine location and turns the GPS provider on or off, but in both cases plants a last
     * known fix at 31.95, 35.91 stamped with the current time; assertPosition in FormsTest expects
     * exactly these coordinates in each submitted form.
     */
    protected void gps(boolean on) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.95);
        fix.setLongitude(35.91);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * Runs the tasks that are due now on the main looper; delayed tasks stay queued unless the
     * clock is advanced, as ArchiveTest does with idleFor.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (Volley answers on it). */
    protected static void await(Callable<Boolean> condition) throws Exception {
        await(condition, 10000);
    }

    /**
     * The condition is checked first, so one that already holds costs no wait. Otherwise the loop
     * alternates a looper pass with a 10 ms sleep that gives the backend's threads time to answer,
     * and fails with "timed out" once the deadline passes. An exception thrown by the condition
     * propagates to the test.
     */
    protected static void await(Callable<Boolean> condition, long millis) throws Exception {
        long deadline = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            idle();
            Thread.sleep(10);
        }
    }

    /** Runs the main looper for half a second, so that answers on their way land. */
    protected static void settle() throws InterruptedException {
        // Used where no condition marks the end, for example to let a late answer arrive and then
        // check that it changed nothing.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /**
     * Whatever fragment occupies R.id.frameLayout at this moment, or null if there is none; tests
     * use it to tell which screen is open.
     */
    protected Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    /**
     * The generic return lets callers assign the result to any View subtype without a cast; a
     * wrong target type fails with ClassCastException at the assignment.
     */
    protected <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    protected void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    /**
     * Idling afterwards lets any selection callback posted to the main looper run before the next
     * step.
     */
    protected void select(int id, int position) {
        ((Spinner) view(id)).setSelection(position);
        idle();
    }

    protected void click(int id) {
        view(id).performClick();
        idle();
    }

    /**
     * Throws IndexOutOfBoundsException when nothing has been recorded yet. Each entry maps the
     * field names of one request to their string values.
     */
    protected Map<String, String> lastRequest() {
        return backend.requests().get(backend.requests().size() - 1);
    }

    protected int requestCount() {
        return backend.requests().size();
    }
}
