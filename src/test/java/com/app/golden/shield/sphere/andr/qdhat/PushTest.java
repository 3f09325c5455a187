/*
 * Simulates a cloud messaging push by broadcasting the RECEIVE action to the app's own package
 * with a gcm.notification.body extra. It then checks that exactly one notification was posted,
 * with that body and the app's notification title, and that the body was also saved as the single
 * row of the notifications table.
 */
package com.app.golden.shield.sphere.andr.qdhat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.app.golden.shield.sphere.andr.qdhat.database.NotificationDatabase;

import java.util.List;

import org.junit.Test;

public class PushTest extends AppTestBase {

    @Test
    public void aPushMessageIsShownAndStored() {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("gcm.notification.body", "Your request was approved");
        // The broadcast reaches the app's receivers registered for this action; idle runs them and
        // any work they post on the main looper.
        app.sendOrderedBroadcast(push, null);
        idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Your request was approved", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(app.getString(R.string.notification_title), shown.get(0).extras.getString(Notification.EXTRA_TITLE));

        Cursor stored = new NotificationDatabase(app).getReadableDatabase()
                .rawQuery("SELECT body FROM " + NotificationDatabase.TABLE_NOTIFICATIONS, null);
        // The row count is asserted before getString, so an empty table fails on the count rather
        // than on reading the cursor.
        stored.moveToFirst();
        assertEquals(1, stored.getCount());
        assertEquals("Your request was approved", stored.getString(0));
        stored.close();
    }
}
