/*
 * Shows strategy entries two to a row, each StrategyBean carrying content text and an image
 * string, and a second set when getIs2 is true. For each half it sets the text, strips the first
 * 44 characters from the image string and hands the rest to ImageLoader. Tapping a half starts
 * StrategyWeb_ViewActivity with that half's title and a URL made from HttpUrl.webPath plus its
 * show id. The viewHolder field is shared by all getView calls and holds the holder of the row
 * bound last.
 */
package com.jaltaren.loseweight.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.StrategyWeb_ViewActivity;
import com.jaltaren.loseweight.dataload.ImageLoader;
import com.jaltaren.loseweight.util.HttpUrl;
import com.jaltaren.loseweight.vo.StrategyBean;

import java.util.List;

public class StrategyListViewAdapter extends BaseAdapter {

	List<StrategyBean> list = null;
	Activity context = null;

	/**
	 * One loader per adapter, built on the application context and used for both images.
	 */
	public ImageLoader imageLoader;
	private int imageSize = 220;
	private LinearLayout.LayoutParams params = null;

	ViewHolder viewHolder = null;

	public StrategyListViewAdapter(Activity context,
			List<StrategyBean> list, LinearLayout.LayoutParams params) {
		this.context = context;
		this.list = list;
		this.params = params;
		imageLoader = new ImageLoader(context.getApplicationContext());

	}

	@Override
	public int getCount() {
		return (list == null || list.size() == 0) ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the StrategyBean at it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.strategy_lose_content_item, null);
			viewHolder = new ViewHolder();
			viewHolder.ll1 = (LinearLayout) convertView.findViewById(R.id.ll1);
			// The holder's ll2 is the view with id ll2_1, so the visibility switch and the second
			// click listener below both act on that container.
			viewHolder.ll2 = (LinearLayout) convertView.findViewById(R.id.ll2_1);
			//图片部分
			viewHolder.img_ll1 = (LinearLayout) convertView
					.findViewById(R.id.img_ll1);
			viewHolder.img_ll2 = (LinearLayout) convertView
					.findViewById(R.id.img_ll2);
			// Both image containers share the same params, so the two halves match in size.
			viewHolder.img_ll1.setLayoutParams(params);
			viewHolder.img_ll2.setLayoutParams(params);
			//图片
			viewHolder.iv1 = (ImageView) convertView.findViewById(R.id.iv1);
			viewHolder.iv2 = (ImageView) convertView.findViewById(R.id.iv2);
			//textview
			viewHolder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
			viewHolder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
			//tag
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tv1.setText(list.get(position).getContent());
		String str = list.get(position).getImg();
		// Keeps everything after the first 44 characters; the string needs at least 44 characters
		// or substring throws, exactly 44 leaves an empty string, and a null image throws
		// NullPointerException.
		str = str.substring(44, str.length());
		imageLoader.DisplayImage(str, context,
				viewHolder.iv1, imageSize, R.drawable.stub, "0");
		
		
		// Both branches set visibility because recycled rows keep the last state; a row with one
		// entry must hide a second half shown earlier.
		if (list.get(position).getIs2()) {
			viewHolder.ll2.setVisibility(View.VISIBLE);
			viewHolder.tv2.setText(list.get(position).getContent2());
			str = list.get(position).getImg2();
			str = str.substring(44, str.length());
			imageLoader.DisplayImage(str, context,
					viewHolder.iv2, imageSize, R.drawable.stub, "0");
		} else {
			viewHolder.ll2.setVisibility(View.GONE);
		}
		
		// Rebound on each bind so the recycled row opens the entry now at this position; the list
		// is read when tapped.
		viewHolder.ll1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			 Intent intent = new Intent(context,	StrategyWeb_ViewActivity.class);
			 intent.putExtra("Title", list.get(position).getTitle());
			 // The URL is HttpUrl.webPath followed directly by the show id, with nothing between
			 // them.
			 intent.putExtra("Url", HttpUrl.webPath + list.get(position).getShow_id());
			 context.startActivity(intent);
			}
		});
		
		// Same extras as the first half, from getTitle2 and getShow_id2.
		viewHolder.ll2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			 Intent intent = new Intent(context,	StrategyWeb_ViewActivity.class);
			 intent.putExtra("Title", list.get(position).getTitle2());
			 intent.putExtra("Url", HttpUrl.webPath + list.get(position).getShow_id2());
			 context.startActivity(intent);
			}
		});

		return convertView;
	}

	static class ViewHolder {
		private LinearLayout ll1 = null;
		private LinearLayout ll2 = null;
		//图片部分
		private LinearLayout img_ll1 = null;
		private LinearLayout img_ll2 = null;
		//两张图片
		private ImageView iv1 = null;
		private ImageView iv2 = null;
		//文字描述
		private TextView tv1 = null;
		private TextView tv2 = null;
		
	}

	
}
