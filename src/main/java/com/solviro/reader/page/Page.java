/*
 * A page holds its own list of rows, or, when isViewPage is set, a single view, plus its position
 * among all pages of the chapter.
 */
package com.solviro.reader.page;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class Page {

    public View view;

    public int index;

    public int pageSize;

    public boolean isViewPage;

    private List<Line> lineList = new ArrayList<>();


    public void clear() {
        lineList.clear();
    }


    public List<Line> getLineList() {
        return lineList;
    }


    /**
     * Clears first, then copies the row references into this page's own list, so a subList passed
     * in by PageFactory is not kept as the page's list.
     */
    public void setLineList(List<Line> list) {
        clear();
        this.lineList.addAll(list);
    }


    public void addLine(Line line) {
        lineList.add(line);
    }


}
