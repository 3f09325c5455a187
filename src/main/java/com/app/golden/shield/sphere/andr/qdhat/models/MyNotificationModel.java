package com.app.golden.shield.sphere.andr.qdhat.models;

/**
 * A received push message, as kept in the notification database.
 */
public class MyNotificationModel {
    private final String body;

    public MyNotificationModel(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}
