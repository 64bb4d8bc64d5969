/*
 * Lists the foods recorded for one meal of today's diet. The meal is picked by the int "type"
 * argument, and the DietFragmentHost activity supplies its foods, which become RecordItem rows in
 * a records list shown by DietRecordAdapter. onActivityCreated builds the list, the adapter and
 * the divider. onResume rebuilds that same list in place and notifies the adapter, so changes the
 * host makes to the meal show up whenever the fragment resumes.
 */
package com.jaltaren.loseweight.ui.fragment.diet;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.net.module.response.GetTodayDiet;
import com.jaltaren.loseweight.ui.activity.adapter.DietRecordAdapter;
import com.jaltaren.loseweight.ui.fragment.base.BaseFragment;
import com.jaltaren.loseweight.utils.DensityUtils;
import com.marshalchen.ultimaterecyclerview.divideritemdecoration.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class DietDailyRecordFragment extends BaseFragment {
    @Bind(R.id.diet_daily_record_recycler_view) RecyclerView recyclerView;
    private List<RecordItem> records;
    private DietRecordAdapter adapter;
    private DietFragmentHost host;
    private Context context;
    private int mealType;
    private GetTodayDiet todayDiet;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        host = (DietFragmentHost) getActivity();
        isAttached = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_diet_daily_record, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments() must be non-null; a missing "type" key gives 0, the default of
        // Bundle.getInt.
        mealType = getArguments().getInt("type");
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);

        records = new ArrayList<>();
        todayDiet = host.getTodayDiet();
        List<GetTodayDiet.MealsEntity.FoodsEntity> mealFoods = host.getMealFoods(mealType);
        // Unlike onResume, this first fill also requires a non-null todayDiet; every row gets view
        // type 0.
        if (todayDiet != null && mealFoods != null && mealFoods.size() > 0) {
            for (int i = 0; i < mealFoods.size(); i++) {
                RecordItem item = new RecordItem();
                item.setName(mealFoods.get(i).name);
                item.setViewType(0);
                item.setWeight(mealFoods.get(i).weight);
                item.setId(mealFoods.get(i)._id);
                records.add(item);
            }
        }
        // Density converts dp to pixels for the divider margins; at density 2.0, 25dp and 15dp
        // become 50 and 30 pixels, and the int cast truncates, so at 1.5 the 25dp margin becomes
        // 37.
        float density = DensityUtils.getDensity(context);
        // onResume later refills this same records object and then calls notifyDataSetChanged on
        // this adapter.
        adapter = new DietRecordAdapter(getContext(), records);
        recyclerView.setAdapter(adapter);


        //设置分割线颜色
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .color(getResources().getColor(R.color.cl_divider_grey))
                //25dp 和 15dp 换算为像素
                .margin((int) (25 * density), (int) (15 * density))
                //设置分割线高度
                .sizeResId(R.dimen.divider_height)
                .build());
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onActivityCreated on first display, so without this clear
        // the rows would be appended twice, and again on every later resume.
        records.clear();//必须清空
        List<GetTodayDiet.MealsEntity.FoodsEntity> mealFoods = host.getMealFoods(mealType);
        if (mealFoods != null && mealFoods.size() > 0) {
            for (int i = 0; i < mealFoods.size(); i++) {
                RecordItem item = new RecordItem();
                item.setName(mealFoods.get(i).name);
                item.setViewType(0);
                item.setWeight(mealFoods.get(i).weight);
                item.setId(mealFoods.get(i)._id);
                records.add(item);
            }
        }
        // Guards the case where onActivityCreated has not yet set the adapter.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    /**
     * Row model for one recorded food: display name and weight strings, the food's server _id and
     * a view type.
     */
    public class RecordItem {

        private String name;
        private int viewType;
        private String weight;
        private String id;

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setViewType(int viewType) {
            this.viewType = viewType;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }
    }
}
