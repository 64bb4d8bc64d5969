/*
 * Builds one page of a day's suggested diet. The host activity supplies a GetSuggestFood by index,
 * and for every nutrition entry a row view is inflated, filled and appended to the bound
 * container. Each row shows the suggested food with its weight, an info icon that opens
 * FoodInfoActivity when the suggestion has a type, and a vertical list of replacement foods. The
 * row's position in the list decides its header background and whether its footer shows, so the
 * rows join into one table.
 */
package com.jaltaren.loseweight.ui.fragment.diet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.net.module.response.GetSuggestFood;
import com.jaltaren.loseweight.ui.activity.FoodInfoActivity;
import com.jaltaren.loseweight.ui.activity.TodayDietSuggestFoodsActivity;
import com.jaltaren.loseweight.ui.activity.adapter.ReplaceFoodAdapter;
import com.jaltaren.loseweight.ui.fragment.base.BaseFragment;
import com.jaltaren.loseweight.utils.UriUtils;

import java.util.List;

public class DietSuggestFoodFragment extends BaseFragment {

    @Bind(R.id.diet_suggest_food_container)
    LinearLayout container;
    private GetSuggestFood suggestFood;

    private List<GetSuggestFood.NutritionEntity> nutritionList;
    /**
     * Host activity that owns the suggestion data; set in onAttach and read in onViewCreated.
     */
    private TodayDietSuggestFoodsActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast ties this fragment to TodayDietSuggestFoodsActivity; any other host fails here
        // with a ClassCastException.
        activity = (TodayDietSuggestFoodsActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_diet_suggest_food;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // The 'extra_arg_index' argument picks which of the host's foods this page shows.
        int index = getArgument("extra_arg_index", 0);
        suggestFood = activity.getFood(index);
        if (suggestFood != null) {
            nutritionList = suggestFood.nutrition;
            // A null food or an empty nutrition list leaves the container with no rows.
            if (nutritionList != null && nutritionList.size() > 0) {
                for (int i = 0; i < nutritionList.size(); i++) {
                    final GetSuggestFood.NutritionEntity nutrition = nutritionList.get(i);
                    // 0 = first row, 1 = middle row, 2 = last row
                    int position;
                    // The first test wins for a single entry, so it gets 0 and no footer. With
                    // three entries the rows get 0, 1, 2, and with two entries they get 0 then 2.
                    if (i == 0) {
                        position = 0;
                    } else if (i == nutritionList.size() - 1) {
                        position = 2;
                    } else {
                        position = 1;
                    }
                    View subView = createItemView(nutrition, position);
                    container.addView(subView);
                }
            }
        }
    }


    private View createItemView(final GetSuggestFood.NutritionEntity nutrition, int position) {
        View view = View.inflate(getActivity(), R.layout.item_diet_suggest_food, null);
        SimpleDraweeView suggestFoodImage = (SimpleDraweeView) view.findViewById(R.id.suggest_food_image);
        TextView foodType = (TextView) view.findViewById(R.id.suggest_food_type);
        TextView foodName = (TextView) view.findViewById(R.id.suggest_food_name);
        TextView foodWeight = (TextView) view.findViewById(R.id.suggest_food_weight);
        ImageView foodInfo = (ImageView) view.findViewById(R.id.suggest_food_info_image);
        RecyclerView replaceFoodList = (RecyclerView) view.findViewById(R.id.replace_food_list);
        foodType.setText(nutrition.name);
        suggestFoodImage.setImageURI(UriUtils.toUri(nutrition.icon));
        foodName.setText(nutrition.suggest.name);
        foodWeight.setText("(" + nutrition.suggest.weight + ")");
        // The icon shows only when the suggestion has a type, the same value the click handler
        // passes on as 'extra_food_info'.
        if (TextUtils.isEmpty(nutrition.suggest.type)) {
            foodInfo.setVisibility(View.GONE);
        } else {
            foodInfo.setVisibility(View.VISIBLE);
        }
        View head = view.findViewById(R.id.suggest_food_header);
        View bottom = view.findViewById(R.id.suggest_food_footer);
        // Position 0 takes the table head background, positions 1 and 2 take the white body, and
        // only position 2 shows the footer that closes the table.
        if (position == 0) {
            head.setBackgroundResource(R.mipmap.plan_table_head);
            bottom.setVisibility(View.GONE);
        } else if (position == 2) {
            head.setBackgroundResource(R.mipmap.plan_white_body);
            bottom.setVisibility(View.VISIBLE);
        } else {
            head.setBackgroundResource(R.mipmap.plan_white_body);
            bottom.setVisibility(View.GONE);
        }
        foodInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again at click time, so FoodInfoActivity is started only with a
                // non-empty type.
                if (!TextUtils.isEmpty(nutrition.suggest.type)) {
                    Intent intent = new Intent(getActivity(), FoodInfoActivity.class);
                    intent.putExtra("extra_food_info", nutrition.suggest.type);
                    startActivity(intent);
                }
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        replaceFoodList.setLayoutManager(linearLayoutManager);
        // Each row gets its own adapter over that entry's replacement foods.
        replaceFoodList.setAdapter(new ReplaceFoodAdapter(getActivity(), nutrition.foods));
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding in onDestroy clears the view field set by the generated binder.
        ButterKnife.unbind(this);
    }
}
