/*
 * Fills each row of the history list with one record's time, distance, calories, count and date.
 * Rows are inflated once and then recycled by the list. On inflation each row gets the shared
 * layout params and has its delete icon hidden.
 */
package com.jaltaren.loseweight.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.vo.HistoryMemoryBean;

import java.util.List;

/**
 * 历史Listview适配器（只读；删除见History_editListViewAdapter）
 */
public class HistoryListViewAdapter extends BaseAdapter {

	/**
	 * The list passed in is used as it is and read again on each getView call. A null list gives
	 * zero rows through getCount.
	 */
	List<HistoryMemoryBean> list = null;
	Activity context = null;
	private LinearLayout.LayoutParams params = null;

	public HistoryListViewAdapter(Activity context,
			List<HistoryMemoryBean> list, LinearLayout.LayoutParams params) {
		this.context = context;
		this.list = list;
		this.params = params;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the record, so a caller that wants the record must
		// index into its own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a freshly inflated row gets the layout params and the hidden delete icon. A
		// recycled row already has both, so they are not set again.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.historymemory_list_item, null);
			convertView.findViewById(R.id.ll).setLayoutParams(params);
			convertView.findViewById(R.id.iv_delete).setVisibility(View.GONE);
		}
		// All five texts are rewritten on every call, because a recycled row still shows the
		// record it displayed before.
		HistoryMemoryBean bean = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_time)).setText(bean.getTime());
		((TextView) convertView.findViewById(R.id.tv_distance)).setText(bean.getDistance());
		((TextView) convertView.findViewById(R.id.tv_kaluli)).setText(bean.getKaluli());
		((TextView) convertView.findViewById(R.id.tv_number)).setText(bean.getNumber());
		((TextView) convertView.findViewById(R.id.tv_date)).setText(bean.getDate());
		return convertView;
	}
}
