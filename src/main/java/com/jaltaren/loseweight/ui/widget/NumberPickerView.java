/*
 * Draws a ruler centred on the current value and turns horizontal drags into whole-mark changes,
 * clamped to the range from the layout attributes. A drag builds up a pixel offset that shifts the
 * drawing. Each full spacing crossed moves the value and is taken off the offset. The listener
 * hears only real changes. On release the leftover offset is dropped, so the ruler snaps back to a
 * mark.
 */
package com.jaltaren.loseweight.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jaltaren.loseweight.R;

/**
 * A horizontal ruler: dragging it left or right moves the number under its centre line one scale
 * mark at a time, within the range the layout gives.
 */
public class NumberPickerView extends View {

    public interface OnScaleChangeListener {
        void onScaleChanged(int number);
    }

    private final int minValue;
    private final int maxValue;
    private int value;
    private final float spacing;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * How far the drag has gone past the current mark, in pixels.
     */
    private float offset;
    private float lastX;
    private OnScaleChangeListener listener;

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberPickerView);
        minValue = a.getInt(R.styleable.NumberPickerView_npv_minValue, 0);
        maxValue = a.getInt(R.styleable.NumberPickerView_npv_maxValue, 100);
        // Without attributes the range is 0 to 100 and the value starts at the minimum.
        value = a.getInt(R.styleable.NumberPickerView_npv_value, minValue);
        a.recycle();
        spacing = getResources().getDimension(R.dimen.number_picker_spacing);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(spacing * 1.4f);
    }

    public void setOnScaleChangeListener(OnScaleChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                // Stops a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left adds to the offset and so raises the value.
                offset += lastX - event.getX();
                lastX = event.getX();
                // The cast truncates toward zero, so it works in both directions and keeps the
                // remainder. With spacing 10, an offset of 23 gives 2 steps with 3 left, and -17
                // gives -1 step with -7 left.
                int steps = (int) (offset / spacing);
                if (steps != 0) {
                    offset -= steps * spacing;
                    moveTo(value + steps);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveTo(int number) {
        number = Math.max(minValue, Math.min(maxValue, number));
        // At a limit the value cannot move, so the offset is cleared to stop the ruler sliding
        // past its end.
        if (number == value) {
            offset = 0;
            return;
        }
        value = number;
        if (listener != null) {
            listener.onScaleChanged(value);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float bottom = getHeight();
        // Enough marks to fill half the width, plus one more at the edge.
        int marks = (int) (centerX / spacing) + 1;
        paint.setColor(ContextCompat.getColor(getContext(), R.color.cl_grey_first));
        for (int n = Math.max(minValue, value - marks); n <= Math.min(maxValue, value + marks); n++) {
            float x = centerX + (n - value) * spacing - offset;
            // Every tenth mark is half the height and labelled, every fifth is a third of the
            // height, and the rest are a fifth.
            float length = n % 10 == 0 ? bottom / 2 : n % 5 == 0 ? bottom / 3 : bottom / 5;
            canvas.drawLine(x, 0, x, length, paint);
            if (n % 10 == 0) {
                canvas.drawText(String.valueOf(n), x, bottom - paint.descent(), paint);
            }
        }
        paint.setColor(ContextCompat.getColor(getContext(), R.color.font_blue));
        canvas.drawRect(centerX - 2, 0, centerX + 2, bottom * 2 / 3, paint);
    }
}
