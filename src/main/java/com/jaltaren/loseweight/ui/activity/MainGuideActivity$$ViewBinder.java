/*
 * Connects MainGuideActivity's two view fields to its layout. bind looks up the progress image and
 * the video avatar by id in the given source and casts each to its field type. unbind sets both
 * fields back to null.
 */
package com.jaltaren.loseweight.ui.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.media.widget.VideoAvatarView;

public class MainGuideActivity$$ViewBinder<T extends MainGuideActivity>
implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T t, Object object) {
        t.progressImageView = (ImageView)finder.castView((View)finder.findRequiredView(object, R.id.guide_progress, "field 'progressImageView'"), R.id.guide_progress, "field 'progressImageView'");
        t.mVideoAvatar = (VideoAvatarView)finder.castView((View)finder.findRequiredView(object, R.id.guide_avatar, "field 'mVideoAvatar'"), R.id.guide_avatar, "field 'mVideoAvatar'");
    }

    @Override
    public void unbind(T t) {
        t.progressImageView = null;
        t.mVideoAvatar = null;
    }
}
