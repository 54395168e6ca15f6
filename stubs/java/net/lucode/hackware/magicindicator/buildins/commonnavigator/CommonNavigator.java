/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), written for this project from
 * how its code uses the library. Not the library's code.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontally scrolling row of the adapter's title views with its indicator drawn over the row.
 * The selected page's title gets onSelected + onEnter(1), the others onDeselected + onLeave(1).
 * With skim-over on, titles also get onEnter/onLeave fractions while the pager is being swiped;
 * with it off they only change when a page is selected. The indicator follows every swipe.
 */
public class CommonNavigator extends FrameLayout {

    private CommonNavigatorAdapter mAdapter;
    private boolean mSkimOver;
    private final HorizontalScrollView mScrollView;
    private final LinearLayout mTitleContainer;
    private final FrameLayout mRow;
    private IPagerIndicator mIndicator;
    private final List<View> mTitles = new ArrayList<>();
    private int mSelectedIndex = -1;

    public CommonNavigator(Context context) {
        super(context);
        mScrollView = new HorizontalScrollView(context);
        mScrollView.setHorizontalScrollBarEnabled(false);
        mScrollView.setFillViewport(true);
        mRow = new FrameLayout(context);
        mTitleContainer = new LinearLayout(context);
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTitleContainer.setGravity(Gravity.CENTER_VERTICAL);
        mRow.addView(mTitleContainer, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mScrollView.addView(mRow, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        mAdapter = adapter;
    }

    public void setSkimOver(boolean skimOver) {
        mSkimOver = skimOver;
    }

    /** Builds the titles and the indicator from the adapter and selects index 0. */
    public void onAttachToMagicIndicator() {
        mTitleContainer.removeAllViews();
        if (mIndicator instanceof View) mRow.removeView((View) mIndicator);
        mTitles.clear();
        mIndicator = null;
        mSelectedIndex = -1;
        if (mAdapter == null) return;
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = mAdapter.getTitleView(getContext(), i);
            View view = (View) title;
            mTitleContainer.addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            mTitles.add(view);
        }
        mIndicator = mAdapter.getIndicator(getContext());
        if (mIndicator instanceof View) {
            mRow.addView((View) mIndicator, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mIndicator.onTitlesProvided(mTitles);
        }
        if (count > 0) onPageSelected(0);
    }

    /** The pager is between page position and position + 1, offset of the way to the next. */
    public void onPageScrolled(int position, float positionOffset) {
        if (mIndicator != null) mIndicator.onPageScrolled(position, positionOffset);
        if (!mSkimOver || positionOffset <= 0f) return;
        int count = mTitles.size();
        if (position >= 0 && position < count) {
            ((IPagerTitleView) mTitles.get(position)).onLeave(position, count, positionOffset);
        }
        if (position + 1 < count) {
            ((IPagerTitleView) mTitles.get(position + 1)).onEnter(position + 1, count, positionOffset);
        }
    }

    public void onPageSelected(int position) {
        int count = mTitles.size();
        if (position < 0 || position >= count) return;
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = (IPagerTitleView) mTitles.get(i);
            if (i == position) {
                title.onEnter(i, count, 1f);
                title.onSelected(i, count);
            } else {
                title.onLeave(i, count, 1f);
                // the first selection deselects every other title, later ones only the old one
                if (mSelectedIndex == -1 || i == mSelectedIndex) title.onDeselected(i, count);
            }
        }
        mSelectedIndex = position;
        if (mIndicator != null) mIndicator.onPageScrolled(position, 0f);
        final View selected = mTitles.get(position);
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                int center = (selected.getLeft() + selected.getRight()) / 2;
                mScrollView.smoothScrollTo(Math.max(0, center - mScrollView.getWidth() / 2), 0);
            }
        });
    }
}
