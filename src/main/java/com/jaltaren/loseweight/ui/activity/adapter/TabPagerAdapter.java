package com.jaltaren.loseweight.ui.activity.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of tab fragments. A screen that rebuilds its pages sets a new adapter on the pager and then
 * calls refresh() on the old one, which drops the old adapter's fragments.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    /**
     * Numbers the adapters, so that a new adapter's pages never take the tags of an old one's.
     */
    private static int adapterCount;

    private final Context context;
    private final FragmentManager fragmentManager;
    private final List<FragmentPageInfo> pages = new ArrayList<>();
    private final List<Fragment> fragments = new ArrayList<>();
    private final int serial = ++adapterCount;

    public TabPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    public void addPage(String label, Bundle arguments, Class<? extends Fragment> fragmentClass) {
        pages.add(new FragmentPageInfo(label, fragmentClass, arguments));
    }

    @Override
    public Fragment getItem(int position) {
        FragmentPageInfo page = pages.get(position);
        return Fragment.instantiate(context, page.fragmentClass.getName(), page.arguments);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public long getItemId(int position) {
        return ((long) serial << 32) + position;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        if (!fragments.contains(fragment)) {
            fragments.add((Fragment) fragment);
        }
        return fragment;
    }

    /**
     * Drops this adapter's fragments, once another adapter has taken its pager.
     */
    public void refresh() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            transaction.remove(fragment);
        }
        transaction.commitAllowingStateLoss();
        fragments.clear();
    }
}
