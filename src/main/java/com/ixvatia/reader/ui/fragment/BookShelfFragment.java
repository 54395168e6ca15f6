/*
 * Hosts the bookshelf screen: a two-page ViewPager (shelf grid and reading history) with a
 * MagicIndicator tab strip, plus an edit mode driven by a bottom delete popup. Tapping edit while
 * logged in hides the menu, shows the select-all toggle, puts the current page's fragment into
 * edit mode and opens the popup. The popup's remove button forwards to that fragment, and closing
 * the popup by any route runs cancelDialog to leave edit mode. Selection counts arrive as events
 * and update the count shown in the popup. editFragment is shared state: it is assigned only in
 * the edit branch, and select-all, remove and cancel all read it afterwards.
 */
package com.ixvatia.reader.ui.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixvatia.reader.R;
import com.ixvatia.reader.ReaderApplication;
import com.ixvatia.reader.dao.MessageEvent;
import com.ixvatia.reader.ui.dialog.BookShelfDeleteDialog;
import com.ixvatia.reader.ui.views.ShelfTab;
import com.ixvatia.reader.ui.views.ViewPagerAdapterRecommend;
import com.ixvatia.reader.util.ActivityUtils;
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

public class BookShelfFragment extends BaseFragment {

    @BindView(R.id.root_view)
    View rootView;
    @BindView(R.id.status_bg)
    View statusBar;
    @BindView(R.id.tab_magic_indicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.view_page_shelf)
    ViewPager viewPager;
    @BindView(R.id.layout_menu)
    View editMune;
    @BindView(R.id.tv_select_all)
    TextView tvSelectAll;
    @BindView(R.id.iv_edit)
    ImageView ivEdit;

    private BookShelfDeleteDialog deleteDialog;
    private BookShelfBase editFragment;
    /**
     * The toggle's current text doubles as its state: the label it shows decides whether the next
     * tap selects or deselects everything.
     */
    private String SELECT_ALL = "全选";
    private String SELECT_NULL = "取消全选";

    /**
     * titleList and fragmentList are index-aligned, so pager position i uses title i and fragment
     * i.
     */
    private List<String> titleList = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();

    @Override
    protected int getContentRes() {
        return R.layout.fragment_book_shelf;
    }

    @Override
    protected void initData() {
    }

    @OnClick({R.id.iv_edit, R.id.tv_select_all, R.id.iv_search})
    void setOnViewClick(View view) {
        final int id = view.getId();
        switch (id) {
            case R.id.iv_search:
                ActivityUtils.goSearchActivity(getActivity());
                break;
            case R.id.iv_edit:
                if (ReaderApplication.getInstance().isLogin()) {
                    editMune.setVisibility(View.GONE);
                    tvSelectAll.setVisibility(View.VISIBLE);
                    // The fragment at the current pager index must be a BookShelfBase or this cast
                    // throws a ClassCastException; it is remembered so that later taps and popup
                    // callbacks act on the same page.
                    editFragment = (BookShelfBase) fragmentList.get(viewPager.getCurrentItem());
                    editFragment.setEditAble(true);
                    showDeleteDialog();
                } else {
                    ActivityUtils.goLoginActivity(getActivity(), 0);
                }
                break;
            case R.id.tv_select_all:
                // When the label reads SELECT_ALL, selectedAll is true: the fragment selects
                // everything and the label switches to SELECT_NULL. The next tap then reads
                // SELECT_NULL, gets false and deselects.
                final boolean selectedAll = tvSelectAll.getText().toString().equals(SELECT_ALL);
                tvSelectAll.setText(selectedAll ? SELECT_NULL : SELECT_ALL);
                editFragment.setSelectedAll(selectedAll);
                break;
        }
    }

    @Override
    protected void initView() {
        setStatusBarHeight(statusBar);
        titleList.add("书架");
        fragmentList.add(new BookShelfGridFragment());
        titleList.add("历史阅读");
        fragmentList.add(new HistoryFragment());
        final ViewPagerAdapterRecommend adapterRecommend = new ViewPagerAdapterRecommend(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(adapterRecommend);
        // With two pages and a limit of 2, both fragments stay created when swiping, so the page
        // held in editFragment and its event handling stay alive.
        viewPager.setOffscreenPageLimit(fragmentList.size());

        deleteDialog = new BookShelfDeleteDialog(getActivity());
        // Every dismissal of the popup, whether by outside touch, Back or code, ends edit mode
        // through cancelDialog.
        deleteDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                cancelDialog();
            }
        });
        deleteDialog.setClickRemoveListener(new BookShelfDeleteDialog.ClickRemoveListener() {
            @Override
            public void onRemove() {
                editFragment.clickRemoveBook();
            }
        });

        initTab();
    }

    private void initTab() {
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        CommonNavigatorAdapter commonNavigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ShelfTab mTab = new ShelfTab(context, titleList.get(index));
                mTab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return mTab;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                //设置指示器宽度
                indicator.setLineWidth(DensityUtil.dip2px(10));
                indicator.setColors(ContextCompat.getColor(getContext(), R.color.book_shelf_indicator));
                //设置指示器圆角
                indicator.setRoundRadius(DensityUtil.dip2px(context, 3.0F));
                return indicator;
            }

            @Override
            public int getCount() {
                // Fixed at 2 to match the two titles added in initView; getTitleView indexes
                // titleList with indices below this count.
                return 2;
            }
        };

        commonNavigator.setAdapter(commonNavigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        // Keeps the indicator line and the selected tab in step with pager scrolls and page
        // changes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The root view must take focus in touch mode, or the key listener below never receives
        // the Back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of Back is handled. Returning true consumes it so the host
                // activity does not also act on it; when the popup is hidden, false lets Back pass
                // through as usual.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && deleteDialog != null) {
                    if (deleteDialog.isShowing()) {
                        deleteDialog.dismiss();
                        cancelDialog();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void showDeleteDialog() {
        // The isShowing guard stops a second show while the popup is already open; each new edit
        // session starts the removal count at 0.
        if (deleteDialog != null && !deleteDialog.isShowing()) {
            deleteDialog.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            deleteDialog.setRemoveNum(0);
        }
    }

    /**
     * Restores the non-edit UI and resets the label to SELECT_ALL, so the first select-all tap of
     * the next session selects.
     */
    private void cancelDialog() {
        tvSelectAll.setVisibility(View.GONE);
        editMune.setVisibility(View.VISIBLE);
        editFragment.setEditAble(false);
        tvSelectAll.setText(SELECT_ALL);
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        final int type = event.type;
        if (type == MessageEvent.BOOK_SHELF_SELECTED || type == MessageEvent.BOOK_SHELF_HISTORY_SELECTED
                || type == MessageEvent.BOOK_SHELF_HISTORY_DELETE) {
            // These three event types carry the selection count as an Integer in data, for example
            // BOOK_SHELF_SELECTED posted with selectBookIds.size(). Other payload types would fail
            // this cast. The count only reaches the popup while it is showing.
            final int data = (int) event.data;
            if (deleteDialog != null && deleteDialog.isShowing()) {
                deleteDialog.setRemoveNum(data);
            }
        }
    }
}
