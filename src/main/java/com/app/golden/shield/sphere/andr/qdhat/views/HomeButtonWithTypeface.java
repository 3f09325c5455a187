/*
 * A button that styles itself in each constructor with the app font, the button text colour, the
 * home selector background and 5-pixel padding on every side. These steps run after the superclass
 * constructor in all three constructors. They therefore override the matching XML attributes
 * whether the button is inflated or built in code.
 */
package com.app.golden.shield.sphere.andr.qdhat.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.app.golden.shield.sphere.andr.qdhat.MyApplication;
import com.app.golden.shield.sphere.andr.qdhat.R;

public class HomeButtonWithTypeface extends AppCompatButton {

    public HomeButtonWithTypeface(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setTypeface(MyApplication.getFont(getContext()));
        setTextColor(ContextCompat.getColor(context, R.color.buttonColor));
        // The padding is set after the background because setBackground may swap in the drawable's
        // own padding; setting it afterwards keeps 5 px.
        setBackground(getResources().getDrawable(R.drawable.home_buttons_selector));
        this.setPadding(5, 5, 5, 5);
    }

    public HomeButtonWithTypeface(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setTypeface(MyApplication.getFont(getContext()));
        setTextColor(ContextCompat.getColor(context, R.color.buttonColor));
        setBackground(getResources().getDrawable(R.drawable.home_buttons_selector));
        this.setPadding(5, 5, 5, 5);
    }

    public HomeButtonWithTypeface(Context context) {
        super(context);
        this.setTypeface(MyApplication.getFont(getContext()));
        setTextColor(ContextCompat.getColor(context, R.color.buttonColor));
        setBackground(getResources().getDrawable(R.drawable.home_buttons_selector));
        this.setPadding(5, 5, 5, 5);
    }
}
