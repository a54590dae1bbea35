/*
 * Clips drawing to a rounded rectangle that is rebuilt from the view's current size on every draw,
 * using corner radii copied once at construction.
 */
package com.valrira.mpew.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * An image clipped to a rounded rectangle. The radii are the eight values of
 * {@link Path#addRoundRect(RectF, float[], Path.Direction)}: x and y for the top-left, top-right,
 * bottom-right and bottom-left corners, in pixels.
 */
public class RoundImageView extends ImageView {

    private final float[] radii;
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public RoundImageView(Context context, float[] radii) {
        super(context);
        // Cloning keeps later changes to the caller's array from moving the corners; addRoundRect
        // needs at least eight values here.
        this.radii = radii.clone();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilding the path on each draw means a size change needs no extra handling, and
        // reusing the Path and RectF avoids allocating while drawing.
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
        // Restoring to this save count removes the clip after the image is drawn, so it does not
        // affect later drawing on the canvas.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
