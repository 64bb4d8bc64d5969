/*
 * Binds saved history records to list rows, each showing time, distance, kaluli, number and date
 * with a delete icon. Tapping the icon deletes that record through DataHelper by its date and then
 * reloads every record with selectHistory. With the five-argument constructor the reload swaps a
 * new adapter onto the given ListView, or hides the list and shows the image when the query
 * returns null; with the three-argument one the adapter refreshes itself. The viewHolder field is
 * shared by all getView calls and holds the holder of the row bound last.
 */
package com.jaltaren.loseweight.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.db.DataHelper;
import com.jaltaren.loseweight.vo.HistoryMemoryBean;

import java.util.List;

/**
 * 历史Listview适配器
 */
public class History_editListViewAdapter extends BaseAdapter {

	/**
	 * May be null, in which case getCount reports 0 rows; replaced by each reload in
	 * LoadData_edit.
	 */
	List<HistoryMemoryBean> list = null;
	Activity context = null;

	/**
	 * Made in each constructor and made again on every reload.
	 */
	private DataHelper dataHelper = null;
	private LinearLayout.LayoutParams params = null;
	/**
	 * A field, not a local, so it is overwritten by each getView call; the delete listeners read
	 * the list and not this holder.
	 */
	ViewHolder viewHolder = null;
	/**
	 * Set only by the five-argument constructor; while null, a reload refreshes this adapter
	 * instead of building a new one.
	 */
	private ListView lv;
	private ImageView iv;

	/**
	 * The adapter made here has no ListView or placeholder image, so a delete on its rows reloads
	 * this adapter's own list instead.
	 */
	public History_editListViewAdapter(Activity context,
			List<HistoryMemoryBean> list, LinearLayout.LayoutParams params) {
		this.context = context;
		this.list = list;
		this.params = params;
		dataHelper = new DataHelper(context);
	}
	
	/**
	 * LoadData_edit also calls this constructor, passing the same list view and image on, so
	 * deletes on the rebuilt adapter take the same reload path.
	 */
	public History_editListViewAdapter(Activity context,
			List<HistoryMemoryBean> list, LinearLayout.LayoutParams params,ListView lv,ImageView iv) {
		this.context = context;
		this.list = list;
		this.params = params;
		this.lv = lv;
		this.iv = iv;
		dataHelper = new DataHelper(context);
	}
	

	@Override
	public int getCount() {
		return (list == null || list.size() == 0) ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the HistoryMemoryBean at it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates and looks up the child views once per new row; recycled rows get their holder
		// back from the view tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.historymemory_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
			// The inflate above passes no parent, so the row container takes its size from the
			// shared params set here.
			viewHolder.ll.setLayoutParams(params);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.tv_distance = (TextView) convertView
					.findViewById(R.id.tv_distance);
			viewHolder.tv_kaluli = (TextView) convertView
					.findViewById(R.id.tv_kaluli);
			viewHolder.tv_number = (TextView) convertView
					.findViewById(R.id.tv_number);
			viewHolder.tv_date = (TextView) convertView
					.findViewById(R.id.tv_date);
			viewHolder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
			
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Set on every bind, so a recycled row always shows its delete icon.
		viewHolder.iv_delete.setVisibility(View.VISIBLE);

		viewHolder.tv_time.setText(list.get(position).getTime());
		viewHolder.tv_distance.setText(list.get(position).getDistance());
		viewHolder.tv_kaluli.setText(list.get(position).getKaluli());
		viewHolder.tv_number.setText(list.get(position).getNumber());
		viewHolder.tv_date.setText(list.get(position).getDate());
		
		
		// A new listener replaces the old one on each bind, so a recycled row deletes the record
		// at its current position; the list field is read when tapped, not when bound.
		viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The row is named to DataHelper only by its date string.
				dataHelper.deleteHistory(list.get(position).getDate());	
				LoadData_edit();
			}
		});
		
		

		return convertView;
	}

	static class ViewHolder {
		private ImageView iv_delete;
		private LinearLayout ll = null;
		private TextView tv_time = null;
		private TextView tv_distance = null;
		private TextView tv_kaluli = null;
		private TextView tv_number = null;
		private TextView tv_date = null;

	}
	/**
	 * 得到的数据加载
	 */
	private void LoadData_edit() {
		// Replaces the list with a fresh query and swaps in a new adapter rather than changing
		// this one. A null result shows the placeholder image instead of the list. Without a list
		// view (three-argument constructor) this adapter shows the fresh list itself.
		dataHelper = new DataHelper(context);
		// Null is handled below; on the three-argument path getCount then returns 0.
		list = dataHelper.selectHistory();
		if (lv == null) {
			notifyDataSetChanged();
		} else if (list == null) {
			iv.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
		} else {
			lv.setVisibility(View.VISIBLE);
			iv.setVisibility(View.GONE);
			lv.setAdapter(new History_editListViewAdapter(context, list, params, lv, iv));
		}
	}

}
