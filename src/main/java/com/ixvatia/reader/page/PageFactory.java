/*
 * Lays out a chapter for paging. cutPage clears two static lists, then adds an optional cover
 * page, a title line, a blank line, wrapped lines from cutLine for each paragraph, and optional
 * end-note and purchase views. breakPage then packs the lines into pages by height. The list
 * cutPage returns is the same static object that the next call clears and refills, so calls must
 * not overlap. cutLine only appends lines.
 */
package com.ixvatia.reader.page;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solviro.reader.utils.CharUtil;
import com.solviro.reader.utils.DensityUtil;
import com.ixvatia.reader.R;
import com.ixvatia.reader.ReaderApplication;
import com.ixvatia.reader.page.model.Chapter;

import java.util.ArrayList;
import java.util.List;

public class PageFactory {

    /**
     * A one-character buffer reused for every getTextWidths call in cutLine.
     */
    static char[] cWord = new char[1];

    private static List<Page> pageList = new ArrayList<Page>();
    private static List<Line> lineList = new ArrayList<Line>();

    private Chapter chapter;

    public static List<Line> getLineList() {
        return lineList;
    }

    /**
     * 切分整章为页面
     *
     * @param chapter
     *            章节
     * @param lineWidth
     *            行宽
     * @param pageHeight
     *            页面高度
     * @param lineSpace
     *            间距
     * @param paint
     *            画笔
     * @return 分好的页面
     */
    public static List<Page> cutPage(Chapter chapter, float lineWidth, float pageHeight, float lineSpace, Paint paint) {
        pageList.clear();
        lineList.clear();

        if (chapter.hasCover) {
            Page page = new Page();
            page.isViewPage = true;
            page.view = chapter.coverView;
            pageList.add(page);
        }

        // Example: text size 48 with lineSpace 20 gives 68 per text line, while the blank line
        // below uses only the text size, 48.
        float lineHeight = paint.getTextSize() + lineSpace; // 计算行高

        Line titleLine = new Line(); // 标题
        titleLine.content = chapter.chapterName;
        titleLine.lineType = Line.TEXT;
        titleLine.lineHeight = lineHeight;
        lineList.add(titleLine);

        Line blankLine = new Line(); // 空行
        blankLine.lineType = Line.TEXT;
        blankLine.lineHeight = paint.getTextSize();
        lineList.add(blankLine);

        // Paragraphs are split only on CRLF, so a bare newline stays inside its paragraph.
        String[] textArr = chapter.text.split("\r\n");
        for (int i = 0; i < textArr.length; i++) {
            String paragraph = textArr[i];
            cutLine(paragraph, lineWidth, lineSpace, paint);
        }

        //  其他附加信息
        if (!TextUtils.isEmpty(chapter.additional)) {
            // The note is skipped when it is empty or holds the literal text null.
            if (!chapter.additional.equals("null")) {
                Context context = ReaderApplication.getInstance();
                View view = LayoutInflater.from(context).inflate(R.layout.pager_chapter_end_layout, null);
                TextView tvAdditional = view.findViewById(R.id.tv_additional);
                TextView tvAuthor = view.findViewById(R.id.tv_author);
                tvAdditional.setText(chapter.additional);
                tvAuthor.setText(chapter.author.name);
                // The note takes the height it needs at the line width.
                Line line = new Line();
                line.lineType = Line.VIEW;
                line.view = view;
                view.measure(View.MeasureSpec.makeMeasureSpec((int) lineWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
                line.lineHeight = view.getMeasuredHeight();
                lineList.add(line);
            }
        }

        if (chapter.payment != null) {
            Chapter.Payment payment = chapter.payment;
            Context context = ReaderApplication.getInstance();
            View view = LayoutInflater.from(context).inflate(R.layout.pager_chapter_end_buy, null);
            TextView tvTitle = view.findViewById(R.id.tv_buy_title);
            TextView tvPrice = view.findViewById(R.id.tv_buy_price);
            TextView tvBtn = view.findViewById(R.id.tv_buy_btn);
            CheckBox cbAuto = view.findViewById(R.id.cb_auto_buy);
            cbAuto.setChecked(chapter.isAuto);

            tvTitle.setText(payment.getDsc());
            tvPrice.setText("价格：" + payment.getPrice() + "源币 余额：" + payment.getBalance().getMoney() + "源币");
            tvBtn.setTag(payment.getPrice());

            // Two specific codes choose the button text, and any other code leaves the layout's
            // text. The login check runs last, so a logged-out user sees its text whatever the
            // code.
            int errorCode = payment.getCode();
            if (errorCode == 6000012) {
                tvBtn.setText("余额不足，去充值");
            } else if (errorCode == 10027) {
                tvBtn.setText("购买本章");
            }
            if (!ReaderApplication.getInstance().isLogin()) {
                tvBtn.setText("还未登录，去登陆");
            }
            Line line = new Line();
            line.lineType = Line.VIEW;
            line.view = view;
            // The purchase block has a fixed 120dp height. breakPage counts only lineHeight, so
            // the 30dp top margin plays no part in page breaking.
            line.lineMarginTop = DensityUtil.dip2px(ReaderApplication.getInstance(), 30.0F);
            line.lineHeight = DensityUtil.dip2px(ReaderApplication.getInstance(), 120.0F);
            lineList.add(line);
        }

        return breakPage(pageHeight);
    }

    /**
     * 切分段落为行
     *
     * @param paragraph
     *            段落
     * @param lineWidth
     *            行宽
     * @param lineSpace
     *            间距
     * @param paint
     *            画笔
     */
    public static void cutLine(String paragraph, float lineWidth, float lineSpace, Paint paint) {
        if (paragraph == null || paragraph.length() == 0) {
            return;
        }
        // Paragraphs that do not already start with a full-width space get two of them as an
        // indent.
        if (!paragraph.startsWith("　")) {
            paragraph = "　　" + paragraph;
        }
        paint.measureText("　");
        float[] arrWidth = new float[1];
        List<Line> lines = new ArrayList<Line>();
        // 计算行高
        float lineHeight = paint.getTextSize() + lineSpace;
        // 计算每行长度
        StringBuffer lineBuffer = new StringBuffer();
        float sum = 0;
        for (int i = 0; i < paragraph.length(); i++) {
            String lineStr = "";

            char c = paragraph.charAt(i);
            // 获取长度
            if (CharUtil.isSleft(c)) {
                sum += paint.getTextSize();
            } else {
                cWord[0] = c;
                paint.getTextWidths(cWord, 0, 1, arrWidth);
                sum += arrWidth[0];
            }
            boolean sright = CharUtil.isSright(c);
            // On overflow, a character for which isSright is true stays at the end of the current
            // line, and the next line starts at 0. Any other character closes the line and starts
            // the next one with its own width. Example: with width 100 and glyphs of 30, three fit
            // at 90, so the fourth makes 120 and starts the next line at 30.
            if (sum > lineWidth) { // 超出长度
                if (sright) {
                    lineBuffer.append(c);
                    lineStr = lineBuffer.toString();
                    lineBuffer.setLength(0);
                    sum = 0;
                } else {
                    lineStr = lineBuffer.toString();
                    sum = CharUtil.isSleft(c) ? paint.getTextSize() : arrWidth[0];
                    lineBuffer.setLength(0);
                    lineBuffer.append(c);
                }
            } else {
                lineBuffer.append(c);
                // A last character that fits flushes the buffer here. One that overflowed is
                // caught by the check after the loop.
                if (i == paragraph.length() - 1) {
                    lineStr = lineBuffer.toString();
                    lineBuffer.setLength(0);
                }
            }
            if (!TextUtils.isEmpty(lineStr)) {
                Line line = new Line();
                line.content = lineStr;
                line.lineType = Line.TEXT;
                line.lineHeight = lineHeight;
                lines.add(line);
            }
        }
        // 最后一个字符换到新行时仍留在缓冲区中
        if (lineBuffer.length() > 0) {
            Line line = new Line();
            line.content = lineBuffer.toString();
            line.lineType = Line.TEXT;
            line.lineHeight = lineHeight;
            lines.add(line);
        }
        lineList.addAll(lines);
    }

    /**
     * 行集合切分成页面集合
     *
     * @param pageHeight
     *            页面高度
     * @return 页面集合
     */
    private static List<Page> breakPage(float pageHeight) {
        int currentLine = 0;
        int startLine = 0;
        float currentHeight = 0;
        Page p = null;
        while (currentLine < lineList.size()) {
            Line line = lineList.get(currentLine);
            float lineHeight = line.lineHeight;
            // A line taller than the page is capped at the page height, so it fills a page alone
            // instead of never fitting.
            if (lineHeight > pageHeight) {
                lineHeight = pageHeight;
            }
            currentHeight += lineHeight;
            // 另起一页
            if (currentHeight > pageHeight) {
                p = new Page();
                p.setLineList(lineList.subList(startLine, currentLine));
                pageList.add(p);

                startLine = currentLine;
                currentHeight = lineHeight;
            }
            currentLine++;
            // The remaining lines form the last page. Because heights are capped and reset to the
            // breaking line, no page comes out empty.
            if (currentLine == lineList.size()) {
                p = new Page();
                p.setLineList(lineList.subList(startLine, lineList.size()));
                pageList.add(p);
            }
        }

        int size = pageList.size();

        // index and pageSize are set on every page, including a cover page, which is then index 0.
        for (int j = 0; j < size; j++) {
            Page page = pageList.get(j);
            page.index = j;
            page.pageSize = size;
        }

        return pageList;
    }

}
