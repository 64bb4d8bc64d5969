/*
 * Shows the recommended menu for one meal, picked by the "type" argument, from data the
 * DietFragmentHost activity already holds. A detail text sits above menu item views inflated into
 * mealLayout. Tapping an item asks ApiClient for alternative foods of that item's type and, on
 * success, opens a RecommendDialog on the main thread. The Subscription of the latest request is
 * kept so onDestroy can unsubscribe it.
 */
package com.jaltaren.loseweight.ui.fragment.diet;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.net.ApiClient;
import com.jaltaren.loseweight.net.ErrorHandler;
import com.jaltaren.loseweight.net.module.response.GetRecommendDiet;
import com.jaltaren.loseweight.net.module.response.GetTodayDiet;
import com.jaltaren.loseweight.ui.dialog.RecommendDialog;
import com.jaltaren.loseweight.ui.fragment.base.BaseFragment;
import com.jaltaren.loseweight.utils.UriUtils;

import java.util.List;

import retrofit2.Response;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DietRecommendFragment extends BaseFragment {

    @Bind(R.id.change_fragment_to_record)
    ImageView switchToRecordView;
    @Bind(R.id.item_diet_meat_layout)
    View meatLayout;
    @Bind(R.id.diet_recommend_content)
    LinearLayout mealLayout;
    @Bind(R.id.diet_detail)
    TextView foodDetailTextView;
    private DietFragmentHost host;
    /**
     * Meal position taken from the "type" argument; it indexes the host's meal data and the
     * server's meals list.
     */
    private int mealIndex;
    /**
     * Server _id of the meal. It stays null when the host has no today diet, and it is sent with
     * each recommendation request and passed to the dialog.
     */
    private String mealId;
    /**
     * Holds only the most recent request, since each tap overwrites it.
     */
    private Subscription recommendSubscription;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = (DietFragmentHost) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_diet_recommend, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mealIndex = getArguments().getInt("type");
        final String detail = host.getMealDetail(mealIndex);
        // mealIndex must be a valid position in meals, or get throws IndexOutOfBoundsException.
        if(host.getTodayDiet() != null)
            mealId = host.getTodayDiet().meals.get(mealIndex)._id;
        foodDetailTextView.setText(detail);
        // The line count is only known after layout, so the check is posted to run later: a single
        // line is centred, while longer text gets a leading full-width space as a first-line
        // indent.
        foodDetailTextView.post(new Runnable() {
            @Override
            public void run() {
                if (foodDetailTextView.getLineCount() == 1) {
                    foodDetailTextView.setGravity(Gravity.CENTER);
                } else {
                    foodDetailTextView.setText("　" + detail);
                }
            }
        });

        List<GetTodayDiet.MealsEntity.MenuEntity> menuList = host.getMealMenus(mealIndex);
        if (menuList != null && menuList.size() > 0) {

            for (int i = 0; i < menuList.size(); i++) {
                final GetTodayDiet.MealsEntity.MenuEntity item = menuList.get(i);
                // Each menu entry gets its own inflated item view, which copies the layout params
                // of the template meatLayout so it is sized like the template.
                View mealItemView = View.inflate(getActivity(), R.layout.item_diet_recommend, null);
                mealItemView.setLayoutParams(meatLayout.getLayoutParams());

                SimpleDraweeView preview = (SimpleDraweeView) mealItemView.findViewById(R.id.first_type_image);
                TextView name = (TextView) mealItemView.findViewById(R.id.first_type_name);
                TextView weight = (TextView) mealItemView.findViewById(R.id.first_type_weight);
                TextView unit = (TextView) mealItemView.findViewById(R.id.first_type_unit);
                name.setText(item.name);
                weight.setText(item.weight);
                unit.setText(item.unit);
                preview.setImageURI(UriUtils.toUri(item.icon));
                // Copied into a final local so the click listener can capture it; mealId, by
                // contrast, is read as it stands at click time.
                final int type = item.type;
                mealItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The host is told which meal is active before the request starts.
                        host.setCurrentMealIndex(mealIndex);
                        // The request runs on the io scheduler and results arrive on the main
                        // thread, so the dialog and the toast are created on the UI thread.
                        recommendSubscription = ApiClient.getInstance().getRecommendDiet(mealId, type).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<Response<List<GetRecommendDiet>>>() {
                                    @Override
                                    public void onNext(Response<List<GetRecommendDiet>> response) {
                                        onResponse(response);
                                    }

                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // Any error raised by the request's Observable is shown as
                                        // a toast with the message from ErrorHandler.
                                        showToast(ErrorHandler.getErrorMessage(e));
                                    }

                                    private void onResponse(Response<List<GetRecommendDiet>> response) {
                                        // An unsuccessful HTTP status goes to ErrorHandler instead
                                        // of opening the dialog.
                                        if (response.isSuccess()) {
                                            List<GetRecommendDiet> foods = response.body();

                                            // The dialog receives the response body list together
                                            // with the tapped item's type and the meal id.
                                            RecommendDialog dialog = new RecommendDialog(getContext(), foods, R.style.DialogTheme);
                                            dialog.setMealType(type);
                                            dialog.setMealId(mealId);
                                            dialog.show();

                                        } else {
                                            ErrorHandler.handleErrorResponse(response);
                                        }
                                    }
                                });
                    }
                });
                mealLayout.addView(mealItemView);
            }
            // The template view is hidden once at least one menu item has been added; with no
            // menus it stays visible.
            meatLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels only the latest request, so its callbacks cannot show a toast or dialog after
        // the fragment is destroyed.
        if (recommendSubscription != null) recommendSubscription.unsubscribe();
        super.onDestroy();
    }
}
