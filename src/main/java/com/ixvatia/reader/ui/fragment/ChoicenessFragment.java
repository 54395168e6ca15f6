/*
 * Builds the choice screen's tabs from the home-shelf-tab endpoint, one pager page per tab. Each
 * tab in the reply adds a title to titleList and a BaseShelfFragmeng, given the tab id as
 * "shelfId", to fragmentList. Then the ViewPager gets its adapter, and initTab builds the
 * MagicIndicator navigator from titleList and binds it to the pager. The search icon opens the
 * search screen, and LoadView's retry runs the tab request again.
 */
package com.ixvatia.reader.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixvatia.reader.R;
import com.ixvatia.reader.bean.HomeShelfTab;
import com.ixvatia.reader.net.INetCallBack;
import com.ixvatia.reader.net.NetApi;
import com.ixvatia.reader.net.config.JsonUtil;
import com.ixvatia.reader.ui.views.LoadView;
import com.ixvatia.reader.ui.views.ShelfTab;
import com.ixvatia.reader.ui.views.ViewPagerAdapterRecommend;
import com.ixvatia.reader.util.ActivityUtils;
import com.ixvatia.reader.util.DensityUtil;
import com.ixvatia.reader.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChoicenessFragment extends BaseFragment {
    @BindView(R.id.status_bg)
    View statusBar;
    @BindView(R.id.tab_magic_indicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.view_page_choice)
    ViewPager viewPager;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.load_view)
    LoadView loadView;

    /**
     * titleList and fragmentList are filled together, so the title at index i labels pager page i.
     */
    private List<String> titleList = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();

    @Override
    protected int getContentRes() {
        return R.layout.fragment_choiceness;
    }

    @Override
    protected void initView() {
        setStatusBarHeight(statusBar);
        loadView.setOnRefreshListener(new LoadView.OnRefreshListener() {
            @Override
            public void OnClick(int clickAction) {
                getHomeShelfTab();
            }
        });
    }



    /**
     * Must run after titleList is filled, since the navigator adapter takes its tab count and
     * titles from that list.
     */
    private void initTab() {
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ShelfTab tabTitle = new ShelfTab(context, titleList.get(index));
                tabTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return tabTitle;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // In MODE_EXACTLY the line has the fixed width set below, not the width of the
                // title.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(DensityUtil.dip2px(10));
                indicator.setColors(ContextCompat.getColor(getContext(), R.color.book_shelf_indicator));
                indicator.setRoundRadius(DensityUtil.dip2px(context, 3.0F));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding passes the pager's scroll and selection events to the indicator, so the line
        // follows swipes as well as taps.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Butter Knife attaches this method to the search icon through the generated binding class.
     */
    @OnClick({R.id.iv_search})
    void setOnClick(View v) {
        ActivityUtils.goSearchActivity(getActivity());
    }

    @Override
    protected void initData() {
        getHomeShelfTab();
    }

    /**
     * 获取导航Tab
     */
    public void getHomeShelfTab() {
        Map<String, Object> map = new HashMap<>(16);
        netModel.doGet(NetApi.ANDROID_URL_HOME_SHELF_TAB, map, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                // The overlay is dismissed on any server reply; a reply whose success flag is
                // false only shows its message as a toast and leaves the pager without an adapter.
                loadView.dimiss();
                boolean result = JsonUtil.getBoolean(json, "success");
                String message = JsonUtil.getString(json, "message");
                if (result) {
                    JSONArray jsonArray = JsonUtil.getJSONArray(json, "data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonTab = JsonUtil.getJSONObject(jsonArray, i);
                        HomeShelfTab homeShelfTab = JsonUtil.jsonToBean(jsonTab, HomeShelfTab.class);
                        titleList.add(homeShelfTab.getTitle());
                        // Each tab gets its own shelf fragment, and its id travels in the
                        // arguments Bundle that the platform keeps when it recreates the fragment.
                        BaseShelfFragmeng baseShelf = new BaseShelfFragmeng();
                        Bundle bundle = new Bundle();
                        bundle.putString("shelfId", homeShelfTab.getId());
                        baseShelf.setArguments(bundle);
                        fragmentList.add(baseShelf);
                    }
                    // The child fragment manager is used because the pages are nested inside this
                    // fragment.
                    ViewPagerAdapterRecommend bookShelfNavadapter = new ViewPagerAdapterRecommend(getChildFragmentManager(), fragmentList);
                    viewPager.setAdapter(bookShelfNavadapter);
                    initTab();
                } else {
                    ToastUtil.showToast(message);
                }
            }

            @Override
            public void onFail(String error) {
                // A network failure shows a toast and the error overlay, and its retry calls
                // getHomeShelfTab again.
                ToastUtil.showToast(getString(R.string.net_error));
                loadView.showError();
            }
        });
    }
}
