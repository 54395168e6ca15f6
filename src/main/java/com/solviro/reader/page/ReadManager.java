/*
 * Splits a chapter into pages with PageFactory.cutPage, using a text area derived from screen
 * size, margins, font size and line spacing, and paints pages into bitmaps that ReadView supplies.
 * Each drawPage clears the bitmap, paints the background, then the bottom bar with battery, time
 * and page number, then either a rendered view or the title and the page's lines. pageList,
 * currPageIndex, currPage and nextPage are shared state. turnNext and turnPre redraw the current
 * page and prepare the following one, and setCancelTurn undoes the index step. Each setting,
 * battery or clock change redraws the page at a clamped index.
 */
package com.solviro.reader.page;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.BatteryManager;
import android.util.Log;
import android.view.MotionEvent;

import com.solviro.reader.R;
import com.solviro.reader.config.ConfigService;
import com.solviro.reader.page.model.Chapter;
import com.solviro.reader.page.readenum.EnumReadEffect;
import com.solviro.reader.page.readenum.EnumReadLineSpace;
import com.solviro.reader.page.readenum.EnumReadTheme;
import com.solviro.reader.utils.BitmapUtil;
import com.solviro.reader.utils.DensityUtil;
import com.solviro.reader.utils.LogUtil;
import com.solviro.reader.utils.ScreenUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReadManager {

    /**
     * Taken from the ReadView; used for resources, the sticky battery broadcast and decoding
     * bitmaps.
     */
    private Context mContext;
    private float marginLeft;
    private float marginRight;
    private float marginTop;
    private float marginBottom;
    private int fontSize;
    private float lineSpace;
    private int textColor;
    /**
     * Screen size read in init; updataScreenSize replaces it.
     */
    private int mHeight;
    private int mWidth;
    private Paint textPaint;
    private Paint titlePain;


    /**
     * Size of the text area passed to PageFactory.cutPage: screen size minus the margins.
     */
    private float maxTextWidth;
    private float maxTextHeight;
    /**
     * Cleared and refilled in place on every re-cut, so a list obtained from getPageList stays the
     * same object and sees new pages.
     */
    private List<Page> pageList = new ArrayList<>();
    ReadView readView;
    private int m_backColor = 0xffff9e85; // 背景颜色
    /**
     * openBook may leave this at -1 or at the page count. Most redraw paths clamp it into
     * 0..size-1 before calling get.
     */
    public int currPageIndex = 0;
    /**
     * Raw battery level; drawBattery divides it by the broadcast's EXTRA_SCALE.
     */
    private int mLevel = 0;
    private Chapter mChapter;
    /**
     * Left x of text, recomputed by measureStartWidth on every drawPage.
     */
    private float startX;
    private int statusbarHeight;
    /**
     * Direction of the last turn; setCancelTurn reads it to know which way to step the index back.
     */
    private boolean isNext;
    /**
     * Last formatted HH:mm string; updateTime redraws only when a newly formatted time differs
     * from it.
     */
    private String mDate;
    private SimpleDateFormat sdf;
    private float mBatteryPercentage; //电池百分比
    private float mBorderWidth;
    private float barMarginBottom;
    private float batteryH;
    private float batteryW;
    private Intent batteryInfoIntent;
    private float titleSize;
    /**
     * turnNext and turnPre move nextPage here and redraw it into the current-page bitmap.
     */
    private Page currPage;
    /**
     * The page last drawn into the next-page bitmap by openBook or a turn.
     */
    private Page nextPage;
    private Page cancelPage;


    public int getPageSize(){
        Log.i("wz","pageSize =" + pageList.size());
        return pageList.size();
    }


    /**
     * Updates only the text area; pages already cut keep their old layout until a later cutPage
     * call.
     */
    public void updataScreenSize(int mWidth, int mHeight){
        this.mWidth = mWidth;
        this.mHeight = mHeight;
        maxTextWidth = this.mWidth - marginLeft - marginRight;
        maxTextHeight = this.mHeight - marginTop - marginBottom;
    }

    /**
     * The ReadView must already have a Context, since init reads resources and registers for the
     * battery broadcast through it.
     */
    public ReadManager(ReadView readView) {
        this.readView = readView;
        mContext = readView.getContext();
        init();
    }

    private void init() {

        // Added to marginTop and used as the y offset of view pages and the title, so drawn
        // content starts below the status bar.
        statusbarHeight = ConfigService.getIntValue("key_status_bar_height");

        // Registering a null receiver only returns the last sticky battery broadcast. It gives the
        // starting level; updateBattery keeps it current, and drawBattery reads scale from it.
        batteryInfoIntent = mContext.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Defaults to 0 if the broadcast carries no level.
        mLevel = batteryInfoIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        sdf = new SimpleDateFormat("HH:mm");
        mDate = sdf.format(new Date());

        batteryH = mContext.getResources().getDimension(R.dimen.reading_battery_height);
        batteryW = mContext.getResources().getDimension(R.dimen.reading_battery_width);
        barMarginBottom = mContext.getResources().getDimension(R.dimen.reading_bar_margin_bottom);
        mBorderWidth = mContext.getResources().getDimension(R.dimen.reading_data_margin_left);
        titleSize = mContext.getResources().getDimension(R.dimen.reading_title_font_size);
        marginLeft = mContext.getResources().getDimension(R.dimen.reading_margin_left);
        marginRight = mContext.getResources().getDimension(R.dimen.reading_margin_right);
        // Text therefore begins below the status bar as well as the configured top margin.
        marginTop = mContext.getResources().getDimension(R.dimen.reading_margin_top) + statusbarHeight;
        marginBottom = mContext.getResources().getDimension(R.dimen.reading_margin_bottom);
        // Line spacing scales with the pixel font size. For example, if dip2px returns 36 and the
        // rate is 0.5, lineSpace is 18.
        fontSize = DensityUtil.dip2px(mContext, ReadConfig.getFontSize());
        lineSpace = fontSize * ReadConfig.getLineSpace().getRate();
        textColor = mContext.getResources().getColor(ReadConfig.getPageTheme().getTextColor());

        mHeight = ScreenUtil.getInstance().getScreenHeight();
        mWidth = ScreenUtil.getInstance().getScreenWidth();

        maxTextWidth = this.mWidth - marginLeft - marginRight;
        maxTextHeight = this.mHeight - marginTop - marginBottom;

        //画笔
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(fontSize);
        textPaint.setColor(textColor);
        textPaint.setSubpixelText(true);

        titlePain = new Paint(Paint.ANTI_ALIAS_FLAG);
        titlePain.setColor(textColor);
        titlePain.setSubpixelText(true);
        titlePain.setTextSize(titleSize);
        // drawBattery uses this stroke width as the inset between the battery outline and its
        // fill.
        titlePain.setStrokeWidth(2);
    }

    /**
     * Re-cuts the chapter with the current layout. An out-of-range index only records the index;
     * nothing is drawn or invalidated. postInvalidate may be called from any thread.
     */
    public void openBook(Chapter chapter, int pageIndex) {
        LogUtil.logd("wz", "readManager openBook()  pageIndex =" + pageIndex);
        mChapter = chapter;
        List<Page> pageList = PageFactory.cutPage(mChapter, maxTextWidth, maxTextHeight, lineSpace, textPaint);
        this.pageList.clear();
        this.pageList.addAll(pageList);
        if (pageIndex < 0){
            currPageIndex = -1;
        } else if (pageIndex > this.pageList.size() - 1){
            currPageIndex = this.pageList.size();
        } else {
            currPageIndex = pageIndex;
            nextPage = this.pageList.get(currPageIndex);
            drawPage(readView.getNextPageBmp(), nextPage);
            readView.postInvalidate();
        }
        LogUtil.logd("wz", "readManager openBook()  currPageIndex =" + currPageIndex);
    }

    public List<Line> getLineList() {
        return PageFactory.getLineList();
    }

    public Page getCurrPage() {
        return currPage;
    }


    /**
     * Centres a whole number of full-width (U+3000) columns in the text area by adding half the
     * leftover width. For example, maxTextWidth 1000 and column width 36 leave 1000 % 36 = 28, so
     * startX = marginLeft + 14.
     */
    private void measureStartWidth(){
        float columnSpace = textPaint.measureText("\u3000");
        float pageWidth = this.maxTextWidth % columnSpace;
        startX = this.marginLeft + pageWidth / 2;
    }

    /**
     * A null page returns before the bitmap is cleared, so the bitmap keeps its previous content.
     */
    public void drawPage(Bitmap bitmap, Page page) {
        if (page == null){
            return;
        }
        measureStartWidth();
        Canvas c = new Canvas(bitmap);
        c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR); //清空画布
        drawPageBackground(c);
        drawBattery(c, page);
        // View pages are rendered at screen width and at screen height minus the status bar. They
        // are drawn below the status bar, over the bar drawn just before, and skip the title and
        // lines.
        if (page.isViewPage) {
            c.drawBitmap(BitmapUtil.loadBitmapFromView(page.view, mWidth, mHeight - statusbarHeight), 0, 0 + statusbarHeight, null);
            return;
        }
        drawTitle(c);
        // mY is the running y position; text lines add their height before drawing because
        // drawText takes a baseline.
        float mY = marginTop;
        List<Line> lineList = page.getLineList();
        for (int i = 0; i < lineList.size(); i++) {
            Line line = lineList.get(i);
            int lineType = line.lineType;
            float lineHeight = line.lineHeight;

            switch (lineType) {
                case Line.TEXT: // 文字
                    // This value is passed as the right edge of the highlight. For example, startX
                    // 30, size 40 and length 20 give 830.
                    float lineWidth = startX + textPaint.getTextSize() * line.getLength();
                    mY += lineHeight;
                    c.drawText(line.content, startX, mY, textPaint);
                    if (line.bgColor != 0) {
                        Paint paint = new Paint();
                        paint.setStyle(Paint.Style.FILL);
                        paint.setColor(line.bgColor);
                        // The highlight is drawn after the text at alpha 150, from fontSize above
                        // the baseline to a quarter of fontSize below it.
                        paint.setAlpha(150);
                        c.drawRect(startX, mY - fontSize, lineWidth, mY + fontSize / 4, paint);
                    }
                    break;
                case Line.IMAGE: // 图片
                    // The same drawable resource is decoded for every image line. Its top sits one
                    // lineSpace below the previous line, and afterwards mY advances by lineHeight
                    // plus the text size.
                    Bitmap bitmap1 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher_round);
                    mY += lineSpace;
                    c.drawBitmap(bitmap1, startX, mY, null);
                    mY += lineHeight + textPaint.getTextSize();
                    break;
                case Line.VIEW: // View
                    // A view line is rendered at text-area width and its own lineHeight, shifted
                    // down by lineMarginTop. mY advances by lineSpace plus lineHeight only,
                    // without the margin.
                    mY += lineSpace;
                    c.drawBitmap(BitmapUtil.loadBitmapFromView(line.view, (int)(mWidth - marginLeft - marginRight), (int)line.lineHeight),
                            startX, mY + line.lineMarginTop, null);

                    mY += line.lineHeight;
                    break;
            }
        }
    }

    private void drawBattery(Canvas c, Page page) {
        // If the broadcast has no scale, 100 is assumed. For example, level 45 out of 100 gives
        // 0.45.
        int total = batteryInfoIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        mBatteryPercentage = mLevel / (float)total; //设置电池百分比
        //画电池  先创建一个矩形框
        titlePain.setStyle(Paint.Style.STROKE);
        RectF rect = new RectF();
        rect.set(startX, mHeight - barMarginBottom - batteryH, startX + batteryW, mHeight - barMarginBottom);
        c.drawRect(rect, titlePain);
        //电池头
        titlePain.setStyle(Paint.Style.FILL);
        RectF rect1 = new RectF();
        // The battery head sits to the left of the body. It is a tenth of the battery width wide
        // and covers the middle half of the body's height.
        rect1.set(rect.left - batteryW / 10, rect.top + batteryH / 4, rect.left, rect.bottom - batteryH / 4);
        c.drawRect(rect1, titlePain);
        //根据电池百分比填充矩形框内容,设置百分比
        float stoke = titlePain.getStrokeWidth();
        // The fill is inset by the stroke width on every side. For example, batteryW 40, stroke 2
        // and 0.45 give (40 - 4) * 0.45 = 16.2.
        float powerWidth = (rect.right - rect.left - 2 * stoke) * mBatteryPercentage;
        RectF rect2 = new RectF();
        rect2.set(rect.left + stoke, rect.top + stoke, rect.left + stoke + powerWidth, rect.bottom - stoke);
        c.drawRect(rect2, titlePain);
        //画时间
        c.drawText(mDate, rect.right + mBorderWidth, mHeight - barMarginBottom, titlePain);
        // Shows a 1-based number; for example, index 0 with pageSize 12 gives "1 / 12",
        // right-aligned at the right margin.
        String pageStr = (page.index + 1) +" / " + page.pageSize;
        float length = titlePain.measureText(pageStr);
        c.drawText(pageStr, mWidth - marginRight - length,
                mHeight - barMarginBottom, titlePain);
    }

    private void drawTitle(Canvas c) {
        float left = marginLeft;
        float fontSize = titlePain.getTextSize();
        // The baseline is one title text size below the status bar, so both names sit in the band
        // above marginTop.
        c.drawText(mChapter.bookName, left, fontSize + statusbarHeight, titlePain);
        String chapterName = mChapter.chapterName;
        // The measured width puts the name's end at the right margin.
        float length = titlePain.measureText(chapterName);
        c.drawText(chapterName, mWidth - marginRight - length, fontSize + statusbarHeight, titlePain);
    }


    //画背景颜色
    private void drawPageBackground(Canvas c) {
        // Text colours are reset on every draw, so a theme or night-mode switch takes effect on
        // the next drawPage call without a re-cut.
        if (ReadConfig.getNightModel()) {
            textColor = mContext.getResources().getColor(R.color.read_night_text_color);
            int backColor = mContext.getResources().getColor(R.color.read_night_bg_color);
            textPaint.setColor(textColor);
            titlePain.setColor(textColor);
            c.drawColor(backColor);
        } else {
            EnumReadTheme pageStyle = ReadConfig.getPageTheme();
            textColor = mContext.getResources().getColor(pageStyle.getTextColor());
            textPaint.setColor(textColor);
            titlePain.setColor(textColor);
            // 如果有背景时，使用背景
            if (pageStyle.getBgImage() != 0x00) {
                Bitmap background = BitmapFactory.decodeResource(mContext.getResources(), pageStyle.getBgImage());
                c.drawBitmap(background, null, new RectF(0, 0, mWidth, mHeight), null);
            } else if (pageStyle.getBgColor() != 0x00) {
                c.drawColor(mContext.getResources().getColor(pageStyle.getBgColor()));
            }
        }
    }

    /**
     * nextPage must already hold the page being turned to; drawPage returns early if it is null.
     * The caller must ensure an entry exists at the advanced index, because List.get throws
     * otherwise.
     */
    public void turnNext() {
        LogUtil.logd("wz", "turnNext  currPageIndex =" + currPageIndex);
        isNext = true;
        currPage = nextPage;
        drawPage(readView.getCurrPageBmp(), currPage);
        currPageIndex++;
        nextPage = pageList.get(currPageIndex);
        // 跳过与当前页序号相同的页; pages of another chapter are not compared.
        if (pageList.contains(currPage) && currPage.index == nextPage.index) {
            currPageIndex++;
            nextPage = pageList.get(currPageIndex);
        }
        LogUtil.logd("wz", "turnNext  currPageIndex++ =" + currPageIndex);
        drawPage(readView.getNextPageBmp(), nextPage);
    }

    /**
     * 向前翻页
     */
    public void turnPre() {
        LogUtil.logd("wz", "turnPre  currPageIndex =" + currPageIndex);
        isNext = false;
        currPage = nextPage;
        drawPage(readView.getCurrPageBmp(), currPage);
        currPageIndex--;
        nextPage = pageList.get(currPageIndex);
        // 跳过与当前页序号相同的页; pages of another chapter are not compared.
        if (pageList.contains(currPage) && currPage.index == nextPage.index) {
            currPageIndex--;
            nextPage = pageList.get(currPageIndex);
        }
        drawPage(readView.getNextPageBmp(), nextPage);
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public List<Page> getPageList() {
        return pageList;
    }

    /**
     * 取消翻页
     */
    public void setCancelTurn() {
        if (isNext) {
            currPageIndex--;
        } else {
            currPageIndex++;
        }
        LogUtil.logd("wz", "setCancelTurn  currPageIndex =" + currPageIndex);
        nextPage = currPage;
    }

    public void TouchLongPress(MotionEvent e) {
        // Uses the page at currPageIndex, not currPage.
        List<Line> lineList = pageList.get(currPageIndex).getLineList();
        e.getX();
        float y = e.getY();
        // Adds up line heights from the top margin until the touch y is passed, with the extra
        // spacing drawPage gives image and view lines. The matched line keeps its cyan bgColor
        // until it is changed.
        float mY = marginTop;
        for (int i = 0; i < lineList.size(); i++) {
            Line line = lineList.get(i);
            mY += line.lineHeight;
            if (line.lineType == Line.IMAGE) mY += lineSpace + textPaint.getTextSize();
            if (line.lineType == Line.VIEW) mY += lineSpace;
            if (mY > y) {
                line.bgColor = Color.CYAN;
                break;
            }
        }
        // Redraws into the next-page bitmap with invalidate, not postInvalidate, so this must run
        // on the UI thread.
        drawPage(readView.getNextPageBmp(), pageList.get(currPageIndex));
        readView.invalidate();

    }


    /**
     * 字体大小变化后重新分页
     */
    public void setFontSize(int progress) {
        // progress is in dp; it is converted to pixels here, and the raw value is saved after the
        // redraw.
        fontSize =  DensityUtil.dip2px(mContext,progress);
        textPaint.setTextSize(fontSize);
        lineSpace = fontSize * ReadConfig.getLineSpace().getRate();
        // Re-cut with the rescaled lineSpace and the current width.
        List<Page> pageList = PageFactory.cutPage(mChapter, maxTextWidth, maxTextHeight, lineSpace, textPaint);
        this.pageList.clear();
        this.pageList.addAll(pageList);
        // Keeps the index within the new page count. For example, if the page count drops from 30
        // to 20, index 25 becomes 19.
        if (currPageIndex > pageList.size() - 1){
            currPageIndex = pageList.size() - 1;
        } else if (currPageIndex < 0){
            currPageIndex = 0;
        }
        drawPage(readView.getNextPageBmp(), pageList.get(currPageIndex));
        readView.postInvalidate();
        ReadConfig.saveFontSize(progress);
    }

    /**
     * 行间距调整后重新分页
     */
    public void setLineSpace(EnumReadLineSpace lineSpace1) {
        // The new rate multiplies the current pixel font size, so later font changes recompute
        // spacing from the saved config rate instead.
        float lineSpacRate = lineSpace1.getRate();
        lineSpace = fontSize * lineSpacRate;
        List<Page> pageList = PageFactory.cutPage(mChapter, maxTextWidth, maxTextHeight, lineSpace, textPaint);
        this.pageList.clear();
        this.pageList.addAll(pageList);
        if (currPageIndex > pageList.size() - 1){
            currPageIndex = pageList.size() - 1;
        } else if (currPageIndex < 0){
            currPageIndex = 0;
        }
        drawPage(readView.getNextPageBmp(), pageList.get(currPageIndex));
        readView.postInvalidate();
        ReadConfig.saveLineSpace(lineSpace1);
    }

    /**
     * Changes only the animation; pages are not re-cut or redrawn.
     */
    public void setPageEffect(EnumReadEffect pageEffect) {
        readView.setPageAnimation(pageEffect);
        ReadConfig.savePageEffect(pageEffect);
    }

    /**
     * Only redraws, since drawPageBackground reads the theme on every draw.
     */
    public void setPageTheme() {
        if (currPageIndex > pageList.size() - 1){
            currPageIndex = pageList.size() - 1;
        } else if (currPageIndex < 0){
            currPageIndex = 0;
        }
        drawPage(readView.getNextPageBmp(), pageList.get(currPageIndex));
        readView.postInvalidate();
    }

    /**
     * Only redraws; drawPageBackground checks night mode on every draw.
     */
    public void changeReadModel() {
        if (currPageIndex > pageList.size() - 1){
            currPageIndex = pageList.size() - 1;
        } else if (currPageIndex < 0){
            currPageIndex = 0;
        }
        drawPage(readView.getNextPageBmp(), pageList.get(currPageIndex));
        readView.postInvalidate();
    }

    public void updateBattery(int level) {
        // Skipped while no pages exist, while ReadView reports it is running, or when the level
        // has not changed.
        if (pageList.size() > 0 && !readView.isRunning() && mLevel != level) {
            mLevel = level;
            if (currPageIndex > pageList.size() - 1){
                currPageIndex = pageList.size() - 1;
            } else if (currPageIndex < 0){
                currPageIndex = 0;
            }
            drawPage(readView.getNextPageBmp(), pageList.get(currPageIndex));
            readView.postInvalidate();
        }
    }

    public void updateTime() {
        // Because the format has minute resolution, repeated calls within the same minute draw
        // nothing.
        if (pageList.size() > 0 && !readView.isRunning()) {
            String time = sdf.format(new Date());
            if (!time.equals(mDate)){
                mDate = time;
                if (currPageIndex > pageList.size() - 1){
                    currPageIndex = pageList.size() - 1;
                } else if (currPageIndex < 0){
                    currPageIndex = 0;
                }
                drawPage(readView.getNextPageBmp(), pageList.get(currPageIndex));
                readView.postInvalidate();
            }

        }
    }

    public void updataCurrPage() {
        if (currPageIndex > pageList.size() - 1){
            currPageIndex = pageList.size() - 1;
        } else if (currPageIndex < 0){
            currPageIndex = 0;
        }
        drawPage(readView.getNextPageBmp(), pageList.get(currPageIndex));
        readView.postInvalidate();
    }

    public void updataCoverPage() {
        // Redraws only while the first page is showing and that page is a rendered view.
        if (pageList != null && pageList.size() > 0 && currPageIndex == 0){
            Page page = pageList.get(0);
            if (page != null &&page.isViewPage){
                drawPage(readView.getNextPageBmp(), pageList.get(0));
                readView.postInvalidate();
            }
        }
    }

    public void turnFinish() {
    }
}
