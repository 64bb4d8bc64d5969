/*
 * Shows today's diet on the data screen. The host activity supplies a menu, which is turned into a
 * list of meals, each holding its foods, and handed to TodayDietAdapter for a vertical
 * RecyclerView; the menu's progress goes into a text view. Views are bound in onViewCreated and
 * released in onDestroyView. onActivityCreated runs between those two calls, so the bound fields
 * can be used there. The activity must implement DataFragmentHost, because onAttach casts it.
 */
package com.jaltaren.loseweight.ui.fragment.data;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.net.module.response.GetDateContent;
import com.jaltaren.loseweight.ui.activity.adapter.TodayDietAdapter;
import com.jaltaren.loseweight.ui.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class DataTodayDietFragment extends BaseFragment {

    @Bind(R.id.data_today_diet_detail) RecyclerView dietRecyclerView;
    @Bind(R.id.today_diet_progress) TextView dietPercentTextView;

    private DataFragmentHost host;

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        // The cast throws ClassCastException if the activity does not implement DataFragmentHost;
        // the host is read only later, in onActivityCreated.
        host = (DataFragmentHost) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.fragment_data_today_diet, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        dietRecyclerView.setLayoutManager(llm);

        // A null menu leaves the RecyclerView with a layout manager but no adapter, and the
        // progress text unchanged.
        GetDateContent.MenuEntity menu = host.getMenu();

        if(menu != null){
            // Each MealEntity becomes one DietMealItem and each of its foods one nested
            // MealFoodItem, in server order; for example, two meals with three and two foods give
            // two DietMealItem entries holding three and two MealFoodItem entries.
            List<GetDateContent.MenuEntity.MealEntity> meal = menu.meal;

            List<DietMealItem> dietList = new ArrayList<>();

            for(GetDateContent.MenuEntity.MealEntity entity : meal){
                DietMealItem item = new DietMealItem();

                item.name = entity.name;
                item.calories = 500;
                item.foods = new ArrayList<>();
                for(GetDateContent.MenuEntity.MealEntity.FoodsEntity foodsEntity : entity.foods){
                    // MealFoodItem is an inner class of DietMealItem, so it has to be created
                    // through the meal instance with item.new.
                    DietMealItem.MealFoodItem foodItem = item.new MealFoodItem();

                    foodItem.name = foodsEntity.name;
                    foodItem.weight = foodsEntity.weight;
                    foodItem.calories = 500;

                    item.foods.add(foodItem);
                }

                dietList.add(item);
            }

            TodayDietAdapter adapter = new TodayDietAdapter(getContext(), dietList);
            dietRecyclerView.setAdapter(adapter);

            // The today_progress string resource is formatted with menu.progress as its single
            // argument.
            dietPercentTextView.setText(getString(R.string.today_progress, menu.progress));
        }
    }

    /**
     * Row model handed to TodayDietAdapter; its package-private fields are filled directly in
     * onActivityCreated. As a non-static inner class, each instance keeps a reference to the
     * fragment.
     */
    public class DietMealItem{
        String name;
        int calories;
        List<MealFoodItem> foods;

        public String getName() {
            return name;
        }

        public List<MealFoodItem> getFoods() {
            return foods;
        }

        /**
         * One food within a meal; weight is kept as the server's string, unparsed.
         */
        public class MealFoodItem{
            String name;
            String weight;
            int calories;

            public String getName() {
                return name;
            }

            public String getWeight() {
                return weight;
            }
        }
    }
}
