/*
 * Builds a two-page category screen. initView creates one ClassifyChilderFragment per title, gives
 * it an int "classType" argument, hosts the pages in a ViewPager and then calls initTab to attach
 * a MagicIndicator tab strip. titleList and fragmentList are filled in the same loop, so title i
 * always labels page i. The tab strip takes its count and labels from titleList, and
 * ViewPagerHelper keeps the strip and the pager in step.
 */
package com.ixvatia.reader.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.ixvatia.reader.R;
import com.ixvatia.reader.ui.views.ShelfTab;
import com.ixvatia.reader.ui.views.ViewPagerAdapterRecommend;
import com.ixvatia.reader.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class ClassifyFragment extends BaseFragment {
    @BindView(R.id.status_bg)
    View statusBar;
    @BindView(R.id.tab_magic_indicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.view_page_choice)
    ViewPager viewPager;
    /**
     * Page titles in page order; the navigator adapter reads its count and labels from here, so
     * the list must be filled before initTab runs.
     */
    private List<String> titleList = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();

    @Override
    protected int getContentRes() {
        return R.layout.fragment_classify;
    }

    @Override
    protected void initView() {
        setStatusBarHeight(statusBar);
        // classType is indexed by the same i as titleList, so it needs at least as many entries as
        // there are titles: page 0 gets 1 and page 1 gets 2.
        int[] classType = new int[]{1, 2};
        titleList.add("男生");
        titleList.add("女生");
        for (int i = 0; i < titleList.size(); i++) {
            ClassifyChilderFragment fragment = new ClassifyChilderFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("classType", classType[i]);
            fragment.setArguments(bundle);
            fragmentList.add(fragment);
        }
        ViewPagerAdapterRecommend viewPagerAdapter = new ViewPagerAdapterRecommend(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(viewPagerAdapter);
        // A limit equal to the page count (2 here) keeps both pages alive once they are created,
        // so switching tabs does not rebuild either one.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        initTab();
    }

    private void initTab() {
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ShelfTab shelfTab = new ShelfTab(context, titleList.get(index));
                // Each tab captures its own index, so tapping it jumps the pager straight to that
                // page.
                shelfTab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return shelfTab;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed width set below rather than at the
                // title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(DensityUtil.dip2px(10));
                indicator.setColors(ContextCompat.getColor(getContext(), R.color.book_shelf_indicator));
                indicator.setRoundRadius(DensityUtil.dip2px(context, 3.0F));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // bind forwards the pager's scroll and selection callbacks to the indicator, so a swipe
        // moves both the line and the highlighted tab.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    protected void initData() {

    }
}
