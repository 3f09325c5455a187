/*
 * Handles legacy cloud-messaging broadcasts. For a received message it shows the notification body
 * as a local notification and stores the same text in the notification database. Registration
 * broadcasts are passed over. Every broadcast that reaches the end of onReceive is then aborted,
 * which stops an ordered broadcast from going to lower-priority receivers.
 */
package com.app.golden.shield.sphere.andr.qdhat.services;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.app.golden.shield.sphere.andr.qdhat.R;
import com.app.golden.shield.sphere.andr.qdhat.database.NotificationDatabase;
import com.app.golden.shield.sphere.andr.qdhat.models.MyNotificationModel;
import com.app.golden.shield.sphere.andr.qdhat.utilities.Utils;

public class NotificationsService extends WakefulBroadcastReceiver {

    private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

    @Override
    public void onReceive(Context context, Intent intent) {

        NotificationDatabase ndb = new NotificationDatabase(context);
        String action = intent.getAction();
        switch (action) {
            case ACTION_REGISTRATION:
                // Registration ID
                break;
            case ACTION_RECEIVE:

                // The text comes from the gcm.notification.body extra; if that extra is absent,
                // null goes to both the notification and the stored model.
                String messageBody = intent.getStringExtra("gcm.notification.body");
                Utils.showNotification(context, context.getString(R.string.notification_title), messageBody);
                ndb.addNewNotification(new MyNotificationModel(messageBody));
                break;
        }

        // Abort actual notification
        abortBroadcast();
    }
}
