/*
 * Tests a touch against a view's on-screen bounds using the event's raw screen coordinates, so the
 * view's parents and scrolling do not matter.
 */
package utils;

import android.view.MotionEvent;
import android.view.View;

public class TouchUtils {

    /**
     * Whether the touch lies outside {@code view} on the screen. A view that is not shown counts
     * as not touched, so every touch is outside it.
     */
    public static boolean isTouchOutside(View view, MotionEvent event) {
        if (view == null || !view.isShown()) {
            return true;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        // The edges count as inside: with the view at x 100 and 50 wide, raw x 150 is inside and
        // 150.1 is outside.
        return x < location[0] || x > location[0] + view.getWidth()
                || y < location[1] || y > location[1] + view.getHeight();
    }
}
