/*
 * Turns a chapter into display pages by height. cutPage clears the two shared static lists, adds a
 * cover page when the chapter has one, then appends a title row, a blank row, the wrapped rows of
 * each paragraph via cutLine, and optional end-note and purchase views, before breakPage slices
 * the rows into pages and numbers them. Because the lists are static, each cutPage call replaces
 * the previous result, and cutLine called on its own appends to whatever rows are already there.
 */
package com.solviro.reader.page;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solviro.reader.LibApplication;
import com.solviro.reader.R;
import com.solviro.reader.page.model.Chapter;
import com.solviro.reader.utils.CharUtil;
import com.solviro.reader.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class PageFactory {

    private Chapter chapter;

    /**
     * cutPage returns this same list object, so a list returned by an earlier call is emptied and
     * refilled by the next one.
     */
    private static List<Page> pageList = new ArrayList<>();

    /**
     * Flat run of rows for the whole chapter that cutLine appends to and breakPage slices into
     * pages.
     */
    private static List<Line> lineList = new ArrayList<>();


    public static List<Line> getLineList() {
        return lineList;
    }


    public static List<Page> cutPage(Chapter chapter, float lineWidth, float visibleHeight, float lineSpace, Paint paint) {
        pageList.clear();
        lineList.clear();
        // The cover is a page holding only a view and no rows, and it always comes first.
        if (chapter.hasCover) {
            Page page = new Page();
            page.isViewPage = true;
            page.view = chapter.coverView;
            pageList.add(page);
        }

        // Text rows take the font size plus the spacing, e.g. size 48 and spacing 12 give 60.
        float lineHeight = paint.getTextSize() + lineSpace;

        Line lineTitle = new Line();
        lineTitle.content = chapter.chapterName;
        lineTitle.lineType = Line.TEXT;
        lineTitle.lineHeight = lineHeight;
        lineList.add(lineTitle);

        // Its content stays empty and its height is the bare text size without spacing, leaving a
        // gap between title and body.
        Line lineBlank = new Line();
        lineBlank.lineType = Line.TEXT;
        lineBlank.lineHeight = paint.getTextSize();
        lineList.add(lineBlank);

        // Removing carriage returns lets Windows-style line endings split on newline alone; empty
        // paragraphs that result add no rows.
        String[] text = chapter.text.replaceAll("\r", "").split("\n");
        for (int i = 0; i < text.length; i++) {
            cutLine(text[i], lineWidth, lineSpace, paint);
        }

        // A literal "null" string is treated the same as no note.
        if (!TextUtils.isEmpty(chapter.additional) && !chapter.additional.equals("null")) {
            View view = LayoutInflater.from(LibApplication.context).inflate(R.layout.pager_chapter_end_layout, null);
            TextView tvAdditional = view.findViewById(R.id.tv_additional);
            TextView tvAuthor = view.findViewById(R.id.tv_author);
            tvAdditional.setText(chapter.additional);
            tvAuthor.setText(chapter.author.name);
            // The note takes the height it needs at the line width.
            Line lineView = new Line();
            lineView.lineType = Line.VIEW;
            lineView.view = view;
            view.measure(View.MeasureSpec.makeMeasureSpec((int) lineWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            lineView.lineHeight = view.getMeasuredHeight();
            lineList.add(lineView);
        }

        if (chapter.payment != null) {
            View view = LayoutInflater.from(LibApplication.context).inflate(R.layout.pager_chapter_end_buy, null);
            TextView tvBuyTitle = view.findViewById(R.id.tv_buy_title);
            TextView tvBuyPrice = view.findViewById(R.id.tv_buy_price);
            tvBuyTitle.setText(chapter.payment.getDsc());
            tvBuyPrice.setText("价格：" + chapter.payment.getBalance().getMoney() + "源币" + " 余额：" + chapter.payment.getBalance().getCoin() + "源币");

            Line lineBuyView = new Line();
            lineBuyView.lineType = Line.VIEW;
            lineBuyView.view = view;
            // The purchase view has a fixed 120dp height rather than a measured one; only that
            // height counts toward the page.
            lineBuyView.lineMarginTop = DensityUtil.dip2px(LibApplication.context, 30);
            lineBuyView.lineHeight = DensityUtil.dip2px(LibApplication.context, 120);
            lineList.add(lineBuyView);
        }

        return breakPage(visibleHeight);
    }


    /**
     * One-character buffer reused for every width measurement in cutLine.
     */
    static char[] cWord = new char[1];


    // Wraps one paragraph into text lines no wider than lineWidth.
    public static void cutLine(String text, float lineWidth, float lineSpace, Paint paint) {
        // Empty paragraphs produce no rows, so blank lines in the chapter text disappear.
        if (text == null || text.length() == 0) return;
        // Indents with two full-width spaces unless the paragraph already starts with one.
        if (!text.startsWith("　")) text = "　　" + text;
        float[] floats = new float[1];
        List<Line> list = new ArrayList<>();
        String line;

        paint.measureText("　");
        float lineHeight = paint.getTextSize() + lineSpace;

        StringBuffer sb = new StringBuffer();

        char word;
        float width = 0;
        for (int i = 0; i < text.length(); i++) {
            line = "";
            word = text.charAt(i);
            // Characters for which CharUtil.isSleft is true count as one full text size instead of
            // being measured.
            if (CharUtil.isSleft(word)) {
                width += paint.getTextSize();
            } else {
                cWord[0] = word;
                paint.getTextWidths(cWord, 0, 1, floats);
                width += floats[0];
            }

            // closing punctuation stays on the line it would overflow
            boolean isRight = CharUtil.isSright(word);
            // Example with lineWidth 100: the buffer holds 96 and a character of width 8 brings it
            // to 104. If CharUtil.isSright is true for it, it closes the current row and width
            // restarts at 0; otherwise the buffer becomes a row and the character starts the next
            // one.
            if (width > lineWidth) {
                if (isRight) {
                    sb.append(word);
                    line = sb.toString();
                    sb.setLength(0);
                    width = 0;
                } else {
                    line = sb.toString();
                    // The new row's width starts at the carried character's width, using the same
                    // rule as above.
                    width = CharUtil.isSleft(word) ? paint.getTextSize() : floats[0];
                    sb.setLength(0);
                    sb.append(word);
                }
            } else {
                sb.append(word);
                // The last character flushes the buffer when it fits.
                if (i == text.length() - 1) {
                    line = sb.toString();
                    sb.setLength(0);
                }
            }

            // A row is emitted only in iterations that set line.
            if (!TextUtils.isEmpty(line)) {
                Line oneLine = new Line();
                oneLine.content = line;
                oneLine.lineType = Line.TEXT;
                oneLine.lineHeight = lineHeight;
                list.add(oneLine);
            }
        }

        // If the last character overflowed, it sits alone in the buffer without having been
        // emitted, so this adds it as a final row.
        if (sb.length() > 0) {
            Line oneLine = new Line();
            oneLine.content = sb.toString();
            oneLine.lineType = Line.TEXT;
            oneLine.lineHeight = lineHeight;
            list.add(oneLine);
        }

        lineList.addAll(list);
    }


    // Groups the collected lines into pages of at most the given height.
    private static List<Page> breakPage(float height) {
        int start = 0;
        float dis = 0;
        Line cuLine;
        for (int i = 0; i < lineList.size(); i++) {
            cuLine = lineList.get(i);
            // A row taller than the page counts as exactly the page height, so it never pushes an
            // accumulated total above height by itself; every page from this split has at least
            // one row.
            float dH = cuLine.lineHeight > height ? height : cuLine.lineHeight;
            dis += dH;

            // Example with height 600 and 60-high rows: ten rows reach 600, which still fits; the
            // eleventh makes 660, so rows 0–9 become a page and the total restarts at 60 with row
            // 10.
            if (dis > height) {
                Page page = new Page();
                // The upper bound i is exclusive, so the row that overflowed opens the next page.
                page.setLineList(lineList.subList(start, i));
                pageList.add(page);
                start = i;
                dis = dH;
            }

            // The final row always closes the last page, including when it just opened a new one.
            if (i == lineList.size() - 1) {
                Page page = new Page();
                page.setLineList(lineList.subList(start, lineList.size()));
                pageList.add(page);
            }
        }

        // Numbering includes the cover page, so when present it is index 0.
        int size = pageList.size();
        for (int i = 0; i < size; i++) {
            Page page = pageList.get(i);
            page.index = i;
            page.pageSize = size;
        }
        return pageList;
    }

}
