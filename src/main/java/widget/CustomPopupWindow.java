/*
 * Wraps PopupWindow with the content view and size passed straight to its constructor.
 */
package widget;

import android.view.View;
import android.widget.PopupWindow;

/**
 * The dropdown window of the sync course page's choosers: {@code content} at the given size.
 */
public class CustomPopupWindow extends PopupWindow {

    public CustomPopupWindow(View content, int width, int height) {
        super(content, width, height);
    }
}
