/*
 * Draws a grey stroke across the bottom of the view, with a triangular bump rising at the centre
 * after setIsMiddle(true).
 */
package com.jaltaren.loseweight.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.jaltaren.loseweight.R;

/**
 * A line along the bottom of the view; a middle line has a notch pointing up at its centre.
 */
public class GuideItemLine extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean isMiddle;

    public GuideItemLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(getResources().getColor(R.color.cl_divider_grey));
    }

    public void setIsMiddle(boolean isMiddle) {
        this.isMiddle = isMiddle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The line is raised by half the stroke so all of it stays inside the view.
        float y = getHeight() - paint.getStrokeWidth() / 2;
        float x = getWidth() / 2f;
        // The tip rises to half a stroke below the top, with 45-degree sides. For example, height
        // 20 and stroke 4 give y 18, notch 16 and tip at 2. A notch of zero draws a straight line.
        float notch = isMiddle ? getHeight() - paint.getStrokeWidth() : 0;
        path.reset();
        path.moveTo(0, y);
        path.lineTo(x - notch, y);
        path.lineTo(x, y - notch);
        path.lineTo(x + notch, y);
        path.lineTo(getWidth(), y);
        canvas.drawPath(path, paint);
    }
}
