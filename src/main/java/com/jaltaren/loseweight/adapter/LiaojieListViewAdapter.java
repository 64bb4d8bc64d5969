/*
 * Binds a list of entries to rows that show each entry's title and calorie text, reusing rows the
 * list hands back.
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
import com.jaltaren.loseweight.vo.FoodBean;

import java.util.List;

/**
 * 瘦身课堂 食物库/运动库列表适配器：名称与热量
 */
public class LiaojieListViewAdapter extends BaseAdapter {

	List<FoodBean> list = null;
	Activity context = null;
	private LinearLayout.LayoutParams params = null;

	public LiaojieListViewAdapter(Activity context, List<FoodBean> list,
			LinearLayout.LayoutParams params) {
		this.context = context;
		this.list = list;
		this.params = params;
	}

	@Override
	public int getCount() {
		// A null list yields no rows, so getView is never asked for one.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// The position itself stands in for the item; callers read the entry from their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only new rows get the shared layout params. The title and calorie texts below are set on
		// every call so a recycled row does not keep its old entry.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.liaojie_list_item, null);
			convertView.findViewById(R.id.ll).setLayoutParams(params);
		}
		((TextView) convertView.findViewById(R.id.tv_title)).setText(list.get(position).getTitle());
		((TextView) convertView.findViewById(R.id.tv_colorie)).setText(list.get(position).getColorie());
		return convertView;
	}
}
