/*
 * Serves a fixed list of pre-built views as pager pages. A view is attached to the container when
 * its page is created and detached when the page is destroyed. The view itself serves as the
 * page's key.
 */
package com.jaltaren.loseweight.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager适配器：页面即传入的View列表
 */
public class LoseViewAdapter extends PagerAdapter {

	private List<View> listViews;

	public LoseViewAdapter(List<View> listViews) {
		this.listViews = listViews;
	}

	@Override
	public int getCount() {
		return listViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity is enough here, because instantiateItem returns the very view it added.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(listViews.get(position));
		return listViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view is only detached; the list still holds it, so it can be attached again when the
		// pager returns to that page.
		container.removeView(listViews.get(position));
	}
}
