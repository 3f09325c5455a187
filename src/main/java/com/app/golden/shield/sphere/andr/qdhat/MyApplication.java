package com.app.golden.shield.sphere.andr.qdhat;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

/**
 * Holds the app's shared preferences and its one typeface for every view and form.
 */
public class MyApplication extends Application {

    public static SharedPreferences prefs;
    private static Typeface font;

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = getSharedPreferences("prefs", MODE_PRIVATE);
    }

    /**
     * Loaded once from assets, then shared.
     */
    public static Typeface getFont(Context context) {
        if (font == null) {
            font = Typeface.createFromAsset(context.getAssets(), "fonts/app_font.ttf");
        }
        return font;
    }
}
