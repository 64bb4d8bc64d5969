/*
 * Guide step where the user marks shape items for four body parts: chest, abdomen, buttock and
 * arm. loadPositions takes the part Position list from the host's profile, hides parts whose
 * position is -1 and gives each part a detail list. addItems fills each part's collapsible content
 * with checkable rows that write codes into that list. Header clicks open and close parts through
 * animateContent, with expandedContent tracking the one open part. The next button saves the list
 * to the profile, and onHiddenChanged resets or rebuilds this state each time the step is shown
 * again.
 */
package com.jaltaren.loseweight.ui.fragment.guide;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.db.entity.Position;
import com.jaltaren.loseweight.db.entity.Profile;
import com.jaltaren.loseweight.ui.activity.MainGuideActivity;
import com.jaltaren.loseweight.ui.fragment.base.BaseFragment;
import com.jaltaren.loseweight.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class ShapeDemandFragment extends BaseFragment implements View.OnClickListener
{
	@Bind(R.id.item_chest_image)
	ImageView chestImageView;

	@Bind(R.id.item_abdomen_image)
	ImageView abdomenImageView;

	@Bind(R.id.item_buttock_image)
	ImageView buttockImageView;

	@Bind(R.id.item_arm_image)
	ImageView armImageView;

	@Bind(R.id.item_chest_layout)
	View chestLayout;

	@Bind(R.id.item_abdomen_layout)
	View abdomenLayout;

	@Bind(R.id.item_buttock_layout)
	View buttockLayout;

	@Bind(R.id.item_arm_layout)
	View armLayout;

	@Bind(R.id.item_chest_content)
	View chestContentLayout;

	@Bind(R.id.item_abdomen_content)
	View abdomenContentLayout;

	@Bind(R.id.item_buttock_content)
	View buttockContentLayout;

	@Bind(R.id.item_arm_content)
	View armContentLayout;

	@Bind(R.id.item_chest_content_layout)
	LinearLayout chestContent;

	@Bind(R.id.item_abdomen_content_layout)
	LinearLayout abdomenContent;

	@Bind(R.id.item_buttock_content_layout)
	LinearLayout buttockContent;

	@Bind(R.id.item_arm_content_layout)
	LinearLayout armContent;

	@Bind(R.id.next_step)
	Button nextButton;

	@Bind(R.id.fragment_content)
	View fragmentContentView;

	@Bind(R.id.item_chest_selection)
	TextView chestSelectionTextView;

	@Bind(R.id.item_abdomen_selection)
	TextView abdomenSelectionTextView;

	@Bind(R.id.item_buttock_selection)
	TextView buttockSelectionTextView;

	@Bind(R.id.item_arm_selection)
	TextView armSelectionTextView;

	@Bind(R.id.item_chest_scroll_view)
	ScrollView chestScrollView;

	@Bind(R.id.item_abdomen_scroll_view)
	ScrollView abdomenScrollView;

	@Bind(R.id.item_buttock_scroll_view)
	ScrollView buttockScrollView;

	@Bind(R.id.item_arm_scroll_view)
	ScrollView armScrollView;

	@Bind(R.id.fragment_title)
	TextView titleTextView;

	/**
	 * Height each part opens to, indexed by part; adjustHeights sets it to the smaller of the
	 * part's full height and the space left below the headers.
	 */
	private float[] expandHeights;
	/**
	 * Full content height of each part, computed in addItems from its row count.
	 */
	private float chestHeight, abdomenHeight, buttockHeight, armHeight;

	/**
	 * Created anew on each header click, driving the "number" property toward that part's height.
	 */
	private ObjectAnimator chestAnimator, abdomenAnimator, buttockAnimator, armAnimator;

	/**
	 * The content view now open, or null after the open part was toggled shut; animateContent
	 * compares it by reference with the four content views.
	 */
	private View expandedContent;

	/**
	 * Cast from the hosting activity in onAttach, so that activity must implement GuideHost or the
	 * cast throws.
	 */
	private GuideHost host;

	private Profile profile;

	/**
	 * Positions whose position value is not -1, in list order. The first one's part opens on show,
	 * and the last one's content is marked selected.
	 */
	private List<Position> visiblePositions;

	/**
	 * Parallel arrays indexed by part: 0 chest, 1 abdomen, 2 buttock, 3 arm. They are built in
	 * onActivityCreated after binding, so loadPositions can only run after that.
	 */
	private View[] partLayouts;
	private View[] partContentLayouts;
	private TextView[] selectionTextViews;
	private LinearLayout[] contentContainers;
	/**
	 * Reset to zero for every part when the gender changes, because the rows are then rebuilt
	 * unchecked.
	 */
	private int[] selectedCounts; // 当前选择条目数

	/**
	 * Gender the rows were built for: 0 selects the male resources and codes, any other value the
	 * female ones. Compared with the host's gender to detect a change.
	 */
	private int gender;

	private int target;

	private List<Position> positions;

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		host = (GuideHost) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_guide_shape_demand, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		ButterKnife.bind(this, view);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		ButterKnife.unbind(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		titleTextView.setText(getString(R.string.guide_shape_demand_title));

		// These arrays must exist before loadPositions, which indexes partLayouts and
		// partContentLayouts by list index.
		partLayouts = new View[] { chestLayout, abdomenLayout, buttockLayout, armLayout };
		partContentLayouts = new View[] { chestContentLayout, abdomenContentLayout, buttockContentLayout,
				armContentLayout };
		selectionTextViews = new TextView[] { chestSelectionTextView, abdomenSelectionTextView,
				buttockSelectionTextView, armSelectionTextView };
		contentContainers = new LinearLayout[] { chestContent, abdomenContent, buttockContent, armContent };
		selectedCounts = new int[] { 0, 0, 0, 0 };

		profile = host.getProfile();
		positions = profile.getPositions();
		target = profile.getTarget();
		gender = host.getPostBasic().getGender();

		loadPositions();

		// addItems computes chestHeight and the other full heights, so it must run before
		// expandHeights copies those float values.
		addItems();
		updateImageStates();

		expandHeights = new float[] { chestHeight, abdomenHeight, buttockHeight, armHeight };

		// Needs at least one visible part, and visiblePositions is only built when the profile
		// holds four or more positions. A Position's position value serves as the part index into
		// the arrays.
		final int position = visiblePositions.get(0).position;
		expandedContent = partContentLayouts[position];
		partLayouts[position].setSelected(true);
		partContentLayouts[visiblePositions.get(visiblePositions.size() - 1).position].setSelected(true);

		// Deferred until after layout, because adjustHeights starts from
		// fragmentContentView.getHeight(), which reads zero before the first layout pass.
		fragmentContentView.post(new Runnable()
		{
			@Override
			public void run()
			{
				adjustHeights(position);
			}
		});

		chestLayout.setOnClickListener(this);
		abdomenLayout.setOnClickListener(this);
		buttockLayout.setOnClickListener(this);
		armLayout.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	/**
	 * Re-reads positions from the profile, fills in default detail lists and sets each part's
	 * visibility, treating list index i as part index i.
	 */
	private void loadPositions()
	{
		profile = host.getProfile();
		positions = profile.getPositions();

		if (positions.size() >= 4)
		{
			visiblePositions = new ArrayList<>();

			for (int i = 0; i < positions.size(); i++)
			{
				// Rebuilds a detail list when none exists or when the stored gender differs from
				// the host's. onHiddenChanged calls this before updating gender, so a gender
				// switch discards earlier choices.
				if (positions.get(i).detail == null || gender != host.getPostBasic().getGender())
				{
					// One slot per detail item of the part, -1 meaning not chosen
					List<Integer> detail = new ArrayList<>();

					// Slot counts: chest has 2 for gender 0 and 1 otherwise, abdomen 2, buttock 4,
					// arm 2. addItem writes row i into slot i, so each count must cover the rows
					// in the matching detail string array.
					if (host.getPostBasic().getGender() == 0 || i != 0)
					{
						detail.add(-1);
					}

					detail.add(-1);

					if (i == 2)
					{
						detail.add(-1);
						detail.add(-1);
					}

					positions.get(i).detail = detail;
				}

				// A position of -1 hides the part's header and content and keeps the part out of
				// visiblePositions.
				if (positions.get(i).position == -1)
				{
					partLayouts[i].setVisibility(View.GONE);
					partContentLayouts[i].setVisibility(View.GONE);
				}
				else
				{
					partLayouts[i].setVisibility(View.VISIBLE);
					partContentLayouts[i].setVisibility(View.VISIBLE);
					visiblePositions.add(positions.get(i));
				}
			}
		}
	}

	/**
	 * Shrinks the open part to zero height and reopens the first visible part at its capped
	 * height, as on first show.
	 */
	private void resetSelection()
	{
		final int position = visiblePositions.get(0).position;

		if (expandedContent != null)
		{
			expandedContent.getLayoutParams().height = 0;
			expandedContent.requestLayout();
		}

		expandedContent = partContentLayouts[position];
		partLayouts[position].setSelected(true);
		partContentLayouts[visiblePositions.get(visiblePositions.size() - 1).position].setSelected(true);

		adjustHeights(position);
	}

	/**
	 * An open part gets the content view's height minus one header per visible part. Example:
	 * content 1000px, headers 100px and four visible parts leave 600px. A chest needing 450px
	 * opens at 450px with its scroll bar hidden, while a buttock needing 700px is capped at 600px
	 * and scrolls.
	 */
	private void adjustHeights(final int position)
	{
		float itemsHeight = (float) getResources().getDimensionPixelOffset(R.dimen.guide_item_height) * visiblePositions.size();
		int contentHeight = fragmentContentView.getHeight();

		if (contentHeight - itemsHeight < chestHeight)
		{
			expandHeights[0] = contentHeight - itemsHeight;
		}
		else
		{
			expandHeights[0] = chestHeight;
			chestScrollView.setVerticalScrollBarEnabled(false);
		}

		if (contentHeight - itemsHeight < abdomenHeight)
		{
			expandHeights[1] = contentHeight - itemsHeight;
		}
		else
		{
			expandHeights[1] = abdomenHeight;
			abdomenScrollView.setVerticalScrollBarEnabled(false);
		}

		if (contentHeight - itemsHeight < buttockHeight)
		{
			expandHeights[2] = contentHeight - itemsHeight;
		}
		else
		{
			expandHeights[2] = buttockHeight;
			buttockScrollView.setVerticalScrollBarEnabled(false);
		}

		if (contentHeight - itemsHeight < armHeight)
		{
			expandHeights[3] = contentHeight - itemsHeight;
		}
		else
		{
			expandHeights[3] = armHeight;
			armScrollView.setVerticalScrollBarEnabled(false);
		}

		// Only the part given by position is resized here.
		expandedContent.getLayoutParams().height = (int) expandHeights[position];
		expandedContent.requestLayout();
	}

	/**
	 * Row i of a part takes title i and description i, so each items array must be at least as
	 * long as its describes array.
	 */
	private void addItems()
	{
		String[] chestItems = getResources().getStringArray(
				gender == 0 ? R.array.guide_chest_item_male : R.array.guide_chest_item_female);
		String[] abdomenItems = getResources().getStringArray(
				gender == 0 ? R.array.guide_abdomen_item_male : R.array.guide_abdomen_item_female);
		String[] buttockItems = getResources().getStringArray(
				gender == 0 ? R.array.guide_buttock_item_male : R.array.guide_buttock_item_female);
		String[] armItems = getResources().getStringArray(
				gender == 0 ? R.array.guide_arm_item_male : R.array.guide_arm_item_female);

		String[] chestDescribes = getResources().getStringArray(
				gender == 0 ? R.array.guide_chest_detail_item_male : R.array.guide_chest_detail_item_female);
		String[] abdomenDescribes = getResources().getStringArray(
				gender == 0 ? R.array.guide_abdomen_detail_item_male : R.array.guide_abdomen_detail_item_female);
		String[] buttockDescribes = getResources().getStringArray(
				gender == 0 ? R.array.guide_buttock_detail_item_male : R.array.guide_buttock_detail_item_female);
		String[] armDescribes = getResources().getStringArray(
				gender == 0 ? R.array.guide_arm_detail_item_male : R.array.guide_arm_detail_item_female);

		for (int i = 0; i < chestDescribes.length; i++)
		{
			// The last argument is the code stored when the row is checked. Chest rows count down
			// from 6 for gender 0 (6, 5, …) and up from 5 otherwise.
			addItem(chestItems[i], chestDescribes[i], 0, i, gender == 0 ? 6 - i : i + 5);
		}
		for (int i = 0; i < abdomenDescribes.length; i++)
		{
			addItem(abdomenItems[i], abdomenDescribes[i], 1, i, i + 4);
		}
		for (int i = 0; i < buttockDescribes.length; i++)
		{
			addItem(buttockItems[i], buttockDescribes[i], 2, i, gender == 0 ? i + 4 : i + 3);
		}
		for (int i = 0; i < armDescribes.length; i++)
		{
			addItem(armItems[i], armDescribes[i], 3, i, i + 3);
		}

		// Full height is rows times row height, plus the divider height, plus 1dp. Example: 3 rows
		// of 120px, a 2px divider and 1dp converting to 3px give 365px.
		float itemHeight = getResources().getDimensionPixelOffset(R.dimen.guide_item_item_height);
		float lineHeight = getResources().getDimension(R.dimen.guide_item_line_real_height);
		chestHeight = itemHeight * chestDescribes.length + lineHeight + DensityUtils.dpToPx(getContext(), 1.0F);
		abdomenHeight = itemHeight * abdomenDescribes.length + lineHeight + DensityUtils.dpToPx(getContext(), 1.0F);
		buttockHeight = itemHeight * buttockDescribes.length + lineHeight + DensityUtils.dpToPx(getContext(), 1.0F);
		armHeight = itemHeight * armDescribes.length + lineHeight + DensityUtils.dpToPx(getContext(), 1.0F);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.next_step:
				// Saves the edited list before leaving. The button stays disabled so repeated taps
				// cannot switch steps twice, and onHiddenChanged enables it when this step is
				// shown again.
				profile.setPositions(positions);
				nextButton.setEnabled(false);
				host.switchStep(MainGuideActivity.GuideStep.SHAPE_DEMAND, MainGuideActivity.GuideStep.INJURY_STATE, true);
				break;
			case R.id.item_chest_layout:
				// Headers stay disabled until onAnimationEnd, so only one open or close animation
				// runs at a time.
				setLayoutsEnabled(false);
				// The animated value ends at the chest's capped height; animateContent turns each
				// value into heights for the chest and for the part already open.
				chestAnimator = ObjectAnimator.ofFloat(this, "number", expandHeights[0]);
				chestAnimator.setDuration(200);
				animateContent(chestAnimator, chestContentLayout, expandHeights[0]);
				chestAnimator.start();
				break;
			case R.id.item_abdomen_layout:
				setLayoutsEnabled(false);
				abdomenAnimator = ObjectAnimator.ofFloat(this, "number", expandHeights[1]);
				abdomenAnimator.setDuration(200);
				animateContent(abdomenAnimator, abdomenContentLayout, expandHeights[1]);
				abdomenAnimator.start();
				break;
			case R.id.item_buttock_layout:
				setLayoutsEnabled(false);
				buttockAnimator = ObjectAnimator.ofFloat(this, "number", expandHeights[2]);
				buttockAnimator.setDuration(200);
				animateContent(buttockAnimator, buttockContentLayout, expandHeights[2]);
				buttockAnimator.start();
				break;
			case R.id.item_arm_layout:
				setLayoutsEnabled(false);
				armAnimator = ObjectAnimator.ofFloat(this, "number", expandHeights[3]);
				armAnimator.setDuration(200);
				animateContent(armAnimator, armContentLayout, expandHeights[3]);
				armAnimator.start();
				break;
		}
	}

	private void animateContent(ObjectAnimator animator, final View content, final float expandHeight)
	{
		// Height of the part now open, or 0 when none is open; that part shrinks from this height.
		int expandContentHeight = 0;
		if (expandedContent == chestContentLayout)
		{
			expandContentHeight = (int) expandHeights[0];
		}
		else if (expandedContent == abdomenContentLayout)
		{
			expandContentHeight = (int) expandHeights[1];
		}
		else if (expandedContent == buttockContentLayout)
		{
			expandContentHeight = (int) expandHeights[2];
		}
		else if (expandedContent == armContentLayout)
		{
			expandContentHeight = (int) expandHeights[3];
		}

		// Collapses the expanded part in step with the animated value
		final float ratio = expandContentHeight / expandHeight;

		animator.removeAllUpdateListeners();
		animator.removeAllListeners();
		// Example: chest open at 400, arm clicked with a target of 300, so ratio is 400/300. At
		// value 150 the arm is 150 tall and the chest 400 − 200 = 200; at 300 the arm is 300 and
		// the chest 0. Clicking the open part gives ratio 1 and only shrinks it.
		final int baseHeight = expandContentHeight;
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				int value = (int) ((float) animation.getAnimatedValue());

				// The clicked part is the open one, so it only shrinks from baseHeight.
				if (expandedContent == content)
				{
					expandedContent.getLayoutParams().height = baseHeight - (int) (value * ratio);
					expandedContent.requestLayout();
				}
				else
				{
					content.getLayoutParams().height = value;
					content.requestLayout();

					if (expandedContent != null)
					{
						expandedContent.getLayoutParams().height = baseHeight - (int) (value * ratio);
						expandedContent.requestLayout();
					}
				}
			}
		});
		animator.addListener(new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{

			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
				// Re-enables headers disabled in onClick. Toggling the open part leaves none open;
				// any other part becomes the open one.
				setLayoutsEnabled(true);
				if (expandedContent == content)
				{
					expandedContent = null;
				}
				else
				{
					expandedContent = content;
				}
			}

			@Override
			public void onAnimationCancel(Animator animation)
			{

			}

			@Override
			public void onAnimationRepeat(Animator animation)
			{

			}
		});
	}

	private void setLayoutsEnabled(boolean enabled)
	{
		chestLayout.setEnabled(enabled);
		abdomenLayout.setEnabled(enabled);
		buttockLayout.setEnabled(enabled);
		armLayout.setEnabled(enabled);
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		if (!hidden)
		{
			// loadPositions runs while gender still holds the old value, so on a gender change it
			// rebuilds every detail list. The rows are then rebuilt to match, and each summary
			// returns to not chosen.
			loadPositions();

			if (gender != host.getPostBasic().getGender())
			{
				gender = host.getPostBasic().getGender();
				for (int i = 0; i < contentContainers.length; i++)
				{
					contentContainers[i].removeAllViews();
					selectedCounts[i] = 0;
					selectionTextViews[i].setText(getString(R.string.guide_text_not_choose));
					selectionTextViews[i].setEnabled(true);
				}

				addItems();
				updateImageStates();
			}

			// Runs on every show, with or without a gender change, so the first visible part opens
			// again.
			resetSelection();

			nextButton.setEnabled(true);
		}
		else
		{
			// On hide, clears the selected states set on show and blocks the next button.
			partLayouts[visiblePositions.get(0).position].setSelected(false);
			partContentLayouts[visiblePositions.get(visiblePositions.size() - 1).position].setSelected(false);
			nextButton.setEnabled(false);
		}
	}

	private void updateImageStates()
	{
		// Part images are enabled only for gender 0.
		boolean isMale = gender == 0;
		chestImageView.setEnabled(isMale);
		abdomenImageView.setEnabled(isMale);
		buttockImageView.setEnabled(isMale);
		armImageView.setEnabled(isMale);
	}

	/**
	 * Builds one checkable row in the part's container. A tap toggles the check mark, changes
	 * selectedCounts[part] and writes value into slot detailIndex of the part's detail list, or -1
	 * when unchecked.
	 */
	private void addItem(String title, String describe, final int part, final int detailIndex, final int value)
	{
		RelativeLayout layout = (RelativeLayout) View.inflate(getContext(), R.layout.fragment_guide_content_single_line_item_special_shape, null);
		TextView titleView = (TextView) layout.findViewById(R.id.selection_title);
		final CheckedTextView describeView = (CheckedTextView) layout.findViewById(R.id.selection_describe);

		describeView.setCheckMarkDrawable(R.drawable.guide_item_selected_image_special_shape);
		describeView.setText(describe);
		titleView.setText(title);

		layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Looked up at tap time, so the row writes into whatever list loadPositions last
				// placed in positions.
				List<Integer> detail = positions.get(part).detail;

				if (describeView.isChecked())
				{
					describeView.setChecked(false);
					selectedCounts[part]--;
					detail.set(detailIndex, -1);
				}
				else
				{
					describeView.setChecked(true);
					selectedCounts[part]++;
					detail.set(detailIndex, value);
				}

				// The summary shows not chosen and is enabled while nothing is checked. Otherwise
				// it shows the count and is disabled; for example, two checked rows give "2项".
				if (selectedCounts[part] == 0)
				{
					selectionTextViews[part].setText(getString(R.string.guide_text_not_choose));
					selectionTextViews[part].setEnabled(true);
				}
				else
				{
					selectionTextViews[part].setText(selectedCounts[part] + "项");
					selectionTextViews[part].setEnabled(false);
				}
			}
		});

		contentContainers[part].addView(layout);
	}
}
