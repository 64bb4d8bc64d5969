/*
 * Connects MainGuideActivity's two view fields to its layout. bind looks up the progress image and
 * the video avatar by id in the given source and casts each to its field type. unbind sets both
 * fields back to null.
 */
package com.jaltaren.loseweight.ui.activity;

import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;

public class MainGuideActivity$$ViewBinder<T extends MainGuideActivity>
implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.progressImageView = finder.castView(finder.findRequiredView(source, R.id.guide_progress, "field 'progressImageView'"), R.id.guide_progress, "field 'progressImageView'");
        target.mVideoAvatar = finder.castView(finder.findRequiredView(source, R.id.guide_avatar, "field 'mVideoAvatar'"), R.id.guide_avatar, "field 'mVideoAvatar'");
    }

    @Override
    public void unbind(T target) {
        target.progressImageView = null;
        target.mVideoAvatar = null;
    }
}
