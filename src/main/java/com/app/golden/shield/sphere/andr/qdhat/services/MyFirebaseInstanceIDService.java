/*
 * Keeps the current Firebase Cloud Messaging token in the app's shared preferences under the key
 * FCMToken, and overwrites it each time Firebase reports a refresh.
 */
package com.app.golden.shield.sphere.andr.qdhat.services;

import android.util.Log;

import com.app.golden.shield.sphere.andr.qdhat.MyApplication;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    public MyFirebaseInstanceIDService() {
        super();
    }

    @Override
    public void onTokenRefresh() {

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // commit blocks until the value is written, unlike apply.
        MyApplication.prefs.edit().putString("FCMToken", refreshedToken).commit();

        Log.d("Refrshed Token", "token refreshed");


        super.onTokenRefresh();
    }
}
