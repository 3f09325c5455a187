/*
 * A text view whose three constructors only replace the typeface with the app font after the
 * superclass constructor. Size, colour and every other attribute still come from XML, the style or
 * the theme.
 */
package com.app.golden.shield.sphere.andr.qdhat.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.app.golden.shield.sphere.andr.qdhat.MyApplication;

public class TextViewWithoutSize extends AppCompatTextView {
    public TextViewWithoutSize(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setTypeface(MyApplication.getFont(context));
    }

    public TextViewWithoutSize(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setTypeface(MyApplication.getFont(context));
    }

    public TextViewWithoutSize(Context context) {
        super(context);
        this.setTypeface(MyApplication.getFont(context));
    }
}
