/*
 * Attaches the fragment's two card views by id, note_two to practiceView and note_one to dietView,
 * failing if either is absent; unbind clears both fields.
 */
package com.jaltaren.loseweight.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;

public class NoteFragment$$ViewBinder<T extends NoteFragment>
		implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target,
			Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.note_two, "field 'practiceView'");
		target.practiceView = view;
		view = finder.findRequiredView(source, R.id.note_one, "field 'dietView'");
		target.dietView = view;
	}

	@Override
	public void unbind(T target) {
		target.practiceView = null;
		target.dietView = null;
	}
}
