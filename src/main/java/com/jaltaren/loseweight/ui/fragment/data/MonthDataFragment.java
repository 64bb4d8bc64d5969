/*
 * Shows, in a grid, the days of one month that have a record, and opens that day's data when one
 * is tapped. Once the view exists it binds an adapter to the days list. It then fetches all data
 * on an IO thread and, back on the main thread, keeps only the entries whose month matches the
 * argument and refreshes the grid. The days list is shared by the adapter, the click handler and
 * the response, so grid positions index it directly. An empty result shows the empty view.
 */
package com.jaltaren.loseweight.ui.fragment.data;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.net.ApiClient;
import com.jaltaren.loseweight.net.ErrorHandler;
import com.jaltaren.loseweight.net.module.response.GetData;
import com.jaltaren.loseweight.net.module.response.GetDayData;
import com.jaltaren.loseweight.ui.activity.TodayDataActivity;
import com.jaltaren.loseweight.ui.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * One month of the data center (arg "arg": the month as the server lists it, 0 for January): its
 * days with a record; a day opens that day's data, on its practice when there was one.
 */
public class MonthDataFragment extends BaseFragment {

    private final List<GetDayData> days = new ArrayList<>();
    private ArrayAdapter<GetDayData> adapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_month_data;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GridView grid = (GridView) view.findViewById(R.id.month_data_grid);
        grid.setEmptyView(view.findViewById(R.id.month_data_empty));
        // The adapter is backed by days itself, so clearing and refilling that list and then
        // calling notifyDataSetChanged is enough to redraw. The item layout's root must be a
        // TextView, as ArrayAdapter and the cast below require.
        adapter = new ArrayAdapter<GetDayData>(getContext(), R.layout.item_month_data_day, days) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView cell = (TextView) super.getView(position, convertView, parent);
                GetDayData day = getItem(position);
                cell.setText(getString(R.string.month_data_day, day.day, getString(day.practice
                        ? R.string.month_data_practice : R.string.month_data_diet)));
                // The selected state marks practice days, so the item's drawables can style them
                // apart from diet days.
                cell.setSelected(day.practice);
                return cell;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GetDayData day = days.get(position);
                Intent intent = new Intent(getActivity(), TodayDataActivity.class);
                intent.putExtra("today_date", day.date);
                intent.putExtra("today_data_train_id", day.trainId);
                // This extra chooses whether the day opens on its practice view or its diet view.
                intent.putExtra("today_data_type", day.practice ? "today_data_practice" : "today_data_diet");
                startActivity(intent);
            }
        });

        // Wraps the argument into 0 to 11, so 13 becomes 1. With no argument the month is 0.
        final int month = getArgument("arg", 0) % 12;
        ApiClient.getInstance().getData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<GetData>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast(ErrorHandler.getErrorMessage(e));
                    }

                    @Override
                    public void onNext(Response<GetData> response) {
                        // Runs before the body is read. If it throws, the subscriber's onError
                        // shows the error message as a toast.
                        ErrorHandler.checkResponse(response);
                        days.clear();
                        if (response.body().data != null) {
                            for (GetDayData day : response.body().data) {
                                // Only entries of the chosen month are kept, in the order the
                                // server sent them.
                                if (day.month == month) {
                                    days.add(day);
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }
}
