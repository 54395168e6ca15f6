/*
 * Bottom tab bar that inflates its own buttons, tracks which tab is current and shows the matching
 * fragment while hiding the rest. initView attaches a click listener to every child of the inner
 * rg_home_bottom group. A tap records the index, notifies the registered listener and then calls
 * setCurrIndex. setCurrIndex marks exactly one child selected and asks showFragment to switch
 * fragments. Fragments appear only after setFragment has supplied a fragment manager and list;
 * until then showFragment returns early.
 */
package com.ixvatia.reader.ui.views;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import com.ixvatia.reader.R;

import java.util.List;

public class HomeBottomNavigation extends RadioGroup {
    /**
     * Index of the selected tab, shared by the click handlers, setFragment and setCurrIndex; it
     * starts at 0.
     */
    private int currIndex;
    private List<Fragment> fragmentList;
    private int contentRes;
    private FragmentManager supportFragmentManager;
    /**
     * 临时view，用于存放上一个被点击的view
     */
    private View tempView;
    /**
     * Called on every tap without a null check, so setOnNagivationClick must be set before the
     * first tap arrives.
     */
    OnNagivationClickListener clickListener;


    public HomeBottomNavigation(Context context) {
        super(context);
        initView(context);
    }

    public HomeBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private RadioGroup parent;

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflate = inflater.inflate(R.layout.layout_home_bottom_navigation, this);

        // Children are taken from this inner group, not from this view, so index i matches the
        // child's position in the inflated layout.
        parent
                = inflate.findViewById(R.id.rg_home_bottom);
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View childAt = parent.getChildAt(i);
            final int index = i;
            childAt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The swap runs only when tempView is already set and differs from the tapped
                    // child; setCurrIndex below reapplies the selection either way.
                    if ((tempView != null) && (tempView != childAt)) {
                        tempView.setSelected(false);
                        childAt.setSelected(true);
                        tempView = childAt;
                    }
                    currIndex = index;
                    clickListener.onNagivationClick(index, childAt);

                    setCurrIndex(currIndex);

                }
            });
        }
        // Selects the first child at construction; showFragment does nothing yet because no
        // fragment manager has been set.
        setCurrIndex(currIndex);
    }

    /**
     * Adds every fragment to the contentRes container in one transaction, then shows only the
     * current index and hides the rest.
     */
    public void setFragment(int contentRes, List<Fragment> fragmentList, FragmentActivity activity) {
        supportFragmentManager = activity.getSupportFragmentManager();
        this.contentRes = contentRes;
        this.fragmentList = fragmentList;
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        for (int i = 0; i < this.fragmentList.size(); i++) {
            fragmentTransaction.add(this.contentRes, this.fragmentList.get(i));
        }
        // commitAllowingStateLoss does not throw after the activity's state is saved. The commit
        // is asynchronous, so the show/hide transaction from showFragment is queued after these
        // adds.
        fragmentTransaction.commitAllowingStateLoss();
        showFragment(currIndex);
    }

    public void setCurrIndex(int currIndex) {
        this.currIndex = currIndex;
        int childCount = parent.getChildCount();
        // An index at or beyond the child count leaves the selection untouched; for example, with
        // 4 children index 4 changes nothing here, and showFragment likewise returns when the list
        // has 4 or fewer fragments.
        if (childCount > this.currIndex) {
            for (int i = 0; i < childCount; i++) {
                if (i == this.currIndex) {
                    tempView = parent.getChildAt(i);
                    tempView.setSelected(true);
                } else {
                    parent.getChildAt(i).setSelected(false);
                }

            }

        }
        showFragment(currIndex);
    }

    public int getCurrIndex() {
        return currIndex;
    }

    /**
     * Exactly one fragment is shown and all others hidden in a single transaction; nothing is
     * removed, so hidden fragments keep their views.
     */
    private void showFragment(int showIndex) {
        if (supportFragmentManager == null) return;
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        if (fragmentList == null) return;
        if (fragmentList.size() <= showIndex) return;
        for (int i = 0; i < fragmentList.size(); i++) {
            Fragment fragment = fragmentList.get(i);
            if (i == showIndex) {
                fragmentTransaction.show(fragment);
            } else {
                fragmentTransaction.hide(fragment);
            }
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void setOnNagivationClick(OnNagivationClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnNagivationClickListener {
        void onNagivationClick(int index, View view);
    }

}
