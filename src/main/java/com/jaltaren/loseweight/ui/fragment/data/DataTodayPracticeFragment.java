/*
 * Shows today's training on the data screen. The train entry from the host activity is converted
 * into PracticeItem rows for TodayPracticeAdapter in a vertical list, and its progress is shown as
 * text. Views are bound in onViewCreated, filled in onActivityCreated and unbound in
 * onDestroyView, and the activity must implement DataFragmentHost.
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
import com.jaltaren.loseweight.ui.activity.adapter.TodayPracticeAdapter;
import com.jaltaren.loseweight.ui.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class DataTodayPracticeFragment extends BaseFragment {

    @Bind(R.id.data_today_practice_detail) RecyclerView practiceRecyclerView;
    @Bind(R.id.today_practice_progress) TextView practicePercentTextView;

    private DataFragmentHost host;

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        // Throws ClassCastException if the activity is not a DataFragmentHost; the host is read in
        // onActivityCreated.
        host = (DataFragmentHost) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.fragment_data_today_practice, container, false);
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
        practiceRecyclerView.setLayoutManager(llm);

        // With a null train nothing is set. With a train but null actionLogs, an empty adapter is
        // still installed and the progress is still shown.
        GetDateContent.TrainEntity train = host.getTrain();

        if(train != null){
            List<PracticeItem> practiceList = new ArrayList<>();

            List<GetDateContent.TrainEntity.ActionLogsEntity> actions = train.actionLogs;

            if(actions != null) {
                for (GetDateContent.TrainEntity.ActionLogsEntity entity : actions) {
                    PracticeItem practiceItem = new PracticeItem();
                    practiceItem.name = entity.name;
                    // The count becomes a display string with a unit suffix; for example, a count
                    // of 3 gives "3组".
                    practiceItem.count = entity.count + "组";
                    practiceItem.finished = entity.finish;

                    practiceList.add(practiceItem);
                }
            }

            TodayPracticeAdapter adapter = new TodayPracticeAdapter(getContext(), practiceList);
            practiceRecyclerView.setAdapter(adapter);

            practicePercentTextView.setText(getString(R.string.today_progress, train.progress));
        }
    }

    /**
     * Static, so instances hold no fragment reference; the fields are public and are also exposed
     * through getters for the adapter side.
     */
    public static class PracticeItem{
        public String name, count;
        public boolean finished;

        public boolean isFinished(){
            return finished;
        }

        public String getName(){
            return name;
        }

        public String getCount(){
            return count;
        }
    }
}
