/*
 * Checks the archive screen. Requests are sent through the general form, then the archive is
 * opened from the activity menu, a type is picked in its spinner, and the list the backend returns
 * is counted. One test also opens an entry's details and goes back while the backend's lock is
 * held, checking that the restored spinner's repeated picks do not list a request twice. The other
 * test checks that a type with no requests shows the empty view.
 */
package com.app.golden.shield.sphere.andr.qdhat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.golden.shield.sphere.andr.qdhat.fragments.ArchiveFragment;
import com.app.golden.shield.sphere.andr.qdhat.fragments.HomeFragment;
import com.app.golden.shield.sphere.andr.qdhat.fragments.OrderDetails;

import java.time.Duration;

import org.junit.Test;

public class ArchiveTest extends AppTestBase {

    /**
     * The count is taken before the click, so the wait ends only once this form's request is
     * recorded and the app is back on HomeFragment, which is where the next call starts.
     */
    private void sendGeneralRequest(String name) throws Exception {
        final int before = requestCount();
        click(R.id.button_home_general_accidants);
        type(R.id.edittext_general_name, name);
        type(R.id.edittext_general_mobile, "0791234567");
        type(R.id.edittext_general_email, "sara@example.com");
        click(R.id.button_general_submit);
        await(() -> requestCount() > before && shown() instanceof HomeFragment);
    }

    /**
     * The menu item is clicked through the activity's shadow. The spinner position is passed
     * straight to select, and the assertion confirms that the menu swapped in ArchiveFragment
     * before the spinner is looked up.
     */
    private void openArchive(int type) {
        shadowOf(activity).clickMenuItem(R.id.menu_archive);
        idle();
        assertTrue(shown() instanceof ArchiveFragment);
        select(R.id.spinner_archive, type);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    @Test
    public void listsMyRequestsOfATypeAndOpensOne() throws Exception {
        gps(true);
        launchLoggedIn(42);
        sendGeneralRequest("First Request");
        sendGeneralRequest("Second Request");
        // The id the backend recorded for the second request; it is compared later with what the
        // details screen shows.
        String secondId = lastRequest().get("id");

        // Position 9 is the type under which the two requests sent above are expected to appear.
        openArchive(9);
        final RecyclerView list = view(R.id.recyclerview_archive);
        await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, view(R.id.archive_activity_empty_view).getVisibility());

        // Measuring and laying out at a fixed 480x800 gives the list child views to click; child 1
        // is the second row, which matches secondId.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(1).performClick();
        idle();
        assertTrue(shown() instanceof OrderDetails);
        assertEquals(secondId, text(R.id.textview_order_details_id));
        assertEquals("Second Request", text(R.id.textview_order_details_name));
        assertEquals("sara@example.com", text(R.id.textview_order_details_email));
        assertEquals("0791234567", text(R.id.textview_order_details_mobile));
        assertEquals(lastRequest().get("time_stamp"), text(R.id.textview_order_details_stamp));

        // Back from the details, the restored spinner reports its pick twice before any answer
        // comes (the backend answers nothing while its lock is held): each request shows once.
        synchronized (backend) {
            activity.onBackPressed();
            // idleFor also advances the clock by 100 ms, so delayed work runs too while every
            // backend answer is still held back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(shown() instanceof ArchiveFragment);
        final RecyclerView restored = view(R.id.recyclerview_archive);
        await(() -> restored.getAdapter() != null);
        settle(); // lets the second answer land as well
        assertEquals(2, restored.getAdapter().getItemCount());
    }

    @Test
    public void aTypeWithoutRequestsShowsTheEmptyView() throws Exception {
        // A user id that no other test sends requests with, so the chosen type has nothing to list
        // for it.
        launchLoggedIn(43);
        openArchive(1);
        final RecyclerView list = view(R.id.recyclerview_archive);
        await(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, view(R.id.archive_activity_empty_view).getVisibility());
    }
}
