/*
 * Loads the suggested foods once in the background and turns them into one tab and one pager page
 * per food. The request starts in onCreate after the views are bound. Each reply is stored in
 * foods, and the tabs and adapter are built on the main thread only when the stream completes.
 * Each page is a DietSuggestFoodFragment that looks up its food through getFood by index. A header
 * button opens the diet suggestion screen, and onDestroy cancels the request before unbinding the
 * views.
 */
package com.jaltaren.loseweight.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.net.ApiClient;
import com.jaltaren.loseweight.net.ErrorHandler;
import com.jaltaren.loseweight.net.module.response.GetSuggestFood;
import com.jaltaren.loseweight.ui.activity.adapter.FragmentPageInfo;
import com.jaltaren.loseweight.ui.activity.adapter.TabPagerAdapter;
import com.jaltaren.loseweight.ui.activity.base.BaseLoadingActivity;
import com.jaltaren.loseweight.ui.fragment.diet.DietSuggestFoodFragment;
import com.jaltaren.loseweight.ui.widget.ShapeIndicatorView;

import java.util.List;

import retrofit2.Response;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TodayDietSuggestFoodsActivity extends BaseLoadingActivity {
    @Bind(R.id.diet_suggest_tab_layout)
    TabLayout mTabLayout;
    @Bind(R.id.diet_suggest_shape_indicator)
    ShapeIndicatorView mShapeIndicator;
    @Bind(R.id.diet_suggest_view_pager)
    ViewPager mViewPager;

    private List<GetSuggestFood> foods;
    private Subscription foodsSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_diet_suggest_food);
        // Binding must follow setContentView, because the bound views come from that layout, and
        // must come before the request whose callbacks touch them.
        ButterKnife.bind(this);

        mTabLayout.setTabTextColors(
                getResources().getColor(R.color.cl_black),
                getResources().getColor(R.color.font_blue));

        setRightButton(R.string.today_diet_record_title_suggest, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TodayDietSuggestFoodsActivity.this, TodayDietSuggestActivity.class));
            }
        });

        // The network call runs on an io thread, while the callbacks run on the main thread, where
        // setupTabs can change views.
        foodsSubscription = ApiClient.getInstance().getSuggestFoods()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<List<GetSuggestFood>>>() {
                    @Override
                    public void onCompleted() {
                        setupTabs();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure onCompleted is not called, so no tabs are built and only the
                        // error message is shown.
                        showToast(ErrorHandler.getErrorMessage(e));
                    }

                    @Override
                    public void onNext(Response<List<GetSuggestFood>> response) {
                        saveFoods(response);
                    }
                });
    }

    private void setupTabs() {
        // Does nothing when no reply has arrived or the list is empty, so any earlier tabs stay as
        // they are.
        if (foods != null && foods.size() > 0) {
            TabPagerAdapter adapter = new TabPagerAdapter(this, getSupportFragmentManager());
            // With no tab selected, as on the first load, the position is -1, and it is mapped to
            // page 0.
            int tabIndex = mTabLayout.getSelectedTabPosition();
            if (tabIndex == -1)
                tabIndex = 0;

            for (int index = 0; index < foods.size(); index++) {
                FragmentPageInfo pageInfo = createPageInfo(index, foods.get(index));
                TabLayout.Tab tab;
                adapter.addPage(null, pageInfo.arguments, pageInfo.fragmentClass);
                // reuse existing tabs, append new ones as needed
                if (index < mTabLayout.getTabCount()) {
                    tab = mTabLayout.getTabAt(index);
                } else {
                    // Only an appended tab at the kept position is selected; for example, with no
                    // existing tabs and tabIndex 0, the first new tab is selected.
                    boolean select = tabIndex == index;
                    tab = mTabLayout.newTab();
                    mTabLayout.addTab(tab, select);
                }
                if (tab != null)
                    tab.setText(pageInfo.label);
            }
            // The previous adapter is read before it is replaced, so it can be refreshed after the
            // new one is installed.
            TabPagerAdapter oldAdapter = (TabPagerAdapter) mViewPager.getAdapter();
            mViewPager.setAdapter(adapter);

            // Keeps the page that matches the previously selected tab, then ties the indicator to
            // both the tab layout and the pager.
            mViewPager.setCurrentItem(tabIndex);
            mShapeIndicator.setupWithTabLayout(mTabLayout);
            mShapeIndicator.setupWithViewPager(mViewPager);

            if (oldAdapter != null)
                oldAdapter.refresh();
        }
    }

    private FragmentPageInfo createPageInfo(int index, GetSuggestFood food) {
        Bundle args = new Bundle();
        // The fragment gets only the position, and reads its food back through getFood(index),
        // which requires foods to stay in this order.
        args.putInt("extra_arg_index", index);
        String title = food.name;
        return new FragmentPageInfo(title, DietSuggestFoodFragment.class, args);
    }

    private void saveFoods(Response<List<GetSuggestFood>> response) {
        ErrorHandler.checkResponse(response);
        foods = response.body();
    }

    public GetSuggestFood getFood(int index) {
        // Returns null while foods has not arrived or when index is past the end; for example,
        // with three foods, index 3 gives null.
        if (foods != null && foods.size() > index) {
            return foods.get(index);
        }
        return null;
    }

    @Override
    protected void applyTitle(TextView headerLabel) {
        super.applyTitle(headerLabel);
        headerLabel.setText(getString(R.string.today_diet_record_title_suggest_food));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding nulls the view fields, so the request is unsubscribed first; a reply after
        // this point would otherwise hit null views in setupTabs.
        if (foodsSubscription != null) foodsSubscription.unsubscribe();
        ButterKnife.unbind(this);
    }
}
