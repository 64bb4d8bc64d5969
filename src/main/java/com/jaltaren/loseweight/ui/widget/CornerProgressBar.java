/*
 * Draws a grey rounded track over the whole view and a blue rounded fill over its left part. The
 * fill's width is the clamped progress times the view width.
 */
package com.jaltaren.loseweight.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jaltaren.loseweight.R;

/**
 * A bar with round ends, filled from the left by its progress (0 to 1).
 */
public class CornerProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float progress;

    public CornerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float progress) {
        // Clamps to 0..1, so 1.5 becomes 1 and -0.2 becomes 0, then redraws.
        this.progress = Math.max(0, Math.min(1, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Using half the height as the radius makes both ends semicircles.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(getResources().getColor(R.color.cl_divider_grey));
        canvas.drawRoundRect(rect, radius, radius, paint);
        // Reuses the rect with only its right edge moved, so a width of 200 at progress 0.25 fills
        // 0 to 50.
        rect.right = getWidth() * progress;
        paint.setColor(getResources().getColor(R.color.font_blue));
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
