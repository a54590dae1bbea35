/*
 * A TextView subclass with no behavior of its own; its three constructors pass straight through,
 * so it can be built in code or inflated from a layout, with or without a style attribute.
 */
package com.valrira.mpew.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text label used for the small icon-like buttons (share, rank, faces). It shows the text its
 * layout gives it.
 */
public class IconTextView extends TextView {

    public IconTextView(Context context) {
        super(context);
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
