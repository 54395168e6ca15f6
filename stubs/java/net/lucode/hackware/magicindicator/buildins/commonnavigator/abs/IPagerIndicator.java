/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), written for this project from
 * how its code uses the library. Not the library's code.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

/**
 * The mark a CommonNavigator draws over its titles (a View covering the title row). It is given
 * the title views, then the pager position it should follow.
 */
public interface IPagerIndicator {

    void onTitlesProvided(List<View> titles);

    void onPageScrolled(int position, float positionOffset);
}
