// Stand-in for the app's pull-to-refresh header view of the CanRefresh library, written from the
// app's calls only (nothing is called on it): a spinner that CanRefreshLayout shows above its content.
package com.canyinghao.canrefresh.cjktloading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class WebViewCjktRefreshView extends FrameLayout {
    public WebViewCjktRefreshView(Context context) {
        this(context, null);
    }

    public WebViewCjktRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = Math.round(8 * context.getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
