/*
 * Converts dp to pixels and reports a view's width, measuring the view unconstrained when layout
 * has not yet given it one.
 */
package utils;

import android.content.Context;
import android.view.View;

public class DisplayUtils {

    /** Density-independent pixels to pixels, rounded: 10 dp at density 3 gives 30. */
    public static int dp2px(Context context, float dp) {
        // The 0.5 added before the int cast rounds to nearest for positive values: 1.5 dp at
        // density 1.5 gives 2.25 + 0.5, so 2.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The view's width; a view not laid out yet is measured with its content's width.
     */
    public static int getViewWidth(View view) {
        if (view.getWidth() > 0) {
            return view.getWidth();
        }
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        return view.getMeasuredWidth();
    }
}
