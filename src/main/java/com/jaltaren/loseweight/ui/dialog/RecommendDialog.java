/*
 * Builds a dialog listing recommended diets from the list handed to its constructor. Each diet
 * inflates one row with its name, its description and its foods, one per line, and the rows are
 * stacked in order in the layout's list. A close button dismisses it. Everything is built once in
 * the constructor, so the rows do not change after the dialog is made.
 */
package com.jaltaren.loseweight.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.net.module.response.GetRecommendDiet;

import java.util.List;

/**
 * The foods recommended for one kind of food (mealType) of a meal (mealId): each with its
 * description and its foods.
 */
public class RecommendDialog extends Dialog {

    private int mealType;
    private String mealId;

    public RecommendDialog(Context context, List<GetRecommendDiet> diets, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_recommend);
        LinearLayout list = (LinearLayout) findViewById(R.id.recommend_list);
        // With a null list no rows are added, but the close button below is still wired.
        if (diets != null) {
            for (GetRecommendDiet diet : diets) {
                View item = View.inflate(context, R.layout.item_recommend_diet, null);
                ((TextView) item.findViewById(R.id.recommend_name)).setText(diet.name);
                ((TextView) item.findViewById(R.id.recommend_desc)).setText(diet.desc);
                StringBuilder foods = new StringBuilder();
                if (diet.foods != null) {
                    for (GetRecommendDiet.FoodsEntity food : diet.foods) {
                        // Each line reads name, unit and star separated by single spaces. A
                        // newline goes only between lines, so two foods give two lines with none
                        // blank, and a null diet.foods gives empty text.
                        foods.append(foods.length() == 0 ? "" : "\n")
                                .append(food.name).append(' ').append(food.unit).append(' ').append(food.star);
                    }
                }
                ((TextView) item.findViewById(R.id.recommend_foods)).setText(foods);
                list.addView(item);
            }
        }
        findViewById(R.id.recommend_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setMealType(int mealType) {
        this.mealType = mealType;
    }

    public void setMealId(String mealId) {
        this.mealId = mealId;
    }
}
