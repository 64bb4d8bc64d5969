package com.jaltaren.loseweight.ui.activity.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * One page of a TabPagerAdapter: its tab label, its fragment class and the fragment's arguments.
 */
public class FragmentPageInfo {

    public final String label;
    public final Class<? extends Fragment> fragmentClass;
    public final Bundle arguments;

    public FragmentPageInfo(String label, Class<? extends Fragment> fragmentClass, Bundle arguments) {
        this.label = label;
        this.fragmentClass = fragmentClass;
        this.arguments = arguments;
    }
}
