/*
 * A text field that sets the app font, the edit-text colour and a 16 sp text size in each of its
 * three constructors. These run after the superclass constructor, so a textSize, typeface or
 * textColor given in XML is replaced.
 */
package com.app.golden.shield.sphere.andr.qdhat.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.app.golden.shield.sphere.andr.qdhat.MyApplication;
import com.app.golden.shield.sphere.andr.qdhat.R;

public class EditTextWithTypeFace extends AppCompatEditText {

    public EditTextWithTypeFace(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setTypeface(MyApplication.getFont(getContext()));

        this.setTextColor(ContextCompat.getColor(context, R.color.editTextColor));
        // SP units scale with the user's font-size setting; for example, at a font scale of 1.5
        // the 16 sp text is drawn as 24 dp.
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }

    public EditTextWithTypeFace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setTypeface(MyApplication.getFont(getContext()));

        this.setTextColor(ContextCompat.getColor(context, R.color.editTextColor));
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }

    public EditTextWithTypeFace(Context context) {
        super(context);
        this.setTypeface(MyApplication.getFont(getContext()));

        this.setTextColor(ContextCompat.getColor(context, R.color.editTextColor));
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }
}
