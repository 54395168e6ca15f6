/*
 * Slider tab title that uses the library's color transition between the normal and pressed shelf
 * colors, and grows from 15 to 18 when selected.
 */
package com.ixvatia.reader.ui.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.ixvatia.reader.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class ShelfTab extends ColorTransitionPagerTitleView {

    String mTitle;

    public ShelfTab(Context context , String title){
        super(context);
        mTitle = title;
        setTextSize(15);
        setNormalColor(ContextCompat.getColor(getContext() , R.color.book_shelf_tab_normal));
        setSelectedColor(ContextCompat.getColor(getContext() , R.color.book_shelf_tab_pressed));
        setText(title);
    }

    /**
     * setTextSize with a plain number uses scaled pixels, so the 18 and 15 here follow the user's
     * font scale.
     */
    @Override
    public void onSelected(int index, int totalCount) {
        setTextSize(18);

    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextSize(15);

    }

}
