/*
 * A single laid-out row of a chapter page: text, a bitmap or an embedded view, with its size and
 * position, typed by one of the constants below.
 */
package com.solviro.reader.page;

import android.graphics.Bitmap;
import android.view.View;

public class Line {

    public static final int TEXT = 1;

    public static final int IMAGE = 2;

    public static final int VIEW = 3;


    public String content = "";

    public int bgColor;

    public float x;

    public float y;

    public float leftSpace;

    public Bitmap image;

    public View view;

    public float lineWidth;

    public float lineHeight;

    public int lineType;

    /**
     * Extra space above the row; PageFactory sets it only for the purchase view, and breakPage
     * does not add it to the page height.
     */
    public float lineMarginTop;


    public Line() {
    }


    public int getLength() {
        return content.length();
    }
}
