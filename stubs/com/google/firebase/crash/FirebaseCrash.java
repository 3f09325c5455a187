/*
 * Stand-in for Firebase Crash Reporting, which no registry serves: report() logs the throwable
 * instead of sending it to a crash server.
 */
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {

    public static void report(Throwable throwable) {
        Log.e("FirebaseCrash", "reported", throwable);
    }
}
