/*
 * Shows the home screen: a header with the plan's duration, fat burned and day count, and a tab
 * strip with one swipeable page per plan day. Views are bound in onViewCreated. onActivityCreated
 * then builds the presenter with this fragment as its HomeView and registers it with the host
 * activity. It either initialises the views at once or, when the activity's flag is set, asks the
 * user to confirm and syncs today's plan first. initViews and pull-to-refresh both run the
 * presenter's refreshRemote and loadLocal, and the presenter can call back into showPlan and the
 * refresh methods.
 */
package com.jaltaren.loseweight.ui.fragment.main;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.core.DayPlanManager;
import com.jaltaren.loseweight.core.mvp.presenter.ChatDataStore;
import com.jaltaren.loseweight.core.mvp.view.HomeView;
import com.jaltaren.loseweight.base.AppPreferences;
import com.jaltaren.loseweight.db.entity.DayPlan;
import com.jaltaren.loseweight.net.module.response.Food;
import com.jaltaren.loseweight.net.module.response.PlanData;
import com.jaltaren.loseweight.ui.activity.MainActivity;
import com.jaltaren.loseweight.ui.activity.adapter.FragmentPageInfo;
import com.jaltaren.loseweight.ui.activity.adapter.TabPagerAdapter;
import com.jaltaren.loseweight.ui.dialog.ConfirmDialog;
import com.jaltaren.loseweight.ui.fragment.NoteFragment;
import com.jaltaren.loseweight.ui.fragment.base.BaseFragment;
import com.jaltaren.loseweight.ui.widget.ShapeIndicatorView;
import com.jaltaren.loseweight.utils.DateUtils;
import com.jaltaren.loseweight.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class HomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, HomeView {

    @Bind(R.id.tab_layout)
    TabLayout mTabLayout;
    @Bind(R.id.shape_indicator)
    ShapeIndicatorView mShapeIndicator;
    @Bind(R.id.view_pager)
    ViewPager mViewPager;
    @Bind(R.id.tv_duration)
    TextView mDurationView;
    @Bind(R.id.tv_burn_fat)
    TextView mBurnFatView;
    @Bind(R.id.tv_add_up_day)
    TextView mDaysView;
    @Bind(R.id.fragment_home_title)
    TextView titleTextView;

    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    /**
     * Created in onActivityCreated, so it is null before then; initViews and onRefresh both depend
     * on it.
     */
    private ChatDataStore presenter;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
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

        // Built here because onViewCreated has already run, so the bound views exist by the time
        // the presenter is used.
        presenter = new ChatDataStore(this);

        MainActivity activity = (MainActivity) getActivity();
        boolean restToTrain = false;
        if (activity != null) {
            activity.setChatSelectedListener(presenter);
            // Without a host activity the flag stays false and the views are initialised directly.
            restToTrain = activity.homeDeleteRest;
        }
        // On confirm, today's plan is synced and the views are set up only after a value arrives.
        // On cancel nothing runs, so initViews is not called in this pass.
        if (restToTrain) {
            final ConfirmDialog dialog = new ConfirmDialog(getActivity(), R.style.CustomDialogTheme);
            dialog.setMessage(R.string.str_train_in_rest, true);
            dialog.setPositiveButton(R.string.str_confirm, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MobclickAgent.onEvent(getActivity(), "startPractice");
                    showLoadingDialog(getString(R.string.str_sync_data));

                    Subscriber<Object> subscriber = new Subscriber<Object>() {

                        @Override
                        public void onNext(Object synced) {
                            // Any emitted value, true or false, leads to initViews; only the cast
                            // depends on the value being a Boolean.
                            onSynced((Boolean) synced);
                        }

                        @Override
                        public void onCompleted() {
                            dismissLoadingDialog();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed sync shows a toast and leaves the views uninitialised.
                            showToast(R.string.str_sync_failure);
                            dismissLoadingDialog();
                        }

                        public void onSynced(Boolean synced) {

                            initViews();
                        }

                    };
                    DayPlanManager manager = DayPlanManager.getInstance();
                    // Results are delivered on the main thread because the subscriber touches
                    // views and dialogs.
                    manager.syncPlan(DateUtils.getToday())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(subscriber);

                }
            });
            dialog.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dialog.show();
        } else {
            initViews();
        }
        LogUtils.log("homeUserId", AppPreferences.getInstance().getString(AppPreferences.KEY_USER_ID, ""));
    }


    private void initViews() {
        mRefreshLayout.setOnRefreshListener(this);
        // Clears the header to zeros first; the null title leaves the current title text as it is.
        showHeader(0, 0, 0, 0, null);
        presenter.refreshRemote();
        presenter.loadLocal();
        int tabTextColor = getResources().getColor(R.color.cl_black);
        int selectedTabTextColor = getResources().getColor(R.color.font_blue);
        // Unselected tabs use black text and the selected tab uses the blue font colour.
        mTabLayout.setTabTextColors(tabTextColor, selectedTabTextColor);
    }

    @Override
    public void showPlan(PlanData plan) {
        // A null plan leaves the tabs, pager and header unchanged.
        if (plan != null) {
            showHeader(plan.cost.dayIndex, plan.cost.allCount, plan.cost.fat, plan.cost.time, plan.title);
            List<PlanData.Plan> items = plan.plans;
            TabPagerAdapter adapter = new TabPagerAdapter(getActivity(), getActivity().getSupportFragmentManager());

            // Keeps the current selection across reloads; -1 means no tab is selected yet, which
            // falls back to the first page.
            int index = mTabLayout.getSelectedTabPosition();
            if (index == -1) {
                index = 0;
            }
            int today = DateUtils.getToday();
            for (int i = 0; i < items.size(); i++) {
                PlanData.Plan planItem = items.get(i);

                FragmentPageInfo info = createDayPage(i, planItem.date, planItem.train, planItem.food);
                adapter.addPage(null, info.arguments, info.fragmentClass);
                TabLayout.Tab tab = null;
                // Existing tabs are reused and only relabelled, so reloads keep their order and
                // selection; new tabs are added only past the current tab count.
                if (i < mTabLayout.getTabCount()) {
                    tab = mTabLayout.getTabAt(i);
                } else {
                    // Today's tab is selected when tabs are created for the first time
                    boolean selected = index == i;
                    // Each addTab with selected true selects that tab, so on the first build tab 0
                    // is selected first and a later today tab takes over. Example: six items with
                    // today at position 3 give index 3, and the pager opens on page 3.
                    if (planItem.date == today) {
                        index = i;
                        selected = true;
                    }
                    tab = mTabLayout.newTab();
                    mTabLayout.addTab(tab, selected);
                }
                if (tab != null) {
                    tab.setText(info.label);
                }
            }
            // The old adapter is read before the swap so it can be refreshed after the new one is
            // in place.
            TabPagerAdapter oldAdapter = (TabPagerAdapter) mViewPager.getAdapter();

            mViewPager.setAdapter(adapter);
            mViewPager.setCurrentItem(index);
            // The indicator is tied to both the tab strip and the pager, after the pager has its
            // new adapter.
            mShapeIndicator.setupWithTabLayout(mTabLayout);
            mShapeIndicator.setupWithViewPager(mViewPager);
            if (oldAdapter != null) {
                oldAdapter.refresh();
            }
        }
    }

    private void showHeader(int dayIndex, int allCount, int fat, int time, String title) {
        if (title != null) {
            titleTextView.setText(title);
        }
        // time is in milliseconds and is shown as whole minutes: 150000 gives 150000 / 60000 = 2,
        // with the remainder dropped.
        mDurationView.setText(String.valueOf(time / 60000));
        mBurnFatView.setText(String.valueOf(fat));
        mDaysView.setText(String.valueOf(dayIndex));
    }

    /**
     * Builds the arguments and tab label for one day page; every page is a NoteFragment.
     */
    private FragmentPageInfo createDayPage(final int index, int day, DayPlan dayPlan, Food foodItem) {
        Bundle args = new Bundle();
        args.putInt("extra_arg_index", index);
        args.putInt("extra_arg_day", day);
        args.putParcelable("extra_food", foodItem);

        String label;
        // Today's tab shows the first character of the today string; other days show their day of
        // the month.
        if (DateUtils.getToday() == day) {
            label = getString(R.string.str_today).substring(0, 1);
        } else {
            // day counts the days since the epoch
            Calendar calendar = Calendar.getInstance();
            // The long literal keeps the product in long arithmetic: day 20000 gives
            // 1,728,000,000,000 ms, far beyond int range. The day of the month is then read in the
            // device's default time zone.
            calendar.setTimeInMillis(day * 86400000L);
            label = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        }

        return new FragmentPageInfo(label, NoteFragment.class, args);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // The guard skips the call once unbinding has set the field to null.
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(refreshing);
        }
    }

    @Override
    public boolean isRefreshing() {
        return mRefreshLayout.isRefreshing();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh repeats the loads that initViews starts, in the same order.
        presenter.refreshRemote();
        presenter.loadLocal();
    }
}
