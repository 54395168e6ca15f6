/*
 * Holds the lines placed on one page, or, for a cover page, a single view shown instead.
 * PageFactory fills pages and sets index and pageSize. The two check methods hit-test a tap
 * against the buy button and the auto-buy checkbox inside any VIEW line whose view has the id
 * layout_chapter_buy.
 */
package com.ixvatia.reader.page;

import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import com.ixvatia.reader.R;

import java.util.ArrayList;
import java.util.List;

public class Page {

    public int index;
    public int pageSize;

    public boolean isViewPage;
    public View view;
    private List<Line> lineList = new ArrayList<>();

    public void clear() {
        lineList.clear();
    }

    public List<Line> getLineList() {
        return lineList;
    }

    public void setLineList(List<Line> lineList) {
        // Copies the given lines into this page's own list. PageFactory passes subList views of
        // its static list, which it clears on the next cutPage, so keeping only the view would
        // lose the lines.
        clear();
        this.lineList.addAll(lineList);
    }

    public void addLine(Line l) {
        lineList.add(l);
    }

    public View checkBuyButtonClick(float x, float y) {
        for (int i = 0; i < lineList.size(); i++) {
            Line line = lineList.get(i);
            if (line.lineType == Line.VIEW) {
                View view = line.view;
                int id = view.getId();
                if (id == R.id.layout_chapter_buy) {
                    View btn = view.findViewById(R.id.tv_buy_btn);
                    float btnX = btn.getX();
                    float btnY = btn.getY();
                    int width = btn.getWidth();
                    int height = btn.getHeight();
                    float viewX = line.x;
                    float viewY = line.y;
                    // The button's getX and getY are offsets inside its parent, so the line's x
                    // and y are added to get tap coordinates. Example: a line at (0, 500) with a
                    // 200 by 80 button at (40, 60) is hit for 40 < x < 240 and 560 < y < 640, and
                    // edges do not count.
                    float btnLeft = viewX + btnX;
                    float btnTop = viewY + btnY;
                    if (x > btnLeft && x < (btnLeft + width) && y > btnTop && y < (btnTop + height)) {
                        Log.i("wz", "点充值了");
                        return btn;
                    }

                }

            }
        }
        // null means the tap missed on this page, which includes pages with no VIEW lines.
        return null;
    }


    /**
     * Same test for the auto-buy checkbox. It relies on cb_auto_buy being the CheckBox that
     * PageFactory sets up.
     */
    public View checkAutoBuyButtonClick(float x, float y) {
        for (int i = 0; i < lineList.size(); i++) {
            Line line = lineList.get(i);
            if (line.lineType == Line.VIEW) {
                View view = line.view;
                int id = view.getId();
                if (id == R.id.layout_chapter_buy) {
                    CheckBox btn = view.findViewById(R.id.cb_auto_buy);
                    float btnX = btn.getX();
                    float btnY = btn.getY();
                    int width = btn.getWidth();
                    int height = btn.getHeight();
                    float viewX = line.x;
                    float viewY = line.y;
                    float btnLeft = viewX + btnX;
                    float btnTop = viewY + btnY;
                    if (x > btnLeft && x < (btnLeft + width) && y > btnTop && y < (btnTop + height)) {
                        return btn;
                    }

                }

            }
        }
        return null;
    }
}
