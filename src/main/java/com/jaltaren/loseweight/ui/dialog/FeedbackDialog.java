/*
 * Builds a non-cancelable rating dialog with a row of image buttons, each standing for one
 * feedback level, and shows the chosen level's name and description. create constructs the dialog
 * and runs setupFeedback, which inflates the layout, binds views and builds the buttons.
 * setTitleText, setTitle and setConfirmListener look up views in that layout, so they work only
 * after create. Every button shares one listener that moves the selection, and the confirm button
 * reports the selected tag.
 */
package com.jaltaren.loseweight.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;

public class FeedbackDialog extends Dialog {

	@Bind(R.id.tv_feedback_level_name)
	TextView mLevelNameView;
	@Bind(R.id.tv_feedback_level_desc)
	TextView mLevelDescView;

	private String[] levelNames;
	private String[] levelDescs;
	/**
	 * Currently selected emoji button; its Integer tag indexes levelNames and levelDescs and is
	 * what the confirm button reports.
	 */
	private View selectedButton;

	public FeedbackDialog(Context context) {
		this(context, R.style.DialogTheme_Feedback);
	}

	public FeedbackDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	private void setupFeedback(int count, int planType) {
		setContentView(R.layout.dialog_feedback);
		ButterKnife.bind(this);
		final Context context = getContext();
		// planType 3 reads the jumping arrays; every other value reads the strength arrays.
		if (planType == 3) {
			levelNames = context.getResources().getStringArray(
					R.array.jumping_name);
			levelDescs = context.getResources().getStringArray(
					R.array.jumping_desc);
		} else {
			levelNames = context.getResources().getStringArray(
					R.array.strength_feedback);
			levelDescs = context.getResources().getStringArray(
					R.array.strength_feedback_desc);

		}
		int titleId = count == 7 ? R.string.str_exam_feedback
				: R.string.str_training_feedback;
		setTitle(titleId);

		final ViewGroup imageGroup = (ViewGroup) findViewById(R.id.ct_feedback_emoji);

		// Shared by every emoji button: clears the previous selection, selects the tapped button
		// and shows the texts at its tag index.
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedButton != null) {
					selectedButton.setSelected(false);
				}
				v.setSelected(true);
				selectedButton = v;
				int index = (Integer) v.getTag();
				mLevelNameView.setText(levelNames[index]);
				mLevelDescView.setText(levelDescs[index]);
			}
		};
		// For count 7 the loop runs i 0..6 with tags 0..6 and drawables sl_feedback_emoji_1..7;
		// for other counts, e.g. 5, begin becomes 1 and count 6, so i runs 1..5, tags stay 0..4
		// and drawables shift to sl_feedback_emoji_2..6.
		int begin = 0;
		if (count != 7) {
			begin = 1;
			count++;
		}
		for (int i = begin, tag = 0; i < count; ++i, ++tag) {
			int dim = (int) getContext().getResources().getDimension(
					R.dimen.dm_home_train_dialog_image_button_width);

			ImageButton button = new ImageButton(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.width = dim;
			String name = String.format("sl_feedback_emoji_%d", i + 1);
			Drawable drawable = ContextCompat.getDrawable(
					context,
					context.getResources().getIdentifier(name, "drawable",
							context.getPackageName()));
			int blue = context.getResources().getColor(R.color.font_blue);
			button.setBackgroundResource(0);
			button.setImageDrawable(drawable);

			button.setColorFilter(blue);
			button.setTag(tag);
			button.setOnClickListener(clickListener);
			button.setScaleType(ImageView.ScaleType.CENTER);
			imageGroup.addView(button, params);
			// The first button created starts selected, so the texts are filled before any tap.
			if (selectedButton == null) {
				selectedButton = button;
				selectedButton.setSelected(true);
				mLevelNameView.setText(levelNames[tag]);
				mLevelDescView.setText(levelDescs[tag]);
			}
		}
	}

	public FeedbackDialog setTitleText(String title) {
		TextView view = (TextView) findViewById(R.id.tv_feedback_title);
		view.setText(title);
		return this;
	}

	/**
	 * Routes the resource title into the layout's own title text view rather than the window
	 * title.
	 */
	@Override
	public void setTitle(int titleId) {
		setTitleText(getContext().getString(titleId));
	}

	public FeedbackDialog setConfirmListener(
			final DialogInterface.OnClickListener confirmListener) {
		Button button = (Button) findViewById(R.id.btn_feedback_confirm);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does not dismiss the dialog; the listener receives the selected tag as which.
				Integer tag = (Integer) selectedButton.getTag();
				if (confirmListener != null) {
					confirmListener.onClick(FeedbackDialog.this, tag);
				}
			}
		});
		return this;
	}

	public static FeedbackDialog create(Context context, int count,
			int planType) {
		FeedbackDialog dialog = new FeedbackDialog(context);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setupFeedback(count, planType);
		return dialog;
	}
}
