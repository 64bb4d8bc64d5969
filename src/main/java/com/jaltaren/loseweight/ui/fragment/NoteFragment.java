/*
 * Shows two cards for one plan day: a practice card filled from the locally stored DayPlan and a
 * diet card filled from a Food passed in the arguments. Each card has a start button whose action
 * string is resolved to an Intent. onViewCreated reads the day, plan index and food and binds both
 * cards. When a started activity returns, onActivityResult re-reads the day plan for request code
 * 1 and otherwise refetches plans and rebinds the diet card. Starting practice inside MainActivity
 * first asks for confirmation and syncs the day's plan. Both Rx subscriptions are dropped in
 * onDestroy.
 */
package com.jaltaren.loseweight.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.core.DayPlanManager;
import com.jaltaren.loseweight.core.mvp.presenter.ChatDataStore;
import com.jaltaren.loseweight.db.entity.DayPlan;
import com.jaltaren.loseweight.net.ErrorHandler;
import com.jaltaren.loseweight.net.module.response.Food;
import com.jaltaren.loseweight.net.module.response.PlanData;
import com.jaltaren.loseweight.ui.activity.MainActivity;
import com.jaltaren.loseweight.ui.dialog.ConfirmDialog;
import com.jaltaren.loseweight.ui.fragment.base.BaseFragment;
import com.jaltaren.loseweight.utils.UriUtils;
import com.jaltaren.loseweight.utils.PlanUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class NoteFragment extends BaseFragment {

	@Bind(R.id.note_one)
	View dietView;
	@Bind(R.id.note_two)
	View practiceView;

	private int day;
	private int planIndex;
	private Food food;
	private Subscription syncSubscription;
	private Subscription planSubscription;

	public NoteFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		retainState = true;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_note;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Unboxing these casts needs the index and day arguments to be present; food may be
		// missing, in which case bindDiet leaves the diet card unfilled.
		planIndex = (Integer) getArgument("extra_arg_index", null);
		day = (Integer) getArgument("extra_arg_day", null);

		food = (Food) getArgument("extra_food", null);

		ButterKnife.bind(this, view);

		DayPlan dayPlan = DayPlanManager.getInstance().getDayPlan(day);

		bindPractice(dayPlan);
		bindDiet(food);
	}

	/**
	 * Highlights the number in the food name with a larger size and yellow colour, then fills the
	 * card and wires its button; does nothing for a null food.
	 */
	private void bindDiet(Food food) {
		if (food != null) {
			String title = food.name;
			SpannableStringBuilder ssb = new SpannableStringBuilder(title);
			CharSequence subtitle = title;
			// For "Eat 200g" the leading class consumes "Eat ", group 1 captures "200" at indices
			// 4 to 7, and only those characters get the spans; a name with no digits fails
			// matches() and is shown plain.
			Pattern p = Pattern.compile("[^1-9]*(\\d+).*");
			Matcher matcher = p.matcher(title);
			if (matcher.matches()) {
				float size = getResources()
						.getDimension(R.dimen.display_font1);
				int color = getResources().getColor(R.color.cl_yellow);
				AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan((int)size );// 字号
				ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
				int start = matcher.start(1);
				int end = matcher.end(1);
				ssb.setSpan(sizeSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);  
				ssb.setSpan(colorSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE); 
				subtitle =  ssb;
			}else{
				subtitle = title;
			}
			TextView btnStart = (TextView) dietView.findViewById(R.id.btn_note_start);

			// food.status is used directly as an index into the status string array.
			String status = getResources().getStringArray(
					R.array.str_food_status)[food.status];

			btnStart.setText(food.btnTitle);
			btnStart.setEnabled(!food.btnDisabled);
			final String action = food.btnAction;

			btnStart.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = UriUtils.resolveIntent(UriUtils
							.parseAction(action), getActivity());
					// A diet-record target is started for result with code 10210, so its return
					// takes the non-1 branch of onActivityResult and reloads the plans; any other
					// target is started plainly.
					if (intent != null) {
						// getComponent() is dereferenced, so this assumes the intent from resolveIntent
						// is explicit.
						if (intent.getComponent().getClassName()
								.contains("TodayDietRecordActivity")) {
							MobclickAgent.onEvent(getActivity(), "dietRecord");
							startActivityForResult(intent, 10210);
						} else
							startActivity(intent);
					}
				}
			});
			bindCard(dietView, R.string.today_diet, subtitle, food.detail, status,
					true);
		}
	}

	/**
	 * Fills the practice card from the day plan; refreshPractice calls it again, and each call
	 * replaces the button's click listener.
	 */
	private void bindPractice(DayPlan dayPlan) {
		if (dayPlan != null) {
			PlanUtils.reset();
			TextView btnStart = (TextView) practiceView
					.findViewById(R.id.btn_note_start);

			// targetTime is divided by 60000 and rounded up, so 90000 gives 1.5 and shows 2
			// minutes.
			double duration = dayPlan.getTargetTime() / 60000.0;
			int minutes = (int) Math.ceil(duration);
			String status = getString(R.string.str_fm_duration, minutes);

			btnStart.setText(dayPlan.getBtnTitle());
			btnStart.setEnabled(!dayPlan.isBtnDisabled());
			final String action = dayPlan.getBtnAction();
			btnStart.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = UriUtils.resolveIntent(UriUtils
							.parseAction(action), getActivity());
					if (intent != null) {
						// A target inside MainActivity means practice starts here, so the user
						// confirms first and the day's plan is synced; other targets open with
						// request code 1 so the card is refreshed on return.
						if (intent.getComponent().getClassName()
								.contains("MainActivity")) {
							final ConfirmDialog confirmDialog = new ConfirmDialog(
									v.getContext(), R.style.CustomDialogTheme);
							confirmDialog.setMessage(R.string.str_train_in_rest,
									true);
							confirmDialog.setPositiveButton(R.string.str_confirm,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											MobclickAgent.onEvent(getActivity(),
													"startPractice");
											showLoadingDialog(getString(R.string.str_sync_data));
											Subscriber<Boolean> syncSub = new Subscriber<Boolean>() {
												@Override
												public void onCompleted() {
												}

												@Override
												public void onError(
														Throwable e) {
													showToast(R.string.str_sync_failure);
													dismissLoadingDialog();
												}

												@Override
												public void onNext(
														Boolean success) {
													onSyncResult(success);
												}

												void onSyncResult(
														Boolean success) {
													// Requires the host activity to be MainActivity;
													// with a data store present it refreshes remote data
													// and then loads local data, and this method
													// dismisses the loading dialog only when the store
													// is missing.
													ChatDataStore dataStore = ((MainActivity) getActivity())
															.getDataStore();
													if (dataStore != null) {
														dataStore.refreshRemote();
														dataStore.loadLocal();
													} else {
														dismissLoadingDialog();
													}
												}
											};
											syncSubscription = DayPlanManager
													.getInstance()
													.syncPlan(day)
													.observeOn(
															AndroidSchedulers
																	.mainThread())
													.subscribe(syncSub);

										}
									});
							confirmDialog
									.setNegativeButton(
											R.string.str_cancel,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
												}
											});
							confirmDialog.show();
						} else {
							startActivityForResult(intent, 1);
							// 1 is request code
						}
					}
				}
			});
			bindCard(practiceView, R.string.today_practice, dayPlan.getName(),
					dayPlan.getDetail(), status, true);
		}
	}

	/**
	 * Shared by both cards: each card is an included layout with the same child ids, so lookups
	 * are scoped to the include view.
	 */
	private void bindCard(View include, int titleId, CharSequence subtitle,
			CharSequence detail, String status, boolean statusEnabled) {
		((TextView) include.findViewById(R.id.tv_note_title)).setText(titleId);
		((TextView) include.findViewById(R.id.tv_note_subtitle))
				.setText(subtitle);
		((TextView) include.findViewById(R.id.tv_note_description))
				.setText(detail);
		TextView tvStatus = (TextView) include.findViewById(R.id.tv_note_flag);
		tvStatus.setText(status);
		tvStatus.setEnabled(statusEnabled);
	}

	private void refreshPractice() {
		DayPlan dayPlan = DayPlanManager.getInstance().getDayPlan(day);
		bindPractice(dayPlan);
	}

	/**
	 * Refetches all plans and rebinds the diet card from the entry at planIndex; for planIndex 2
	 * the list needs at least three plans, otherwise the card keeps its old content.
	 */
	private void loadPlans() {
		showLoadingDialog(getString(R.string.str_loading));

		Subscriber<PlanData> planSubscriber = new Subscriber<PlanData>() {
			@Override
			public void onCompleted() {
				dismissLoadingDialog();
			}

			@Override
			public void onError(Throwable e) {
				dismissLoadingDialog();
				// A blank error message shows no toast, but the loading dialog is closed either
				// way.
				String message = ErrorHandler.getErrorMessage(e);
				if (!TextUtils.isEmpty(message)) {
					showToast(message);
				}
			}

			@Override
			public void onNext(PlanData data) {
				onPlansLoaded(data);
			}

			void onPlansLoaded(PlanData data) {
				if (data != null && data.plans != null
						&& data.plans.size() > planIndex) {
					food = data.plans.get(planIndex).food;
					bindDiet(food);
				}
			}
		};

		planSubscription = DayPlanManager
				.getInstance()
				.fetchPlans()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(planSubscriber);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 comes from the practice button; every other code, including the diet
		// record's 10210, reloads plans.
		if (1 == requestCode) {
			refreshPractice();
		} else {
			loadPlans();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		food = null;
		// Unsubscribing keeps sync and plan callbacks from touching this fragment's views after
		// destruction.
		if (syncSubscription != null) syncSubscription.unsubscribe();
		if (planSubscription != null) planSubscription.unsubscribe();
		ButterKnife.unbind(this);
	}
}
