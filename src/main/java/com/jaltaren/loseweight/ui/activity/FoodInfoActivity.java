/*
 * Shows a food item's title and a list of its types, fetched from the server with a string taken
 * from the launching intent. onNext keeps the response body in foodInfo. onCompleted then calls
 * showFoodInfo, which writes the title and inflates one row per type into foodInfoLayout.
 * onDestroy ends a running request and unbinds the view field.
 */
package com.jaltaren.loseweight.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.net.ApiClient;
import com.jaltaren.loseweight.net.ErrorHandler;
import com.jaltaren.loseweight.net.module.response.GetFoodInfo;
import com.jaltaren.loseweight.ui.activity.base.BaseLoadingActivity;
import com.jaltaren.loseweight.utils.UriUtils;

import java.util.List;

import retrofit2.Response;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FoodInfoActivity extends BaseLoadingActivity {

    @Bind(R.id.food_info_layout)
    LinearLayout foodInfoLayout;

    private GetFoodInfo foodInfo;
    private Subscription foodInfoSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_info);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // A missing extra gives null, which is still passed to getFoodInfo.
        String token = intent.getStringExtra("extra_food_info");
        foodInfoSubscription = ApiClient.getInstance().getFoodInfo(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<GetFoodInfo>>() {
                    @Override
                    public void onCompleted() {
                        showFoodInfo();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast(ErrorHandler.getErrorMessage(e));
                    }

                    @Override
                    public void onNext(Response<GetFoodInfo> response) {
                        // The body is stored whatever handleErrorResponse does with the response.
                        // For a failed response, Retrofit's body is null, and showFoodInfo then
                        // shows nothing.
                        ErrorHandler.handleErrorResponse(response);
                        foodInfo = response.body();
                    }
                });
    }

    private void showFoodInfo() {
        if (foodInfo != null) {
            String title = foodInfo.title;
            // mTitleView is not declared here, so it comes from the base activity. The title is
            // set from the response rather than in applyTitle.
            mTitleView.setText(title);
            List<GetFoodInfo.TypesEntity> types = foodInfo.types;
            if (types != null && types.size() > 0) {
                for (int i = 0; i < types.size(); i++) {
                    GetFoodInfo.TypesEntity type = types.get(i);
                    // Each row is inflated with no parent and added below, in list order. Rows are
                    // not cleared first, because showFoodInfo runs once per request.
                    View view = View.inflate(this, R.layout.item_food_info, null);
                    SimpleDraweeView foodImage = (SimpleDraweeView) view.findViewById(R.id.food_image);
                    TextView foodName = (TextView) view.findViewById(R.id.food_name);
                    TextView foodDescribe = (TextView) view.findViewById(R.id.food_describe);
                    View dividerLine = view.findViewById(R.id.divider_line);
                    foodImage.setImageURI(UriUtils.toUri(type.img));
                    foodName.setText(type.name);
                    foodDescribe.setText(type.descriptions);
                    // Only the last row hides its divider: with 3 types, rows 0 and 1 show one and
                    // row 2 does not.
                    if (i == types.size() - 1) {
                        dividerLine.setVisibility(View.GONE);
                    } else {
                        dividerLine.setVisibility(View.VISIBLE);
                    }
                    foodInfoLayout.addView(view);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing keeps onCompleted from adding rows after the activity is destroyed. The
        // unbind call then sets foodInfoLayout to null.
        if (foodInfoSubscription != null) foodInfoSubscription.unsubscribe();
        ButterKnife.unbind(this);
    }

    @Override
    protected void applyTitle(TextView titleView) {
        super.applyTitle(titleView);
    }
}
