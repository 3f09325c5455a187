/*
 * A text field whose constructors set only the app font and the edit-text colour, which leaves the
 * text size to the XML attributes, the style or the theme. Both values are set after the
 * superclass constructor, so they override any typeface or textColor given in XML. This happens
 * the same way in all three constructors.
 */
package com.app.golden.shield.sphere.andr.qdhat.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.app.golden.shield.sphere.andr.qdhat.MyApplication;
import com.app.golden.shield.sphere.andr.qdhat.R;

public class EditTextWithoutSize extends AppCompatEditText {

    public EditTextWithoutSize(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setTypeface(MyApplication.getFont(getContext()));

        this.setTextColor(ContextCompat.getColor(context, R.color.editTextColor));
    }

    public EditTextWithoutSize(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setTypeface(MyApplication.getFont(getContext()));

        this.setTextColor(ContextCompat.getColor(context, R.color.editTextColor));
    }

    public EditTextWithoutSize(Context context) {
        super(context);
        this.setTypeface(MyApplication.getFont(getContext()));

        this.setTextColor(ContextCompat.getColor(context, R.color.editTextColor));
    }
}
