/*
 * Shows the user's totals and a paged set of per-month views, all from one server request.
 * onCreate shows a loading dialog and starts the request off the main thread. onNext copies the
 * fat, days, duration and month list into fields and builds the month titles. onCompleted then
 * hides the dialog, attaches a pager adapter that reads those fields and writes the totals into
 * the text views. Because the adapter reads months and monthTitles, it is made only after the
 * response has filled them, and onDestroy ends the request if it is still running.
 */
package com.jaltaren.loseweight.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.net.ApiClient;
import com.jaltaren.loseweight.net.ErrorHandler;
import com.jaltaren.loseweight.net.module.response.GetData;
import com.jaltaren.loseweight.ui.activity.base.BaseLoadingActivity;
import com.jaltaren.loseweight.ui.fragment.data.MonthDataFragment;
import com.jaltaren.loseweight.ui.widget.GuideItemLine;
import com.jaltaren.loseweight.ui.widget.MyTabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DataCenterActivity extends BaseLoadingActivity {

    @Bind(R.id.tv_duration)
    TextView mDurationView;
    @Bind(R.id.tv_burn_fat)
    TextView mFatView;
    @Bind(R.id.tv_insist_date)
    TextView mDayView;
    @Bind(R.id.indicator)
    MyTabPageIndicator myTabPageIndicator;
    @Bind(R.id.pager)
    ViewPager viewPager;
    @Bind(R.id.selector_line)
    GuideItemLine lineView;

    /**
     * Totals copied from the response in onNext and shown in onCompleted.
     */
    private int burnedFat;
    private int insistDay;
    private int duration;
    private int startMonth;
    /**
     * Runs parallel to months: entry i is months[i] plus one, followed by the month character. For
     * example, months [10, 11, 0] give the titles for 11, 12 and 1.
     */
    private List<String> monthTitles;
    private List<Integer> months;
    private Subscription dataSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_center);
        ButterKnife.bind(this);

        lineView.setIsMiddle(true);

        monthTitles = new ArrayList<>();
        loadingCancelable = true;
        showLoadingDialog(getString(R.string.str_dialog_downloading));
        dataSubscription = ApiClient.getInstance().getData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<GetData>>() {
                    @Override
                    public void onCompleted() {
                        dismissLoadingDialog();
                        // Runs after onNext even when the response was not a success. In that case
                        // monthTitles is empty and the pager gets zero pages.
                        DataCenterPagerAdapter adapter = new DataCenterPagerAdapter(getSupportFragmentManager());
                        viewPager.setAdapter(adapter);

                        myTabPageIndicator.setViewPager(viewPager);

                        // The totals are written here rather than in onNext. The duration below is
                        // cut by integer division, so 150000 ms shows as 2.
                        mDayView.setText(insistDay + "");
                        // duration is in milliseconds, shown in minutes
                        mDurationView.setText(duration / 60000 + "");
                        mFatView.setText(burnedFat + "");

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                        showToast(ErrorHandler.getErrorMessage(e));
                    }

                    @Override
                    public void onNext(Response<GetData> response) {
                        // An unsuccessful response leaves every total at its default, so each one
                        // shows as 0.
                        if (response.isSuccess()) {
                            GetData getData = response.body();
                            burnedFat = getData.cost.fat;
                            insistDay = getData.cost.day;
                            duration = getData.cost.time;
                            months = getData.month;
                            if (months != null && months.size() > 0) {
                                // Each page gets its own listed month, so the list may skip a
                                // month or run over a year end.
                                startMonth = months.get(0);
                                for (int i = 0; i < months.size(); i++) {
                                    monthTitles.add(months.get(i) + 1 + "月");
                                }
                            }
                        } else {
                            ErrorHandler.handleErrorResponse(response);
                        }
                    }
                });
    }

    @Override
    protected void applyTitle(TextView titleView) {
        titleView.setText(R.string.str_data_title);
    }

    @Override
    protected void onDestroy() {
        // Stops the callbacks from reaching the views of a destroyed activity while the request is
        // still running.
        if (dataSubscription != null) dataSubscription.unsubscribe();
        super.onDestroy();
    }


    /**
     * Builds one MonthDataFragment per month title. FragmentPagerAdapter calls getItem only for a
     * page it has not created yet.
     */
    class DataCenterPagerAdapter extends FragmentPagerAdapter {

        public DataCenterPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = new MonthDataFragment();
            Bundle args = new Bundle();
            // Each page gets the month listed at its position, the one its title shows.
            args.putInt("arg", months.get(position));
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            int size = monthTitles.size();
            // The modulo keeps the index inside the list, and for any position below getCount it
            // changes nothing.
            return monthTitles.get(position % size);
        }

        @Override
        public int getCount() {
            // The page count follows the titles, which are added one per month, so
            // months.get(position) in getItem stays in range.
            return monthTitles.size();
        }
    }
}
