/*
 * Adds a gap after every list item but the last and fills each gap with a plain colour.
 * getItemOffsets reserves the space on the right or bottom edge, and onDraw paints a rectangle of
 * the same size just past each child, so both must agree on which side and which items. A child
 * whose adapter position is unknown, or that is the last item of the current state, gets neither
 * space nor paint.
 */
package utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves {@code space} pixels between neighbouring items of a list and paints the gaps in
 * {@code color}. {@code orientation} is the list's: 0 (horizontal) puts the space to the right of
 * each item but the last, 1 (vertical) below each item but the last.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Any orientation other than 0 is treated as vertical.
     */
    public static final int HORIZONTAL = 0;

    private final int orientation;
    private final int space;
    private final Paint paint = new Paint();

    public SpaceItemDecoration(Context context, int orientation, int space, int color) {
        this.orientation = orientation;
        this.space = space;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION is returned for a view being removed or not yet bound; it gets no space,
        // like the last item.
        boolean last = position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1;
        if (last) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == HORIZONTAL) {
            outRect.set(0, 0, space, 0);
        } else {
            outRect.set(0, 0, 0, space);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1) {
                continue;
            }
            if (orientation == HORIZONTAL) {
                // The rectangle starts at the child's right edge and is space pixels wide,
                // matching the right offset set in getItemOffsets.
                canvas.drawRect(child.getRight(), child.getTop(), child.getRight() + space, child.getBottom(), paint);
            } else {
                // Starts at the child's bottom edge and is space pixels high, matching the bottom
                // offset.
                canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + space, paint);
            }
        }
    }
}
