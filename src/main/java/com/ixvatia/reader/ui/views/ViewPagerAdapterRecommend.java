package com.ixvatia.reader.ui.views;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages over the fragment list it is given, one page per fragment in list order. The tab titles
 * are drawn by the indicators, not taken from here.
 */
public class ViewPagerAdapterRecommend extends FragmentPagerAdapter {
    private final List<Fragment> fragmentList;

    public ViewPagerAdapterRecommend(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
