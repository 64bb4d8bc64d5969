/*
 * Connects the dialog's two level text fields to their views by id, requiring each view to exist
 * and casting it to the field's type; unbind sets both fields back to null.
 */
package com.jaltaren.loseweight.ui.dialog;

import android.view.View;

import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;

public class FeedbackDialog$$ViewBinder<T extends FeedbackDialog>
		implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target,
			Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.tv_feedback_level_name,
				"field 'mLevelNameView'");
		target.mLevelNameView = finder.castView(view,
				R.id.tv_feedback_level_name, "field 'mLevelNameView'");
		view = finder.findRequiredView(source, R.id.tv_feedback_level_desc,
				"field 'mLevelDescView'");
		target.mLevelDescView = finder.castView(view,
				R.id.tv_feedback_level_desc, "field 'mLevelDescView'");
	}

	@Override
	public void unbind(T target) {
		target.mLevelNameView = null;
		target.mLevelDescView = null;
	}
}
