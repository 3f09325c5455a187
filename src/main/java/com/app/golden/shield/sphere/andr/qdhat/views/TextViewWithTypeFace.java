/*
 * A text view that sets the app font and a text size read from the textViewSize dimension resource
 * in each constructor. Both override any typeface or textSize given in XML.
 */
package com.app.golden.shield.sphere.andr.qdhat.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.app.golden.shield.sphere.andr.qdhat.MyApplication;
import com.app.golden.shield.sphere.andr.qdhat.R;

public class TextViewWithTypeFace extends AppCompatTextView {
    public TextViewWithTypeFace(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setTypeface(MyApplication.getFont(context));

        // getDimension has already converted the resource to pixels, so the PX unit stops it from
        // being scaled a second time. For example, 14sp at density 2 and font scale 1 comes back
        // as 28 and is drawn at 28 px.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textViewSize));
    }

    public TextViewWithTypeFace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setTypeface(MyApplication.getFont(context));

        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textViewSize));

    }

    public TextViewWithTypeFace(Context context) {
        super(context);
        this.setTypeface(MyApplication.getFont(context));

        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textViewSize));
    }
}
