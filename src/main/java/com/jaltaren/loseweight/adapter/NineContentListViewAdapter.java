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
import com.jaltaren.loseweight.WebActivity;
import com.jaltaren.loseweight.dataload.ImageLoader;
import com.jaltaren.loseweight.util.HttpUrl;
import com.jaltaren.loseweight.util.SomeFlagCode;
import com.jaltaren.loseweight.vo.ProductBean;

import java.text.DecimalFormat;
import java.util.List;

public class NineContentListViewAdapter extends BaseAdapter {

	List<ProductBean> list = null;
	Activity context = null;

	/**
	 * One loader per adapter, built on the application context; every image in both halves goes
	 * through it.
	 */
	public ImageLoader imageLoader;
	private String imageScale = "_300x300.jpg";
	private int imageSize = 220;
	private LinearLayout.LayoutParams params = null;
	/**
	 * Stays 0 with the three-argument constructor; only 1 switches the fourth text to the love
	 * count, and any other value shows the discount.
	 */
	private int flag = 0;

	ViewHolder viewHolder = null;

	public NineContentListViewAdapter(Activity context,
			List<ProductBean> list, LinearLayout.LayoutParams params) {
		this.context = context;
		this.list = list;
		imageLoader = new ImageLoader(context.getApplicationContext());
		this.params = params;

	}

	public NineContentListViewAdapter(Activity context,
			List<ProductBean> list, LinearLayout.LayoutParams params,int flag) {
		this.context = context;
		this.list = list;
		imageLoader = new ImageLoader(context.getApplicationContext());
		this.params = params;
		this.flag = flag;

	}

	@Override
	public int getCount() {
		return (list == null || list.size() == 0) ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the ProductBean at it.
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
			convertView = inflater.inflate(
					R.layout.shoppers_nine_content_item, null);
			viewHolder = new ViewHolder();
			viewHolder.ll1 = (LinearLayout) convertView.findViewById(R.id.ll1);
			viewHolder.ll2 = 
					(LinearLayout) convertView.findViewById(R.id.ll2);
			viewHolder.img_ll1 = 
					(LinearLayout) convertView.findViewById(R.id.img_ll1);
			viewHolder.img_ll2 = 
					(LinearLayout) convertView.findViewById(R.id.img_ll2);
			// Both image containers get the same params, so the two halves of a row match in size.
			viewHolder.img_ll1.setLayoutParams(params);
			viewHolder.img_ll2.setLayoutParams(params);
			viewHolder.ll2_1 = (LinearLayout) convertView
					.findViewById(R.id.ll2_1);
			viewHolder.iv1 = (ImageView) convertView.findViewById(R.id.iv1);
			viewHolder.iv2 = (ImageView) convertView.findViewById(R.id.iv2);
			viewHolder.tv1_1 = (TextView) convertView.findViewById(R.id.tv1_1);
			viewHolder.tv1_2 = (TextView) convertView.findViewById(R.id.tv1_2);
			viewHolder.tv1_3 = (TextView) convertView.findViewById(R.id.tv1_3);
			viewHolder.tv1_4 = (TextView) convertView.findViewById(R.id.tv1_4);
			viewHolder.tv2_1 = (TextView) convertView.findViewById(R.id.tv2_1);
			viewHolder.tv2_2 = (TextView) convertView.findViewById(R.id.tv2_2);
			viewHolder.tv2_3 = (TextView) convertView.findViewById(R.id.tv2_3);
			viewHolder.tv2_4 = (TextView) convertView.findViewById(R.id.tv2_4);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv1_1.setText("【超值购】" + list.get(position).getTitle());
		viewHolder.tv1_2.setText("￥" + toDoubleString(list.get(position).getNow_price()));
		viewHolder.tv1_3.setText("原价:" + list.get(position).getOrigin_price());
		if (flag == 1) {
			String tln = list.get(position).getTotal_love_number();
			// "-1" stands in for a count and shows 小编推荐 instead; any other value is shown as
			// given, e.g. "35" becomes "35人喜欢".
			if ("-1".equals(tln)) {
				viewHolder.tv1_4.setText("小编推荐");
			} else {
				viewHolder.tv1_4.setText(tln + "人喜欢");
			}
		} else {
			// With flag other than 1 the discount string is shown as given, e.g. "5.5" becomes
			// "5.5折".
			viewHolder.tv1_4
					.setText(list.get(position).getDiscount() + "折");
		}

		imageLoader.DisplayImage(list.get(position).getPic_url()
				+ imageScale, context, viewHolder.iv1, imageSize,
				R.drawable.stub, "0");

		// Both branches set visibility because rows are recycled: a row that last showed two
		// products must hide its second half when this bean has only one.
		if (list.get(position).getIs2()) {
			viewHolder.ll2_1.setVisibility(View.VISIBLE);
			viewHolder.tv2_1.setText("【超值购】" + list.get(position).getTitle2());
			viewHolder.tv2_2.setText("￥" + toDoubleString(list.get(position).getNow_price2()));
			viewHolder.tv2_3.setText("原价:" + list.get(position).getOrigin_price2());
			if (flag == 1) {
				String tln2 = list.get(position).getTotal_love_number2();
				if ("-1".equals(tln2)) {
					viewHolder.tv2_4.setText("小编推荐");
				} else {
					viewHolder.tv2_4.setText(list.get(position)
							.getTotal_love_number2() + "人喜欢");
				}
			} else {
				viewHolder.tv2_4.setText(list.get(position).getDiscount2()
						+ "折");
			}

			imageLoader.DisplayImage(list.get(position)
					.getPic_url2() + imageScale, context,
					viewHolder.iv2, imageSize, R.drawable.stub, "0");
		} else {
			viewHolder.ll2_1.setVisibility(View.GONE);
		}

		// Rebound on each bind so the recycled row opens the product now at this position; the
		// list is read when tapped.
		viewHolder.ll1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//进入网页
				Intent intent_web = new Intent(context, WebActivity.class);
				intent_web.putExtra("flag", SomeFlagCode.WEB_PRODUCT);
				intent_web.putExtra("titleContent", list.get(position).getTitle());
				intent_web.putExtra("url", HttpUrl.pItem + list.get(position).getNum_iid());
				// Copies the first product's fields into a new single-product bean passed as the
				// "bean" extra.
				intent_web.putExtra("bean", new ProductBean(list.get(position).getNum_iid(), list.get(position).getTitle(), list.get(position).getPic_url(), list.get(position).getNow_price(), list.get(position).getOrigin_price(), list.get(position).getDiscount(), list.get(position).getStart_discount(), list.get(position).getIs_onsale(), list.get(position).getTotal_love_number()));
				context.startActivity(intent_web);
			}
		});
		
		
		// Same extras as the first half, built from the getters ending in 2.
		viewHolder.ll2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//进入网页
				Intent intent_web = new Intent(context, WebActivity.class);
				intent_web.putExtra("flag", SomeFlagCode.WEB_PRODUCT);
				intent_web.putExtra("titleContent", list.get(position).getTitle2());
				intent_web.putExtra("url", HttpUrl.pItem + list.get(position).getNum_iid2());
				intent_web.putExtra("bean", new ProductBean(list.get(position).getNum_iid2(), list.get(position).getTitle2(), list.get(position).getPic_url2(), list.get(position).getNow_price2(), list.get(position).getOrigin_price2(), list.get(position).getDiscount2(), list.get(position).getStart_discount2(), list.get(position).getIs_onsale2(), list.get(position).getTotal_love_number2()));
				context.startActivity(intent_web);
			}
		});

		return convertView;
	}

	static class ViewHolder {
		private LinearLayout ll1 = null;
		private LinearLayout ll2 = null;
		private LinearLayout ll2_1 = null;
		private LinearLayout img_ll1 = null;
		private LinearLayout img_ll2 = null;
		private ImageView iv1 = null;
		private ImageView iv2 = null;
		private TextView tv1_1 = null;
		private TextView tv1_2 = null;
		private TextView tv1_3 = null;
		private TextView tv1_4 = null;
		private TextView tv2_1 = null;
		private TextView tv2_2 = null;
		private TextView tv2_3 = null;
		private TextView tv2_4 = null;
	}
	
	/**
	 * Parses the string as a double and formats it with one decimal digit: "12" becomes "12.0" and
	 * "12.345" becomes "12.3". With "#.0" a zero integer part is dropped, so "0.5" becomes ".5".
	 * Null throws NullPointerException and non-numeric text throws NumberFormatException.
	 * DecimalFormat uses the default locale's symbols, so the separator may not be a dot.
	 */
	public String toDoubleString(String str){
		double pri = Double.parseDouble(str);
        DecimalFormat df = new DecimalFormat("#.0");
		return df.format(pri);
	}
}
