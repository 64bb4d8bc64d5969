/*
 * Shows one day's training and diet data as two switchable tabs. onCreate reads the date, train id
 * and initial tab from the intent and, when a train id is given, fetches that day's content off
 * the main thread. The train and menu entities are stored, and tabs are built only once the
 * request completes with a train. Tab fragments read the data back through getTrain and getMenu.
 * Tabs are fragments tagged by tab name and are hidden and shown rather than recreated; currentTab
 * tracks the visible one.
 */
package com.jaltaren.loseweight.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.net.ApiClient;
import com.jaltaren.loseweight.net.ErrorHandler;
import com.jaltaren.loseweight.net.module.response.GetDateContent;
import com.jaltaren.loseweight.ui.activity.base.ToolbarActivity;
import com.jaltaren.loseweight.ui.fragment.data.DataFragmentHost;
import com.jaltaren.loseweight.ui.fragment.data.DataTodayDietFragment;
import com.jaltaren.loseweight.ui.fragment.data.DataTodayPracticeFragment;

import retrofit2.Response;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TodayDataActivity extends ToolbarActivity implements DataFragmentHost{

    @Bind(R.id.data_today_practice_title)
    TextView practiceTextView;
    @Bind(R.id.data_today_diet_title)
    TextView dietTextView;

    /**
     * Tag of the visible tab fragment: "today_data_practice" or "today_data_diet" when a title is
     * tapped, otherwise the initial dataType.
     */
    private String currentTab;

    private GetDateContent.TrainEntity trainEntity;
    private GetDateContent.MenuEntity menuEntity;

    /**
     * Initial tab; falls back to practice when the extra is missing or empty.
     */
    private String dataType;
    private Subscription dataSubscription;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_data);
        ButterKnife.bind(this);

        backEnabled = true;

        // -1 when the extra is absent; the value goes to the server unchanged.
        int today = getIntent().getIntExtra("today_date", -1);
        String trainId = getIntent().getStringExtra("today_data_train_id");
        dataType = getIntent().getStringExtra("today_data_type");
        if (TextUtils.isEmpty(dataType)) {
            dataType = "today_data_practice";
        }

        // Without a train id nothing is fetched, setupTabs never runs and the titles get no click
        // listeners.
        if (!TextUtils.isEmpty(trainId)) {
            showLoadingDialog(getString(R.string.str_dialog_downloading));
            dataSubscription = ApiClient.getInstance()
                    .getDateContent(trainId, today)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Response<GetDateContent>>() {
                        @Override
                        public void onNext(Response<GetDateContent> getDateContentResponse) {
                            handleResponse(getDateContentResponse);
                        }

                        @Override
                        public void onCompleted() {
                            dismissLoadingDialog();
                            // onCompleted is not called after onError, so a failed request never
                            // builds tabs. A non-success response leaves trainEntity null and also
                            // skips them.
                            if (trainEntity!=null) {
                                setupTabs();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissLoadingDialog();
                            showToast(ErrorHandler.getErrorMessage(e));
                        }

                        public void handleResponse(Response<GetDateContent> response) {
                            // Only a successful response fills the entities; otherwise both stay
                            // null and the response goes to ErrorHandler.
                            if (response.isSuccess()) {
                                GetDateContent getDateContent = response.body();
                                trainEntity = getDateContent.train;
                                menuEntity = getDateContent.menu;
                            } else {
                                ErrorHandler.checkResponse(response);
                            }
                        }
                    });
        }
    }

    /**
     * A disabled title marks the selected tab; the other title stays enabled so it can be tapped.
     */
    private void setupTabs() {
        if (dataType.equals("today_data_practice")) {
            practiceTextView.setEnabled(false);
            dietTextView.setEnabled(true);
        } else {
            dietTextView.setEnabled(false);
            practiceTextView.setEnabled(true);
        }

        // Replaces any tab restored with a recreated screen, so the day shows once.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.data_today_fragment,
                createFragment(dataType),
                dataType);
        transaction.commit();
        // Recorded so switchFragment can find and hide this fragment by its tag.
        currentTab = dataType;


        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.data_today_practice_title:
                        // Practice slides in with the right-side animations and diet with the
                        // left-side ones. The title states are updated even when the tab was
                        // already selected.
                        switchFragment("today_data_practice", false);
                        practiceTextView.setEnabled(false);
                        dietTextView.setEnabled(true);
                        break;
                    case R.id.data_today_diet_title:
                        switchFragment("today_data_diet", true);
                        dietTextView.setEnabled(false);
                        practiceTextView.setEnabled(true);
                        break;
                    default:
                        break;
                }
            }
        };
        practiceTextView.setOnClickListener(clickListener);
        dietTextView.setOnClickListener(clickListener);
    }


    @Override
    protected void initToolbar(Toolbar toolbar, TextView titleTextView) {
        super.initToolbar(toolbar, titleTextView);
        // Clears the toolbar title; the tab titles serve as the heading.
        titleTextView.setText("");
    }

    private void switchFragment(String switchTab, boolean left) {

        // Tapping the selected tab does nothing, so the same fragment is not shown or added twice.
        if (switchTab.equals(currentTab)) return;


        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (left) {
            transaction.setCustomAnimations(R.anim.left_enter, R.anim.left_exit);
        } else {
            transaction.setCustomAnimations(R.anim.right_enter, R.anim.right_exit);
        }

        // Hiding instead of removing keeps the old tab's fragment and its state for the next
        // switch.
        if (currentTab != null) {
            Fragment currentFragment = fragmentManager.findFragmentByTag(currentTab);
            if (currentFragment!=null) transaction.hide(currentFragment);
        }

        // The first visit to a tab adds a new fragment tagged with the tab name. Later visits show
        // the fragment already there.
        Fragment switchFragment = fragmentManager.findFragmentByTag(switchTab);
        if (switchFragment!=null) {
            transaction.show(switchFragment);
        } else {
            transaction.add(R.id.data_today_fragment,
                    createFragment(switchTab),
                    switchTab);
        }

        transaction.commit();
        currentTab = switchTab;
    }

    /**
     * Any tag other than practice yields the diet fragment.
     */
    private Fragment createFragment(String tabTag) {
        Fragment fragment;
        if (tabTag.equals("today_data_practice")) {
            fragment = new DataTodayPracticeFragment();
        } else {
            fragment = new DataTodayDietFragment();
        }
        return fragment;
    }




    /**
     * Null until the request has succeeded, so fragments must allow for a missing train.
     */
    @Override
    public GetDateContent.TrainEntity getTrain() {
        return trainEntity;
    }

    @Override
    public GetDateContent.MenuEntity getMenu() {
        return menuEntity;
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops late callbacks from touching the dialog and views of a destroyed
        // screen.
        if (dataSubscription != null) dataSubscription.unsubscribe();
        super.onDestroy();
    }
}
