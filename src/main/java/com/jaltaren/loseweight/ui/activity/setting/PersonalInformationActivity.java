/*
 * Shows the stored user's profile summary and a paged list of check-ins, and can run a chain of
 * shares when opened with share extras. onCreate binds views, reads the share extras and the
 * stored user's identify value, then calls loadPersonalInfo; its result lands in personalInfo and
 * updateViews draws it. Pull-to-refresh (onRefresh) puts check-ins newer than the first one held
 * at the front, and the scroll listener set in updateViews adds older ones at the end. Both change
 * personalInfo.checkin in place and pass the inserted range to checkInAdapter. When the first load
 * ends, whether it succeeds or fails, shareNext walks shareIds one entry at a time, and
 * shareListener moves it on.
 */
package com.jaltaren.loseweight.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.db.entity.User;
import com.jaltaren.loseweight.net.ApiClient;
import com.jaltaren.loseweight.net.ErrorHandler;
import com.jaltaren.loseweight.net.module.response.GetPersonalInfo;
import com.jaltaren.loseweight.net.module.response.GetShareInfo;
import com.jaltaren.loseweight.ui.activity.adapter.CheckInAdapter;
import com.jaltaren.loseweight.ui.activity.base.BaseActivity;
import com.jaltaren.loseweight.ui.dialog.SharePopupWindow;
import com.jaltaren.loseweight.utils.UriUtils;
import com.jaltaren.loseweight.utils.ShareUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PersonalInformationActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @Bind(R.id.back_image)
    ImageView backImage;

    @Bind(R.id.personal_avatar)
    SimpleDraweeView userAvatarView;
    @Bind(R.id.personal_name)
    TextView userNameView;

    @Bind(R.id.personal_insist_day)
    TextView dayView;
    @Bind(R.id.personal_insist_minute)
    TextView minuteView;
    @Bind(R.id.personal_burn_fat)
    TextView fatView;

    @Bind(R.id.personal_swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.personal_check_in_record_list)
    RecyclerView recyclerView;

    /**
     * Kept as a field because the scroll listener reads the last visible position from it.
     */
    private LinearLayoutManager layoutManager;

    /**
     * Guards the load-older request. It is true while that request is running or after the server
     * returned an empty page. It turns false when a page with items arrives or a pull refresh
     * finishes.
     */
    private boolean noMore;

    /**
     * Built over personalInfo.checkin, the same list that the paging and refresh callbacks add to
     * before they call notifyRangeAdded.
     */
    private CheckInAdapter checkInAdapter;

    /**
     * The latest full response, replaced by each loadPersonalInfo; paging and refresh change only
     * its checkin list.
     */
    private GetPersonalInfo personalInfo;
    /**
     * Identify value of the first stored User, sent with every request; it stays null when no user
     * is stored.
     */
    private String userIdentify;

    private UMShareListener shareListener;

    /**
     * Both come from the launching intent, and either may be null when the extra is absent. The
     * entries of shareIds are handed one at a time to ShareUtils.share.
     */
    private GetShareInfo shareInfo;
    private ArrayList<Integer> shareIds;

    /**
     * The profile request (the first load or a pull refresh, never both at once) and the load of
     * older check-ins, dropped in onDestroy so no reply reaches unbound views.
     */
    private Subscription loadSubscription, olderSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_information);
        ButterKnife.bind(this);

        shareInfo = getIntent().getParcelableExtra("extra_share_info");
        shareIds = getIntent().getIntegerArrayListExtra("extra_share_list");

        User user = User.first(User.class);
        if (user != null) {
            userIdentify = user.getIdentify();
        }

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        swipeRefreshLayout.setColorSchemeResources(R.color.font_blue,
                R.color.cl_yellow,
                R.color.cl_red,
                R.color.cl_green);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Shows the spinner for the first load; updateViews, or the load's onError, turns it off.
        swipeRefreshLayout.setRefreshing(true);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // One listener drives the whole share chain. Success and failure both move on to the next
        // entry. Cancel resets shareIndex to 0 and ends the chain, because nothing calls shareNext
        // again.
        shareListener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                showToast("分享成功");
                shareIndex += 1;
                shareNext(shareInfo, this);
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                showToast("分享失败");
                shareIndex += 1;
                shareNext(shareInfo, this);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                showToast("分享取消");
                shareIndex = 0;
            }
        };

        // First load with both cursors empty, the same call onRefresh makes when nothing is held
        // yet.
        loadPersonalInfo("", "");
    }

    /**
     * Requests the profile on an IO thread and handles it on the main thread. Every call here
     * passes both cursors empty; the other requests in this class put a check-in _id in top or ber
     * instead.
     */
    private void loadPersonalInfo(String top, String ber) {
        loadSubscription = ApiClient.getInstance()
                .getPersonalInfo(userIdentify, top, ber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<GetPersonalInfo>>() {
                    @Override
                    public void onNext(Response<GetPersonalInfo> response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onCompleted() {
                        updateViews();
                        // The share chain starts only after the views are drawn here, or after a
                        // failure in onError, so it begins whether or not the profile loaded.
                        if (shareInfo != null) {
                            shareNext(shareInfo, shareListener);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast(ErrorHandler.getErrorMessage(e));
                        swipeRefreshLayout.setRefreshing(false);
                        if (shareInfo != null) {
                            shareNext(shareInfo, shareListener);
                        }
                    }

                    public void handleResponse(Response<GetPersonalInfo> response) {
                        // If checkResponse throws, RxJava delivers the exception to onError, and
                        // personalInfo keeps its previous value.
                        ErrorHandler.checkResponse(response);
                        personalInfo = response.body();
                    }
                });
    }

    /**
     * Index into shareIds of the share in progress. It is reset to 0 on cancel or when the list
     * runs out, so a later chain starts from the first entry.
     */
    private int shareIndex = 0;

    // Shares to the next platform in the list; the listener calls back here after each one
    private void shareNext(GetShareInfo info, UMShareListener shareListener) {
        // Example: with three ids, shares run at indexes 0, 1 and 2. The callback after the third
        // raises shareIndex to 3, which takes the else branch.
        if (shareIds != null && shareIndex < shareIds.size()) {
            ShareUtils.share(this, info, shareIds.get(shareIndex), shareListener);
        } else {
            shareIndex = 0;
        }
    }

    /**
     * Draws personalInfo into the header views and rebuilds the check-in list; with personalInfo
     * null it only stops the refresh spinner.
     */
    private void updateViews() {
        if (personalInfo != null) {
            userAvatarView.setImageURI(UriUtils.toUri(personalInfo.portrait));
            userNameView.setText(personalInfo.name);

            dayView.setText("" + personalInfo.day);
            // The int cast drops the fraction, so a fat value of 12.7 shows as 12.
            fatView.setText("" + (int) personalInfo.fat);

            String minute = personalInfo.minutes;

            // Keeps only the text before the first 分钟, so "25分钟" becomes "25"; a value without it
            // is shown unchanged.
            if (!TextUtils.isEmpty(minute) && minute.contains("分钟")) {
                minute = minute.substring(0, minute.indexOf("分钟"));
            }

            minuteView.setText(minute);

            if (personalInfo.checkin != null) {
                // A new adapter and click listener are created on each call, built over
                // personalInfo.checkin, so later paging edits go into the list the adapter was
                // given.
                checkInAdapter = new CheckInAdapter(this, personalInfo.checkin);
                checkInAdapter.setOnItemClickListener(new CheckInAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Each tap builds a new popup from that check-in's share fields, dims the
                        // activity window to 0.4 alpha, and shows the popup at the bottom of the
                        // decor view.
                        SharePopupWindow sharePopupWindow = new SharePopupWindow(PersonalInformationActivity.this);
                        sharePopupWindow.setContent(personalInfo.checkin.get(position).share.content);
                        sharePopupWindow.setUrl(personalInfo.checkin.get(position).share.url);
                        sharePopupWindow.setTitle(personalInfo.checkin.get(position).share.title);
                        sharePopupWindow.setImage(personalInfo.checkin.get(position).share.img);
                        sharePopupWindow.setAnimationStyle(R.style.SharePopupWindowAnimation);
                        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                        layoutParams.alpha = 0.4f;
                        getWindow().setAttributes(layoutParams);
                        sharePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                    }
                });
                recyclerView.setAdapter(checkInAdapter);

                // An empty first page shows the end footer and blocks the load-older request from
                // the start.
                if (personalInfo.checkin.size() == 0) {
                    checkInAdapter.setFooterText("没有更多了");
                    noMore = true;
                }

                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                        // Load older check-ins once the last item is visible
                        if (lastVisibleItemPosition + 1 == checkInAdapter.getItemCount()) {
                            // Skipped while the list is empty or any refresh spinner is showing,
                            // so a pull refresh and a load-older request never run together.
                            if (personalInfo.checkin.size() > 0 && !swipeRefreshLayout.isRefreshing()) {
                                if (noMore) {
                                    return;
                                }

                                // Set before the request so that scroll callbacks during the call
                                // return early. It becomes false again only when the page has
                                // items or a pull refresh finishes.
                                noMore = true;
                                // Example: with 20 items held, sizeBeforeCall is 20 and ber is the
                                // _id of item 19. A reply of 10 items is appended, and
                                // notifyRangeAdded gets start 20, count 10.
                                final int sizeBeforeCall = personalInfo.checkin.size();
                                final String ber = personalInfo.checkin.get(personalInfo.checkin.size() - 1)._id;

                                olderSubscription = ApiClient.getInstance()
                                        .getPersonalInfo(userIdentify, "", ber)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Subscriber<Response<GetPersonalInfo>>() {
                                            @Override
                                            public void onNext(Response<GetPersonalInfo> response) {
                                                handleResponse(response);
                                            }

                                            @Override
                                            public void onCompleted() {

                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                // On failure noMore stays true, so scrolling sends
                                                // no new request until a pull refresh resets it.
                                                checkInAdapter.setFooterText("出错了");
                                                swipeRefreshLayout.setRefreshing(false);
                                            }

                                            public void handleResponse(Response<GetPersonalInfo> response) {
                                                ErrorHandler.checkResponse(response);

                                                if (response.body() != null &&
                                                        response.body().checkin != null &&
                                                        response.body().checkin.size() != 0) {

                                                    List<GetPersonalInfo.BaseCheckEntity> moreCheckin = response.body().checkin;
                                                    personalInfo.checkin.addAll(moreCheckin);
                                                    checkInAdapter.notifyRangeAdded(sizeBeforeCall, moreCheckin.size());

                                                    noMore = false;
                                                } else {
                                                    // A missing or empty page marks the end of the list;
                                                    // noMore stays true.
                                                    checkInAdapter.setFooterText("没有更多了");
                                                }

                                                swipeRefreshLayout.setRefreshing(false);
                                            }
                                        });
                            }
                        }
                    }
                });
            }
        }

        // Runs on every call, including when personalInfo is null, so the first load's spinner
        // always stops.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to UMShareAPI so the share SDK receives results from the
        // activities it started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadSubscription != null) loadSubscription.unsubscribe();
        if (olderSubscription != null) olderSubscription.unsubscribe();
        // Clears the bound view fields through PersonalInformationActivity$$ViewBinder.unbind.
        ButterKnife.unbind(this);
    }

    @Override
    public void onRefresh() {
        // With nothing held there is no first id to use as top, so it falls back to a full reload.
        if (personalInfo == null || personalInfo.checkin == null || personalInfo.checkin.size() == 0) {
            loadPersonalInfo("", "");
            return;
        }

        // Fetch check-ins newer than the first one shown
        final String top = personalInfo.checkin.get(0)._id;

        loadSubscription = ApiClient.getInstance()
                .getPersonalInfo(userIdentify, top, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<GetPersonalInfo>>() {
                    @Override
                    public void onNext(Response<GetPersonalInfo> response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures only stop the spinner; no message is shown.
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    public void handleResponse(Response<GetPersonalInfo> response) {
                        ErrorHandler.checkResponse(response);

                        if (response.body() != null &&
                                response.body().checkin != null &&
                                response.body().checkin.size() > 0) {

                            List<GetPersonalInfo.BaseCheckEntity> moreCheckin = response.body().checkin;
                            // Example: holding 20 items, a reply of 3 newer ones is inserted at
                            // the front, which gives 23 items, and the adapter gets start 0, count
                            // 3.
                            personalInfo.checkin.addAll(0, moreCheckin);
                            checkInAdapter.notifyRangeAdded(0, moreCheckin.size());
                        }

                        swipeRefreshLayout.setRefreshing(false);
                        // Reset even when no newer items arrived, so the load-older request is
                        // allowed again.
                        noMore = false;
                    }
                });
    }
}
