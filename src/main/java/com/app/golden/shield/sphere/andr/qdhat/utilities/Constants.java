/*
 * Holds a shared broadcast action string for notification-received filters and an integer request
 * code.
 */
package com.app.golden.shield.sphere.andr.qdhat.utilities;

public class Constants {

    public static final String NOTIFICATION_RECIEVED_BROADCASTRECIEVR_FILTER = "android.action.drmobile.notification.recieved";
    public static final int CAMERA_PIC_REQUEST = 1337;
}
