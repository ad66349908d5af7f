/*
 * Image view that clips its drawing to a rounded rectangle matching its current size. Every
 * constructor calls init, so the path exists before the first onDraw. Each draw rebuilds the
 * rectangle from getWidth and getHeight, so size changes take effect on the next frame.
 */
package com.telvinix.quick.toggle.mobile.settings.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundedCornerImageView extends AppCompatImageView {

    private RectF rect;
    private Path path;
    /**
     * The radius is in canvas pixels and is not scaled by density, so the corners look smaller on
     * denser screens.
     */
    private float radius = 15f;

    public RoundedCornerImageView(Context context) {
        super(context);
        init();
    }

    public RoundedCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundedCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // The clip is set before super.onDraw so the image pixels are trimmed; drawing first would
        // leave square corners.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
