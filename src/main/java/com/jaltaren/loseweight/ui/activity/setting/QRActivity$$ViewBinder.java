/*
 * Wires QRActivity's views to the activity. It finds the back image, scan and capture views in the
 * source and stores the back image in the target's backButton field. Clicks on all three views go
 * to target.click through debouncing listeners. unbind clears only backButton; the listeners stay
 * on the views.
 */
package com.jaltaren.loseweight.ui.activity.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jaltaren.loseweight.R;

public class QRActivity$$ViewBinder<T extends QRActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tool_bar_back_image, "field 'backButton' and method 'click'");
        target.backButton = finder.castView(view, R.id.tool_bar_back_image, "field 'backButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.click(clickedView);
            }
        });
        // The scan and capture views are not kept in any field, only given a listener, so unbind
        // has nothing of theirs to clear.
        view = finder.findRequiredView(source, R.id.activity_qr_scan, "method 'click'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.click(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.activity_qr_capture, "method 'click'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.click(clickedView);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.backButton = null;
    }
}
