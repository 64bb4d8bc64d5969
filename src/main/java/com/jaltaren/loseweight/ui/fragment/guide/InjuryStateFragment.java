/*
 * A guide step where the user ticks bad habits and injuries in two collapsible lists, then submits
 * the profile to get a plan report. initOptionViews builds two-column option rows from string
 * arrays along with one selection list per group. Option listeners record each ticked index in
 * those lists, and onNextStep copies the ticked indexes into the Profile taken from the host
 * activity. Tapping a section header animates that body open while the open one collapses, and
 * expandedBody tracks which body is open. Submission either posts basic info and then the profile,
 * or in modify mode asks a question first and posts the profile alone; a successful report opens
 * PlanReportActivity and finishes the host.
 */
package com.jaltaren.loseweight.ui.fragment.guide;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.db.entity.Position;
import com.jaltaren.loseweight.db.entity.Profile;
import com.jaltaren.loseweight.net.APIError;
import com.jaltaren.loseweight.net.ApiClient;
import com.jaltaren.loseweight.net.ErrorHandler;
import com.jaltaren.loseweight.net.module.request.PostBasic;
import com.jaltaren.loseweight.net.module.request.PostProfile;
import com.jaltaren.loseweight.net.module.response.GetReport;
import com.jaltaren.loseweight.net.module.response.Status;
import com.jaltaren.loseweight.ui.activity.PlanReportActivity;
import com.jaltaren.loseweight.ui.dialog.ConfirmDialog;
import com.jaltaren.loseweight.ui.fragment.base.BaseFragment;
import com.jaltaren.loseweight.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class InjuryStateFragment extends BaseFragment implements
		View.OnClickListener {
    @Bind(R.id.item_vice_layout)
	View viceLayout;
    @Bind(R.id.item_injury_layout)
	View injuryLayout;
    @Bind(R.id.item_vice_content)
	View viceContentLayout;
    @Bind(R.id.item_injury_content)
	View injuryContentLayout;
    @Bind(R.id.next_step)
	Button nextButton;
    @Bind(R.id.fragment_content)
	View fragmentContentView;
    @Bind(R.id.item_vice_content_layout)
	LinearLayout viceContent;
    @Bind(R.id.item_injury_content_layout)
	LinearLayout injuryContent;
    @Bind(R.id.item_vice_selection)
	TextView viceSelectionTextView;
    @Bind(R.id.item_injury_selection)
	TextView injurySelectionTextView;
    @Bind(R.id.item_vice_scroll_view)
	ScrollView viceScrollView;
    @Bind(R.id.item_injury_scroll_view)
	ScrollView injuryScrollView;
    @Bind(R.id.fragment_title)
	TextView titleTextView;

	/**
	 * Number of currently ticked options in each list; it drives the selection summary text.
	 */
	private int injurySelectedCount, viceSelectedCount;
	/**
	 * Full open height of each body in pixels. initOptionViews computes it, and it may be clamped
	 * once the layout has been measured.
	 */
	private float viceExpandedHeight, injuryExpandedHeight;
	private ObjectAnimator viceAnimator, injuryAnimator;
	private Profile profile;
	private GuideHost host;

	/**
	 * The body that is currently open, or null when both are closed. The vice body starts out
	 * open, and onAnimationEnd updates this field.
	 */
	private View expandedBody;
	
	private GetReport report;
	
	/**
	 * Holds one slot per option: the option's own index when it is ticked and -1 otherwise, so
	 * [-1, 1, -1] means only the second option is ticked. Slots are appended in initOptionViews
	 * before any option listener is created.
	 */
	private List<Integer> viceSelections = new ArrayList<Integer>();
	private List<Integer> injurySelections = new ArrayList<Integer>();

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// The host activity must implement GuideHost, or this cast throws ClassCastException. The
		// profile, post data and modify mode all come from the host.
		host =  (GuideHost) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_guide_injury_state, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ButterKnife.bind(this, view);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.unbind(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		titleTextView.setText(getString(R.string.guide_injury_title));

		profile = host.getProfile();

		// This must run before the post below, because it sets the unclamped expanded heights that
		// the runnable compares against.
		initOptionViews();

		// The vice body is treated as open at the start, so the first header tap either collapses
		// it or swaps it for the injury body.
		expandedBody = viceContentLayout;
		viceLayout.setOnClickListener(this);
		injuryLayout.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		// The posted runnable runs after layout, when getHeight returns a real value. The room for
		// a body is the content height minus two header rows: content of 1000px with 100px headers
		// leaves 800px, so a 950px vice body is clamped to 800 and scrolls, while a body that fits
		// gets no scroll bar.
		final float doubleItemHeight = getResources().getDimensionPixelOffset(
				R.dimen.guide_item_height) * 2;
		/* 对body的高度进行测量，得到实际高度，如果展开后的高度比剩余的显示高度大，那么就对body的展开高度进行更新 */
		fragmentContentView.post(new Runnable() {
			@Override
			public void run() {
				int contentHeight = fragmentContentView.getHeight();
				if (contentHeight - doubleItemHeight < viceExpandedHeight) {
					viceExpandedHeight = contentHeight - doubleItemHeight;
					// Only the vice body gets its height applied now, since it is the one shown
					// open; the clamped injury height is used later, when its animation runs.
					viceContentLayout.getLayoutParams().height = (int) viceExpandedHeight;
					viceContentLayout.requestLayout();
				} else {
					viceScrollView.setVerticalScrollBarEnabled(false);
				}

				if (contentHeight - doubleItemHeight < injuryExpandedHeight) {
					injuryExpandedHeight = contentHeight - doubleItemHeight;
				} else {
					injuryScrollView.setVerticalScrollBarEnabled(false);
				}
			}
		});
	}

	/**
	 * Returns null for a slot index past the end of viceSelections. That happens for the empty
	 * second column of the last row when the item count is odd, and the slot then gets no
	 * listener.
	 */
	private View.OnClickListener createViceOptionListener(final int position) {
		if (position > viceSelections.size() - 1) {
			return null;
		}

		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The view's own selected flag decides which way the toggle goes; the list slot
				// and the counter are updated to match it.
				if (view.isSelected()) {
					view.setSelected(false);
					viceSelectedCount--;
					viceSelections.set(position, -1);
				} else {
					view.setSelected(true);
					viceSelectedCount++;
					viceSelections.set(position, position);
				}
				// With nothing ticked, the summary shows the not-chosen text and is enabled.
				// Otherwise it shows the count followed by a unit suffix, so 3 ticks show the
				// number 3, and the label is disabled.
				if (viceSelectedCount == 0) {
					viceSelectionTextView
							.setText(getString(R.string.guide_text_not_choose));
					viceSelectionTextView.setEnabled(true);
				} else {
					viceSelectionTextView.setText(viceSelectedCount + "项");
					viceSelectionTextView.setEnabled(false);
				}
			}
		};
	}

	/**
	 * Uses the same toggle logic as createViceOptionListener, applied to injurySelections,
	 * injurySelectedCount and injurySelectionTextView.
	 */
	private View.OnClickListener createInjuryOptionListener(final int position) {
		if (position > injurySelections.size() - 1) {
			return null;
		}

		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (view.isSelected()) {
					view.setSelected(false);
					injurySelectedCount--;
					injurySelections.set(position, -1);
				} else {
					view.setSelected(true);
					injurySelectedCount++;
					injurySelections.set(position, position);
				}
				if (injurySelectedCount == 0) {
					injurySelectionTextView
							.setText(getString(R.string.guide_text_not_choose));
					injurySelectionTextView.setEnabled(true);
				} else {
					injurySelectionTextView.setText(injurySelectedCount + "项");
					injurySelectionTextView.setEnabled(false);
				}
			}
		};
	}

	private void initOptionViews() {
		String[] viceItems = getResources().getStringArray(
				R.array.guide_vice_item); // 不良习惯
		String[] injuryItems = getResources().getStringArray(
				R.array.guide_injury_item); // 身体伤病

		// Each row holds two options, so the row count rounds up. Five items give 5/2 + 5%2 = 3
		// rows with positions 0 to 4, and the third row's second slot, position 5, stays
		// invisible.
		for (int i = 0; i < viceItems.length / 2 + viceItems.length % 2; i++) {
			LinearLayout optionLayout = (LinearLayout) View.inflate(
					getContext(),
					R.layout.fragment_guide_content_more_choice_item, null);
			View selectionLayoutFirst = optionLayout
					.findViewById(R.id.selection_layout_first);
			View selectionLayoutSecond = optionLayout
					.findViewById(R.id.selection_layout_second);
			TextView selectionTitleFirst = (TextView) optionLayout
					.findViewById(R.id.selection_title_first);
			TextView selectionTitleSecond = (TextView) optionLayout
					.findViewById(R.id.selection_title_second);

			int firstPosition = i * 2;
			final int secondPosition = i * 2 + 1;
			
			// The slot must be added before createViceOptionListener runs below, because that
			// method rejects any position beyond the list size.
			viceSelections.add(-1);
			selectionTitleFirst.setText(viceItems[firstPosition]);
			if (secondPosition > viceItems.length - 1) {
				// 这里设置第二个选项不可见
				selectionLayoutSecond.setVisibility(View.INVISIBLE);
			} else {
				viceSelections.add(-1);
				selectionTitleSecond.setText(viceItems[secondPosition]);
			}

			selectionLayoutFirst
					.setOnClickListener(createViceOptionListener(firstPosition));
			selectionLayoutSecond
					.setOnClickListener(createViceOptionListener(secondPosition));
			viceContent.addView(optionLayout);
		}

		// Mirrors the vice loop for the injury items, filling injurySelections and injuryContent.
		for (int i = 0; i < injuryItems.length / 2 + injuryItems.length % 2; i++) {
			LinearLayout optionLayout = (LinearLayout) View.inflate(
					getContext(),
					R.layout.fragment_guide_content_more_choice_item, null);
			View selectionLayoutFirst = optionLayout
					.findViewById(R.id.selection_layout_first);
			View selectionLayoutSecond = optionLayout
					.findViewById(R.id.selection_layout_second);
			TextView selectionTitleFirst = (TextView) optionLayout
					.findViewById(R.id.selection_title_first);
			TextView selectionTitleSecond = (TextView) optionLayout
					.findViewById(R.id.selection_title_second);

			int firstPosition = i * 2;
			int secondPosition = i * 2 + 1;
			
			selectionTitleFirst.setText(injuryItems[firstPosition]);
			injurySelections.add(-1);
			if (secondPosition > injuryItems.length - 1) {
				// 这里设置第二个选项不可见
				selectionLayoutSecond.setVisibility(View.INVISIBLE);
			} else {
				injurySelections.add(-1);
				selectionTitleSecond.setText(injuryItems[secondPosition]);
			}

			selectionLayoutFirst
					.setOnClickListener(createInjuryOptionListener(firstPosition));
			selectionLayoutSecond
					.setOnClickListener(createInjuryOptionListener(secondPosition));
			injuryContent.addView(optionLayout);
		}

		float optionItemLineHeight = getResources().getDimensionPixelOffset(
				R.dimen.guide_item_item_single_line_height);
		float optionItemContentPaddingBottom = getResources().getDimension(
				R.dimen.guide_item_line_real_height);

		// Open height is the row count times the line height, plus the bottom padding, plus 1dp.
		// For example, 3 rows of 120px with 10px padding and 1dp = 3px give 373px.
		viceExpandedHeight = (viceItems.length / 2 + viceItems.length % 2)
				* optionItemLineHeight + optionItemContentPaddingBottom
				+ DensityUtils.dpToPx(getContext(), 1);
		injuryExpandedHeight = (injuryItems.length / 2 + injuryItems.length % 2)
				* optionItemLineHeight + optionItemContentPaddingBottom
				+ DensityUtils.dpToPx(getContext(), 1);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.next_step:
			onNextStep();
			break;
		case R.id.item_vice_layout:
			// Both headers stay disabled until the animation ends, so a second tap cannot start
			// another animation on the same bodies.
			setOptionsEnabled(false);
			// A fresh animator is built for each tap and runs its value toward the target open
			// height over 200 ms. The actual resizing is done by the listeners that animateSection
			// attaches, so animateSection must be called before start.
			viceAnimator = ObjectAnimator.ofFloat(this, "number",
					viceExpandedHeight);
			viceAnimator.setDuration(200);
			animateSection(viceAnimator, view, viceContentLayout, viceExpandedHeight);
			viceAnimator.start();
			break;
		case R.id.item_injury_layout:
			setOptionsEnabled(false);
			injuryAnimator = ObjectAnimator.ofFloat(this, "number",
					injuryExpandedHeight);
			injuryAnimator.setDuration(200);
			animateSection(injuryAnimator, view, injuryContentLayout, injuryExpandedHeight);
			injuryAnimator.start();
			break;
		default:
			break;
		}
	}

	/**
	 * In modify mode, the dialog's yes and no buttons both post the profile through generatePlan
	 * and differ only in the boolean passed to PostProfile. Otherwise basic info is posted first.
	 */
	private void submitProfile() {
		final PostBasic postBasic = host.getPostBasic();
		if (host.isModifyMode()) {
			ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(),
					R.style.CustomDialogTheme);
			confirmDialog.setTitle(getString(R.string.dialog_title_notice));
			confirmDialog.setMessage(
					getString(R.string.str_skip_test_chapter), true);
			confirmDialog.setCanceledOnTouchOutside(false);
			confirmDialog.setPositiveButton(
					R.string.dialog_positive_button_yes,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Positions are normalized before posting, so the request carries no
							// -1 entries.
							PostProfile postProfile = new PostProfile(profile, true);
							normalizePositions(postProfile);  // 判断部位
							generatePlan(postProfile);
						}
					});
			confirmDialog.setNegativeButton(
					getString(R.string.dialog_negative_button_no),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							PostProfile postProfile = new PostProfile(profile, false);
							normalizePositions(postProfile);
							generatePlan(postProfile);
						}
					});
			confirmDialog.show();
		} else {
			showLoadingDialog("正在为你生成方案");
			// Both requests run on the io scheduler and their results arrive on the main thread.
			// The profile request starts only after the basic-info call has returned.
			ApiClient.getInstance().postBasic(postBasic).subscribeOn(Schedulers.io()).flatMap(new Func1<Response<Status>, Observable<Response<GetReport>>>() {
				@Override
				public Observable<Response<GetReport>> call(Response<Status> response) {
					// Basic info that already exists on the server counts as success, so a
					// repeated submission still reaches postProfile. Any other failure becomes an
					// error that goes straight to onError.
					if (response.isSuccess() || ApiClient.parseError(response).getCode() == APIError.BASIC_INFO_ALREADY_EXISTED) {
						PostProfile postProfile = new PostProfile(profile, false);
						normalizePositions(postProfile);
						return ApiClient.getInstance().postProfile(postProfile);
					} else {
						return Observable.error(ErrorHandler.fromError(ApiClient.parseError(response)));
					}
				}}).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Response<GetReport>>() {
					@Override
					public void onNext(Response<GetReport> reportPlanResponse) {
						fetchPlanResponse(reportPlanResponse);
					}

					@Override
					public void onCompleted() {
						// The button is re-enabled and the loading dialog dismissed both here and
						// in onError, so this runs whichever way the stream ends.
						nextButton.setEnabled(true);
						dismissLoadingDialog();
					}

					@Override
					public void onError(Throwable e) {
						nextButton.setEnabled(true);
						showToast(ErrorHandler.getErrorMessage(e));
						dismissLoadingDialog();
					}

					// On a successful response, the report is passed to PlanReportActivity as a
					// serializable extra and the host activity is finished. A failed response is
					// handed to ErrorHandler, and the user stays on this step.
					private void fetchPlanResponse(Response<GetReport> response) {
						if (response.isSuccess()) {
							report = response.body();
							Intent intent = new Intent(
									getActivity(),
									PlanReportActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("extra_plan_report", report);
							intent.putExtras(bundle);
							startActivity(intent);
							getActivity().finish();
						} else {
							ErrorHandler.handleErrorResponse(response);
						}
					}
				});
		}
	}

	/**
	 * Posts only the profile, with the same result handling as the non-modify path of
	 * submitProfile.
	 */
	private void generatePlan(PostProfile postProfile) {
		showLoadingDialog("正在为你生成方案");
		ApiClient.getInstance().postProfile(postProfile).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Response<GetReport>>() {
			@Override
			public void onNext(Response<GetReport> reportPlanResponse) {
				fetchPlanResponse(reportPlanResponse);
			}

			@Override
			public void onCompleted() {
				nextButton.setEnabled(true);
				dismissLoadingDialog();
			}

			@Override
			public void onError(Throwable e) {
				nextButton.setEnabled(true);
				showToast(ErrorHandler.getErrorMessage(e));
				dismissLoadingDialog();
			}

			private void fetchPlanResponse(Response<GetReport> response) {
				if (response.isSuccess()) {
					report = response.body();
					Intent intent = new Intent(
							getActivity(),
							PlanReportActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable(
							"extra_plan_report", report);
					intent.putExtras(bundle);
					startActivity(intent);
					getActivity().finish();
				} else {
					ErrorHandler.handleErrorResponse(response);
				}
			}
		});
	}
	
	/**
	 * Collapses the currently open body in proportion while the target body grows. factor scales
	 * the animated value onto the open body's height: opening 600px while 900px is open gives
	 * factor 1.5. If the target is already open, it shrinks to 0 instead, and expandedBody
	 * becomes null at the end.
	 */
	private void animateSection(ObjectAnimator animator, View targetTitle, final View targetBody, final float expandedHeight) {
		// Sets the height the open body starts from: the full open height of whichever body
		// expandedBody is, or 0 when none is open. With 0, factor becomes 0 and nothing shrinks.
		final int initialHeight;
		if (this.expandedBody == viceContentLayout) {
			initialHeight = (int) viceExpandedHeight;
		} else if (this.expandedBody == injuryContentLayout) {
			initialHeight = (int) injuryExpandedHeight;
		} else {
			initialHeight = 0;
		}
		// When the target is itself the open body, initialHeight equals its own expanded height
		// truncated to an int. The factor is then about 1, so the body goes from 800 to 0 as the
		// value runs from 0 to 800.
		final float factor = initialHeight / expandedHeight;
		// The listeners are cleared before new ones are added, so only this pair reacts to the
		// animator.
		animator.removeAllUpdateListeners();
		animator.removeAllListeners();
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// The animated value arrives as a boxed float; it is unboxed and then truncated to
				// whole pixels.
				int value = (int) (float) animation.getAnimatedValue();
				if (expandedBody == targetBody) {
					// 隐藏模式
					expandedBody.getLayoutParams().height = initialHeight
							- (int) (value * factor);
					expandedBody.requestLayout();
				} else {
					// The target grows and the open body shrinks in the same frame. With value
					// 300, factor 1.5 and initial height 900, the target is 300 and the other body
					// is 900 - 450 = 450.
					targetBody.getLayoutParams().height = value;
					targetBody.requestLayout();
					if (expandedBody != null) {
						expandedBody.getLayoutParams().height = initialHeight
								- (int) (value * factor);
						expandedBody.requestLayout();
					}
				}
			}
		});
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The headers are re-enabled and expandedBody is toggled: it becomes null after
				// the open body is closed, and becomes the target after a new body is opened.
				setOptionsEnabled(true);
				if (expandedBody == targetBody) {
					expandedBody = null;
				} else {
					expandedBody = targetBody;
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {}

			@Override
			public void onAnimationRepeat(Animator animation) {}
		});
	}

	/**
	 * Affects only the two section headers; the option rows and the next button keep their state.
	 */
	private void setOptionsEnabled(boolean isEnabled) {
		viceLayout.setEnabled(isEnabled);
		injuryLayout.setEnabled(isEnabled);
	}

	private void onNextStep() {
		String[] injuryItems = getResources().getStringArray(
				R.array.guide_injury_item); // 身体伤病
		// Keeps only the ticked slots, whose values equal the option indexes, so the profile
		// receives [1, 3] when the second and fourth options are ticked.
		List<Integer> viceList = new ArrayList<Integer>();
		for(int i = 0; i < viceSelections.size(); i++) {
			if(viceSelections.get(i) != -1) {
				viceList.add(viceSelections.get(i));
			}
		}
		profile.setBadHabits(viceList);

		boolean isHeartDisease = false;
		List<Integer> injuryList = new ArrayList<Integer>();
		for(int i = 0; i < injurySelections.size(); i++) {
			if(injurySelections.get(i) != -1) {
				injuryList.add(injurySelections.get(i));
				// The injury label at the slot's index is compared with a fixed heart-disease
				// label. A match routes submission through a warning dialog.
				if(injuryItems[i].equals("心脏疾病")) {
					isHeartDisease = true;
				}
			}
		}

		profile.setInjuries(injuryList);
 
		if(isHeartDisease) {
			ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), R.style.CustomDialogTheme);
			confirmDialog.setTitle(getString(R.string.dialog_title_heart_disease_notice));
			confirmDialog.setMessage(getString(R.string.str_heart_disease_notice), false);
			// With a single button, the user can only acknowledge the warning and continue to
			// submitProfile.
			confirmDialog.setSingleButton(true);
			confirmDialog.setCanceledOnTouchOutside(false);
			confirmDialog.setPositiveButton(
					R.string.dialog_heart_disease_position_button,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							submitProfile();
						}
					});
			confirmDialog.show();
		} else {
			submitProfile();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The next button is re-enabled whenever the fragment resumes or is shown again.
		nextButton.setEnabled(true);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			nextButton.setEnabled(true);
			// The profile is re-read from the host when this step becomes visible again, so later
			// writes go to the host's current object.
			profile = host.getProfile();
		}
	}

	/**
	 * 判断身体部位，是否有-1，如果有，就去除
	 */
	private void normalizePositions(PostProfile postProfile){
		List<Position> positionList = postProfile.getPositions();

		// A null or empty list leaves postProfile untouched.
		if (positionList != null && positionList.size() > 0){
			if (positionList.get(positionList.size()-1).position != -1) { // 最后一项被选中时，把它的明细并入第一项
				// The merge happens before the filter, so the first entry, now at position 0,
				// survives filtering. Its detail list gets the value 2 and then all of the last
				// entry's details, so it must be non-null and writable. For example, [{-1,[-1]},
				// {3,[7,-1]}] ends as [{0,[2,7]}, {3,[7]}].
				positionList.get(0).position = 0;
				List<Integer> lastDetail = positionList.get(positionList.size()-1).detail;
				List<Integer> firstDetail = positionList.get(0).detail;
				firstDetail.add(2);
				if (lastDetail != null && lastDetail.size() > 0){
					for(Integer detailItem : lastDetail){

						firstDetail.add(detailItem);
					}
				}
			}
			List<Position> positions = new ArrayList<>();
			// Entries whose position is -1 are dropped, and each kept entry gets its detail
			// rebuilt without -1 values. Kept entries must therefore have a non-null detail list.
			for(int i = 0; i < positionList.size(); i++){
				if(positionList.get(i).position != -1){
					List<Integer> detail = new ArrayList<>();
					for(int j = 0; j < positionList.get(i).detail.size(); j++){
						if(positionList.get(i).detail.get(j) != -1){
							detail.add(positionList.get(i).detail.get(j));
						}
					}
					positionList.get(i).detail = detail;
					positions.add(positionList.get(i));
				}
			}
			postProfile.setPositions(positions);
		}
	}
}
