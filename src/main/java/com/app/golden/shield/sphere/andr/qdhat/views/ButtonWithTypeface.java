/*
 * A button that styles itself as soon as it is built. It sets the app font, the button text
 * colour, a selector background and 5-pixel padding on every side. Each of the three constructors
 * runs the same four steps after the superclass constructor. The button therefore looks the same
 * whether it is inflated from XML, with or without a default style, or created in code.
 */
package com.app.golden.shield.sphere.andr.qdhat.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.app.golden.shield.sphere.andr.qdhat.MyApplication;
import com.app.golden.shield.sphere.andr.qdhat.R;

public class ButtonWithTypeface extends AppCompatButton {

    public ButtonWithTypeface(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setTypeface(MyApplication.getFont(getContext()));
        setTextColor(ContextCompat.getColor(context, R.color.buttonColor));
        // The background goes on before the padding because setBackground can replace the padding
        // with the drawable's own. The explicit 5 px that follows then wins.
        setBackground(getResources().getDrawable(R.drawable.buttons_selector));
        this.setPadding(5, 5, 5, 5);
    }

    public ButtonWithTypeface(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setTypeface(MyApplication.getFont(getContext()));
        setTextColor(ContextCompat.getColor(context, R.color.buttonColor));
        setBackground(getResources().getDrawable(R.drawable.buttons_selector));
        this.setPadding(5, 5, 5, 5);
    }

    public ButtonWithTypeface(Context context) {
        super(context);
        this.setTypeface(MyApplication.getFont(getContext()));
        setTextColor(ContextCompat.getColor(context, R.color.buttonColor));
        setBackground(getResources().getDrawable(R.drawable.buttons_selector));
        this.setPadding(5, 5, 5, 5);
    }


}
