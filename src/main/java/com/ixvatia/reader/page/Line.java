/*
 * Describes one laid-out row of a page (text, an image or an inflated view) with its height,
 * margin and drawing position.
 */
package com.ixvatia.reader.page;

import android.graphics.Bitmap;
import android.view.View;

public class Line {

    public static final int TEXT = 1;
    public static final int IMAGE = 2;
    public static final int VIEW = 3;

    /**
     * 当前Line的类型
     */
    public int lineType;

    /**
     * Line中的文字内容
     */
    public String content = "";

    /**
     * 当前Line的实际高度，即文字高度 + 边距
     */
    public float lineHeight;

    /**
     * 当前Line的实际宽度
     */
    public float lineWidth;

    /**
     * 当前Line距离顶部的距离
     */
    public float lineMarginTop;
    public int bgColor;// 背景颜色
    public float x;// x坐标
    public float y;// y坐标
    public Bitmap image;// 图片
    public View view;// view

    /**
     * Counts the characters of content. Lines without text keep the empty default and return 0.
     */
    public int getLength() {
        return content.length();
    }
}
