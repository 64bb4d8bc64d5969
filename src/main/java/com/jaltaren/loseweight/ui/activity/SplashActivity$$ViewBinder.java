/*
 * Injects the splash screen's views into its fields by resource id and clears them on unbind.
 * findRequiredView fails the bind if a view is missing, so both ids must exist in the layout.
 */
package com.jaltaren.loseweight.ui.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;

public class SplashActivity$$ViewBinder<T extends com.jaltaren.loseweight.ui.activity.SplashActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.launch_image, "field 'launchImageView'");
        target.launchImageView = finder.castView(view, R.id.launch_image, "field 'launchImageView'");
        // The default view is stored as a plain View with no cast, so any view type with this id
        // binds.
        view = finder.findRequiredView(source, R.id.default_image, "field 'defaultView'");
        target.defaultView = view;
    }

    @Override
    public void unbind(T target) {
        target.launchImageView = null;
        target.defaultView = null;
    }
}
