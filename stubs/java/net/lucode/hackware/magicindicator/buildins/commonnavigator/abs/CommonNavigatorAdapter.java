/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), written for this project from
 * how its code uses the library. Not the library's code.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

/** Supplies a CommonNavigator with its number of tabs, each tab's title view and the indicator. */
public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);
}
