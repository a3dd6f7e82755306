/*
 * Text on an 8 dp rounded fill, light gray by default.
 */
package com.base.mclibrary.views.shape;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/** Stand-in for the maker's helper library (com.base.mclibrary): a text on a rounded fill. */
public class ShapeTextView extends TextView {
    public ShapeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSolidColor(0xFFEEEEEE);
    }

    public void setSolidColor(int color) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(8 * getResources().getDisplayMetrics().density);
        background.setColor(color);
        setBackground(background);
    }
}
