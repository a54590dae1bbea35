/*
 * Sets up every instance, however it is created, as one line with a marquee ellipsis that repeats
 * without end, and reports itself as focused so the marquee runs all the time.
 */
package com.valrira.mpew.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line text that keeps scrolling (marquee) when it is too long, whether or not it has the
 * focus.
 */
public class AlwaysMarqueeTextView extends TextView {

    public AlwaysMarqueeTextView(Context context) {
        super(context);
        init();
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 asks TextView to repeat the marquee forever instead of stopping after a count.
        setMarqueeRepeatLimit(-1);
    }

    /**
     * TextView runs its marquee only while it believes the view is focused, so answering true lets
     * it scroll while real focus sits elsewhere.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
