/*
 * Splits a chapter into pages and paints them, with a battery gauge, clock, title bar and page
 * number, into bitmaps that ReadView supplies. The constructor builds the layout metrics, the
 * paints and a screen-sized background bitmap. openBook then cuts the chapter with
 * PageFactory.cutPage into pageList, and drawPage paints one page over that background. turnNext
 * and turnPre move currPageIndex and redraw the current and next bitmaps, and setCancelTurn steps
 * the index back. The font, spacing and theme setters save through ReadConfig, re-cut or rebuild,
 * then repaint the page at the clamped index; the timer callbacks repaint only when the battery
 * level or the minute changes.
 */
package com.ixvatia.reader.page;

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
import android.view.View;
import android.widget.TextView;

import com.solviro.reader.config.ConfigService;
import com.solviro.reader.utils.BitmapUtil;
import com.solviro.reader.utils.DensityUtil;
import com.solviro.reader.utils.LogUtil;
import com.solviro.reader.utils.ScreenUtil;
import com.ixvatia.reader.R;
import com.ixvatia.reader.net.config.Constants;
import com.ixvatia.reader.page.model.Chapter;
import com.ixvatia.reader.page.readenum.EnumReadEffect;
import com.ixvatia.reader.page.readenum.EnumReadLineSpace;
import com.ixvatia.reader.page.readenum.EnumReadTheme;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReadManager {

    private SimpleDateFormat sdf;
    /**
     * Pages of the open chapter. Every setter that re-cuts clears and refills this same list
     * object rather than replacing it.
     */
    private List<Page> pageList = new ArrayList<>();
    private List<Page> temPageList = new ArrayList<>();
    private Chapter mChapter;
    /**
     * nextPage is the page last drawn into the next-page bitmap, currPage is the one in the
     * current-page bitmap during a turn, and cancelPage is the current page from before the last
     * turnNext.
     */
    private Page nextPage, currPage, cancelPage;

    private int textColor;
    private Paint textPaint, titlePain;
    private int mWidth, mHeight;//包含状态栏的宽高
    private int m_backColor = 0xffff9e85; // 背景颜色
    /**
     * Index into pageList of the page on screen. openBook may leave it at -1 or at
     * pageList.size(); getCurrPage reports those as null and the redraw methods clamp them.
     */
    public int currPageIndex = 0;
    /**
     * Text area: the screen size less the left/right and the top/bottom margins, where the top
     * margin already includes the status bar height.
     */
    private float maxTextHeight, maxTextWidth;
    private Context mContext;
    ReadView readView;
    private float mBorderWidth;
    private float batteryH, batteryW, barMarginBottom;
    private float marginLeft, marginRight, marginTop, marginBottom;
    private String mDate;
    private Bitmap pageBG;
    private int fontSize;
    /**
     * startX is the left edge of every text line and the battery, set by measureStartWidth before
     * each draw. mBatteryPercentage is the battery level divided by its scale.
     */
    private float startX, mBatteryPercentage;
    private float lineSpace;
    private float titleSize;
    /**
     * Last battery level received; updateBattery compares against it and redraws only on a change.
     */
    private int mLevel = 0;
    private int statusbarHeight;
    /**
     * Direction of the last turn, which setCancelTurn reads to undo the index step in the right
     * direction.
     */
    private boolean isNext;
    private Intent batteryInfoIntent;

    /**
     * Pairs loading the chapters before and after the open one with checks that they exist.
     */
    interface ChapterListener {

        Chapter loadPreChapter();

        Chapter loadNextChapter();

        boolean hasNext();

        boolean hasPre();
    }

    /**
     * init builds every paint and the background here, so the manager can draw as soon as it is
     * constructed.
     */
    public ReadManager(ReadView readView) {
        this.readView = readView;
        mContext = readView.getContext();
        init();
    }

    public int getPageSize() {
        Log.i("wz", "pageSize =" + pageList.size());
        return pageList.size();
    }

    /**
     * Only the text area is recomputed. pageBG keeps its old size until setReadBg runs, and pages
     * already cut keep their old layout until the chapter is cut again.
     */
    public void updataScreenSize(int mWidth, int mHeight) {
        this.mWidth = mWidth;
        this.mHeight = mHeight;
        maxTextWidth = this.mWidth - marginLeft - marginRight;
        maxTextHeight = this.mHeight - marginTop - marginBottom;
    }

    private void init() {
        statusbarHeight = ConfigService.getIntValue(Constants.KEY_STATUS_BAR_HEIGHT);
        // With a null receiver this only returns the last sticky battery broadcast. It gives the
        // starting level; updateBattery keeps it current, and drawBattery reads scale from it.
        batteryInfoIntent = mContext.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        mLevel = batteryInfoIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        // HH:mm gives minute precision, so updateTime sees a new string at most once a minute.
        sdf = new SimpleDateFormat("HH:mm");
        mDate = sdf.format(new Date());
        batteryH = mContext.getResources().getDimension(R.dimen.reading_battery_height);
        batteryW = mContext.getResources().getDimension(R.dimen.reading_battery_width);
        barMarginBottom = mContext.getResources().getDimension(R.dimen.reading_bar_margin_bottom);//屏幕底部预留区域
        mBorderWidth = mContext.getResources().getDimension(R.dimen.reading_data_margin_left);//电池设置左边距
        titleSize = mContext.getResources().getDimension(R.dimen.reading_title_font_size);

        //初始化边距
        marginLeft = mContext.getResources().getDimension(R.dimen.reading_margin_left);
        marginRight = mContext.getResources().getDimension(R.dimen.reading_margin_right);
        // The status bar height is added so that body text starts below the status bar and the
        // header drawn on it.
        marginTop = mContext.getResources().getDimension(R.dimen.reading_margin_top) + statusbarHeight;
        marginBottom = mContext.getResources().getDimension(R.dimen.reading_margin_bottom);
        //初始化文字大小
        fontSize = DensityUtil.dip2px(mContext, ReadConfig.getFontSize());
        //初始化行间距
        lineSpace = fontSize * ReadConfig.getLineSpace().getRate();
        //初始化文字颜色
        textColor = mContext.getResources().getColor(ReadConfig.getPageTheme().getTextColor());
        //初始化页面宽高
        mWidth = ScreenUtil.getInstance().getScreenWidth();
        mHeight = ScreenUtil.getInstance().getScreenHeight();
        //计算文字区域宽高
        maxTextWidth = mWidth - marginLeft - marginRight;
        // Example: a 1080 px wide screen with 40 px left and right margins gives a maxTextWidth of
        // 1000.
        maxTextHeight = mHeight - marginTop - marginBottom;
        //canvas画笔
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // textPaint draws body lines at the configured pixel font size; titlePain draws the
        // header, page number, clock and battery shapes.
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(fontSize);
        textPaint.setColor(textColor);
        textPaint.setSubpixelText(true);
        //初始化标题画笔
        titlePain = new Paint(Paint.ANTI_ALIAS_FLAG);
        titlePain.setColor(textColor);
        titlePain.setSubpixelText(true);
        titlePain.setTextSize(titleSize);
        // This 2 px stroke is the battery outline width, and drawBattery also insets the charge
        // fill by it.
        titlePain.setStrokeWidth(2f);
        //设置背景
        setReadBg();
    }

    /**
     * Rebuilds the screen-sized background and resets the colours of both paints, with night mode
     * taking precedence over the theme. It must run after both paints exist, which is why init
     * calls it last.
     */
    public void setReadBg() {
        if (null != pageBG) {
            pageBG.recycle();
        }
        // RGB_565 has no alpha, so the background is opaque and covers every pixel that drawPage
        // cleared.
        pageBG = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(pageBG);
        if (ReadConfig.getNightModel()) {//黑暗模式
            textColor = mContext.getResources().getColor(R.color.read_night_text_color);
            textPaint.setColor(textColor);
            titlePain.setColor(textColor);
            canvas.drawColor(mContext.getResources().getColor(R.color.read_night_bg_color));
        } else {//日光模式
            EnumReadTheme readTheme = ReadConfig.getPageTheme();
            textColor = mContext.getResources().getColor(readTheme.getTextColor());
            textPaint.setColor(textColor);
            titlePain.setColor(textColor);
            if (0 != readTheme.getBgImage()) {
                // The decoded resource is stretched over the screen-sized bitmap. With neither an
                // image nor a colour, the new bitmap is left undrawn.
                canvas.drawBitmap(BitmapFactory.decodeResource(mContext.getResources(), readTheme.getBgImage()), null, new RectF(0, 0, mWidth, mHeight), null);
            } else if (0 != readTheme.getBgColor()) {
                canvas.drawColor(mContext.getResources().getColor(readTheme.getBgColor()));
            }
        }
    }

    /**
     * 打开一本新书
     */
    public void openBook(Chapter chapter, int pageIndex) {
        LogUtil.logd("wz", "readManager openBook()  pageIndex =" + pageIndex);
        this.mChapter = chapter;
        // Pages are cut with the current text area, spacing and text paint, so a later change to
        // any of these needs a new cut, as setFontSize and setLineSpace do.
        List<Page> mPageList = PageFactory.cutPage(mChapter,
                maxTextWidth, maxTextHeight, lineSpace, textPaint);
        temPageList = pageList;
        pageList.clear();
        pageList.addAll(mPageList);
        // Example with 12 pages: pageIndex -3 leaves currPageIndex at -1 and 20 leaves it at 12,
        // and neither draws anything; pageIndex 5 draws page 5 into the next-page bitmap.
        if (pageIndex < 0) {
            currPageIndex = -1;
        } else if (pageIndex > pageList.size() - 1) {
            currPageIndex = pageList.size();
        } else {
            currPageIndex = pageIndex;
            nextPage = pageList.get(pageIndex);
            drawPage(readView.getNextPageBmp(), nextPage);
            // postInvalidate queues the redraw, so this path does not need the UI thread.
            readView.postInvalidate();
        }

        LogUtil.logd("wz", "readManager openBook()  currPageIndex =" + currPageIndex);
    }

    public List<Line> getLineList() {
        return PageFactory.getLineList();
    }

    public Page getCurrPage() {
        // Null for the two out-of-range values openBook can leave, -1 and the list size.
        if (currPageIndex >= 0 && currPageIndex <= pageList.size() - 1) {
            return pageList.get(currPageIndex);
        } else {
            return null;
        }
    }

    /**
     * 获取每行开始X坐标
     */
    private void measureStartWidth() {
        // Fits the text to whole full-width-space cells and splits the leftover width evenly on
        // both sides. Example: a 1000 px area with 48 px cells leaves 1000 % 48 = 40, so startX is
        // marginLeft + 20.
        float emptyTextWidth = textPaint.measureText("　");
        float surplusWidth = maxTextWidth % emptyTextWidth;
        startX = marginLeft + surplusWidth / 2;
    }

    /**
     * A null page draws nothing. Otherwise the bitmap is cleared and covered by the background,
     * and the battery and clock are drawn before the page body, so the body lies over them.
     */
    public void drawPage(Bitmap bitmap, Page mPage) {
        if (mPage == null) {
            return;
        }
        // startX must be current before drawBattery, which places the battery at it.
        measureStartWidth();
        Canvas canvas = new Canvas(bitmap);
        // 清理画布
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // 绘制背景色
        canvas.drawBitmap(pageBG, 0, 0, null);
        //绘制电池等相关信息
        drawBattery(canvas);
        // View pages are rendered from their View instead of from lines. Their three TextViews get
        // textColor first, so a theme change shows on them.
        if (mPage.isViewPage) {
            View view = mPage.view;
            TextView tvBookName = view.findViewById(R.id.tv_book_name);
            TextView tvCopyrightTitle = view.findViewById(R.id.text_2);
            TextView tvReportMessage = view.findViewById(R.id.text_3);
            tvBookName.setTextColor(textColor);
            tvCopyrightTitle.setTextColor(textColor);
            tvReportMessage.setTextColor(textColor);
            // Rendered at screen width and at screen height less the status bar, then drawn from
            // the bottom of the status bar.
            Bitmap viewBmp = BitmapUtil.loadBitmapFromView(view, mWidth, mHeight - statusbarHeight);
            canvas.drawBitmap(viewBmp, 0, 0 + statusbarHeight, null);
        } else {
            drawChapterText(mPage, canvas);
        }
    }

    /**
     * 画章节内容相关信息
     */
    private void drawChapterText(Page mPage, Canvas canvas) {
        //画标题
        canvas.drawText(mChapter.bookName, marginLeft, statusbarHeight + titlePain.getTextSize(), titlePain);
        //画章节名
        String chapterName = mChapter.chapterName;
        // The book name and the chapter name share one baseline, one title text size below the
        // status bar. Both come from mChapter, not from the page.
        float titleTextSize = titlePain.getTextSize();
        // The measured width puts the name's end at the right margin.
        float textWidth = titlePain.measureText(chapterName);
        canvas.drawText(chapterName, mWidth - marginRight - textWidth, statusbarHeight + titleTextSize, titlePain);
        //画页码
        String pageStr = (mPage.index + 1) + " / " + mPage.pageSize;
        // Page numbers are shown 1-based, e.g. index 0 of 9 reads "1 / 9". The number is
        // right-aligned on the same baseline as the clock.
        float pageStrWidth = titlePain.measureText(pageStr);
        canvas.drawText(pageStr, mWidth - marginRight - pageStrWidth, mHeight - barMarginBottom, titlePain);
        //计算文字开始高度
        float mTextHeight = marginTop;
        //循环绘制每行文字内容
        List<Line> lineList = mPage.getLineList();
        // mTextHeight is the running y from marginTop, and each line type advances it by its own
        // rule; TouchLongPress repeats the same rule to find the touched line.
        for (int i = 0; i < lineList.size(); i++) {
            Line mLine = lineList.get(i);
            int type = mLine.lineType;
            float height = mLine.lineHeight;
            switch (type) {
                // Text is drawn with its baseline at the new y, so lineHeight is added before
                // drawing. The drawn x and y are stored on the Line.
                case Line.TEXT:
                    //绘制文字
                    float lineLenth = startX + textPaint.getTextSize() * mLine.getLength();
                    mTextHeight = mTextHeight + height;
                    canvas.drawText(mLine.content, startX, mTextHeight, textPaint);
                    //保存绘制位置
                    mLine.x = startX;
                    mLine.y = mTextHeight;
                    // The highlight runs from one font size above the baseline to a quarter below
                    // it, e.g. baseline 200 with fontSize 40 gives 160 to 210. Its width is
                    // getLength() times the text size. It is drawn after the text at alpha 150, so
                    // it tints the glyphs.
                    if (0 != mLine.bgColor) {
                        Paint mPain = new Paint();
                        mPain.setStyle(Paint.Style.FILL);
                        mPain.setColor(mLine.bgColor);
                        mPain.setAlpha(150);
                        canvas.drawRect(startX, mTextHeight - fontSize, lineLenth, mTextHeight + fontSize / 4, mPain);
                    }
                    break;
                case Line.IMAGE:
                    //绘制图片
                    Bitmap img = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher_round);
                    mTextHeight = mTextHeight + lineSpace;
                    canvas.drawBitmap(img, startX, mTextHeight, null);
                    mTextHeight = mTextHeight + (height + textPaint.getTextSize());
                    break;
                case Line.VIEW:
                    //绘制view
                    mTextHeight = mTextHeight + lineSpace;
                    // Rendered at the text-area width and at the line's own height. lineMarginTop
                    // shifts only where the view is drawn and stored, not the running y.
                    Bitmap viewBmp = BitmapUtil.loadBitmapFromView(mLine.view, (int) (mWidth - marginLeft - marginRight), (int) mLine.lineHeight);
                    canvas.drawBitmap(viewBmp, startX, mTextHeight + mLine.lineMarginTop, null);
                    //保存绘制的值
                    mLine.x = startX;
                    mLine.y = mTextHeight + mLine.lineMarginTop;
                    mTextHeight = mTextHeight + mLine.lineHeight;//此处底部
                    break;
            }
        }
    }

    /**
     * 绘制底部电池等相关信息
     */
    private void drawBattery(Canvas canvas) {
        // Scale falls back to 100 if the sticky intent lacks it; e.g. level 45 of 100 fills 45% of
        // the inner width.
        int scale = batteryInfoIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);//额度
        // The float cast keeps the fraction; integer division would give 0 for every level below
        // scale.
        mBatteryPercentage = (float) mLevel / scale;

        // The outline is drawn in stroke style at startX, resting on the bottom bar baseline.
        // titlePain is left in fill style afterwards, and the clock and later title text are drawn
        // in that style.
        titlePain.setStyle(Paint.Style.STROKE);
        RectF mRectF = new RectF();
        mRectF.set(startX, mHeight - barMarginBottom - batteryH, startX + batteryW, mHeight - barMarginBottom);
        canvas.drawRect(mRectF, titlePain);
        //绘制头部
        titlePain.setStyle(Paint.Style.FILL);
        RectF remnantRectF = new RectF();// 电池头部区域
        // 电池头部的左边 = 左边 - 电池的宽度 / 10
        // 电池头部的上边 = 顶部 + 电池的高度 * 1 / 4
        // 电池头部的右边 = 左边
        // 电池头部的下边 = 下边 - 电池的高度 * 1 / 4
        remnantRectF.set(mRectF.left - batteryW / 10, mRectF.top + batteryH / 4,
                mRectF.left, mRectF.bottom - batteryH / 4);
        canvas.drawRect(remnantRectF, titlePain);
        //绘制电池
        // 减2的原因是，电池所在的几何图形是包括了画笔的宽度
        float powerWidth = (mRectF.right - mRectF.left - 2 * titlePain.getStrokeWidth()) * mBatteryPercentage;
        // Example: a 40 px wide outline with a 2 px stroke at 50% gives (40 - 4) * 0.5 = 18 px of
        // fill, inset by the stroke on every side.
        RectF RemainPowerRectF = new RectF();
        float padding = titlePain.getStrokeWidth();
        RemainPowerRectF.set(mRectF.left + padding,
                mRectF.top + padding,
                mRectF.left + padding + powerWidth,
                mRectF.bottom - padding);
        canvas.drawRect(RemainPowerRectF, titlePain);

        //绘制时间
        canvas.drawText(mDate, mRectF.right + mBorderWidth, mHeight - barMarginBottom, titlePain);
    }

    /**
     * 平滑的翻到下一页
     * 假设nextpage是要翻的页面，currentPage是当前页面，则
     * 1.先赋值nextPage给currentPage
     * 2.设置currentPageIndex+1
     * 3.根据currentPageIndex重新赋值nextPage
     * 4.再进行动画
     *
     * 但是此时currentPage没有更改，是nextPage的前一页，在更改currentPageIndex的一刹那。
     *
     * 所以总结为一个关系：nextPage，currentPage；currentPageIndex；
     */
    public void turnNext() {
        LogUtil.logd("wz", "turnNext  currPageIndex =" + currPageIndex);

        isNext = true;
        cancelPage = currPage;
        currPage = nextPage;
        // The incoming page goes into the current-page bitmap before the index moves; the entry
        // after it goes into the next-page bitmap last, ready for the following turn.
        drawPage(readView.getCurrPageBmp(), currPage);// 为下页的动画做准备
        currPageIndex++;
        // pageList must hold an entry at the new index, since List.get throws past the end.
        nextPage = pageList.get(currPageIndex);
        if (pageList.contains(currPage)) {
            // When two neighbouring entries of one chapter carry the same page index, the second
            // is skipped, so the index moves by two. Pages of another chapter are not compared.
            if (currPage.index == nextPage.index) {
                currPageIndex++;
                nextPage = pageList.get(currPageIndex);
            }
        }
        LogUtil.logd("wz", "turnNext  currPageIndex++ =" + currPageIndex);
        drawPage(readView.getNextPageBmp(), nextPage);// 加载下下页
    }

    public void turnFinish() {
    }

    public void turnPre() {
        LogUtil.logd("wz", "turnPre  currPageIndex =" + currPageIndex);
        isNext = false;
        // The page held in nextPage becomes the current one, and the entry before it is drawn into
        // the next-page bitmap. cancelPage is not touched here, and the index must stay at 0 or
        // above.
        currPage = nextPage;
        drawPage(readView.getCurrPageBmp(), currPage);// 为上一页的动画做准备
        currPageIndex--;
        nextPage = pageList.get(currPageIndex);
        if (pageList.contains(currPage)) {
            if (currPage.index == nextPage.index) {
                currPageIndex--;
                nextPage = pageList.get(currPageIndex);
            }
        }
        drawPage(readView.getNextPageBmp(), nextPage);// 加载下页
    }

    /**
     * Returns the live list, not a copy, so any change a caller makes alters paging.
     */
    public List<Page> getPageList() {
        return pageList;
    }

    /**
     * 取消翻页
     * 还原index状态
     */
    public void setCancelTurn() {
        // Undoes one index step in the opposite direction of the last turn. The page in the
        // current bitmap becomes nextPage again, so the next turn starts from it.
        if (isNext) {
            currPageIndex--;
        } else {
            currPageIndex++;
        }
        LogUtil.logd("wz", "setCancelTurn  currPageIndex =" + currPageIndex);
        nextPage = currPage;
    }

    public void TouchLongPress(MotionEvent e) {
        // Only y is used. The first line whose accumulated bottom is below the touch gets the
        // highlight; bottoms advance as drawChapterText draws, with the extra spacing of image
        // and view lines. The colour is stored on the Line, so it stays until bgColor is reset.
        List<Line> lineList = pageList.get(currPageIndex).getLineList();
        e.getX();
        float y = e.getY();
        float height = marginTop;
        for (int i = 0; i < lineList.size(); i++) {
            Line mLine = lineList.get(i);
            height = height + mLine.lineHeight;
            if (mLine.lineType == Line.IMAGE) height = height + lineSpace + textPaint.getTextSize();
            if (mLine.lineType == Line.VIEW) height = height + lineSpace;
            if (height > y) {
                mLine.bgColor = Color.CYAN;
                break;
            }
        }
        // invalidate, unlike postInvalidate, must run on the UI thread, where touch events arrive.
        drawPage(readView.getNextPageBmp(), pageList.get(currPageIndex));
        readView.invalidate();
    }

    public void setFontSize(int fontSize) {
        // The argument is in dp and is saved as dp. The page is cut with the pixel value, and
        // lineSpace is rescaled to it at the saved spacing rate.
        this.fontSize = DensityUtil.dip2px(mContext, fontSize);
        textPaint.setTextSize(this.fontSize);
        lineSpace = this.fontSize * ReadConfig.getLineSpace().getRate();
        ReadConfig.saveFontSize(fontSize);
        // With no chapter open yet the size is only kept, for the first chapter to open.
        if (mChapter == null) {
            return;
        }
        pageList.clear();
        List<Page> mPageList = PageFactory.cutPage(mChapter, maxTextWidth,
                maxTextHeight, lineSpace, textPaint);
        pageList.addAll(mPageList);
        // Clamped to the new page count; e.g. index 14 after a re-cut to 10 pages lands on index
        // 9.
        if (currPageIndex > mPageList.size() - 1) {
            currPageIndex = mPageList.size() - 1;
        } else if (currPageIndex < 0) {
            currPageIndex = 0;
        }
        // Drawn into the next-page bitmap, the same one openBook fills for display.
        drawPage(readView.getNextPageBmp(), mPageList.get(currPageIndex));
        readView.postInvalidate();
    }

    public void setLineSpace(EnumReadLineSpace lineSpace) {
        float rate = lineSpace.getRate();
        // Scaled from the current pixel font size; setFontSize rescales it.
        this.lineSpace = this.fontSize * rate;
        ReadConfig.saveLineSpace(lineSpace);
        // With no chapter open, only the spacing is saved.
        if (mChapter == null) {
            return;
        }
        List<Page> mPageList = PageFactory.cutPage(mChapter, maxTextWidth,
                maxTextHeight, this.lineSpace, textPaint);
        pageList.clear();
        pageList.addAll(mPageList);
        if (currPageIndex > mPageList.size() - 1) {
            currPageIndex = mPageList.size() - 1;
        } else if (currPageIndex < 0) {
            currPageIndex = 0;
        }
        drawPage(readView.getNextPageBmp(), mPageList.get(currPageIndex));
        readView.postInvalidate();
    }

    /**
     * ReadView switches the animation; this method only saves the choice.
     */
    public void setPageEffect(EnumReadEffect effect) {
        readView.setPageAnimation(effect);
        ReadConfig.savePageEffect(effect);
    }

    public void changePageTheme() {
        // With no page yet only the background is rebuilt, for the first chapter to open.
        if (pageList.isEmpty()) {
            setReadBg();
            return;
        }
        if (currPageIndex > pageList.size() - 1) {
            currPageIndex = pageList.size() - 1;
        } else if (currPageIndex < 0) {
            currPageIndex = 0;
        }
        // setReadBg must run before drawPage, so the page is drawn with the new background and
        // text colours.
        setReadBg();
        drawPage(readView.getNextPageBmp(), pageList.get(currPageIndex));
        readView.postInvalidate();
    }

    //定时器回调
    //1.更新电池
    public void updateBattery(int level) {
        // Skipped while a turn animation runs or before any page exists. The stored level is the
        // one drawBattery draws.
        if (pageList.size() > 0) {
            if (!readView.isRunning()) {
                if (this.mLevel != level) {
                    this.mLevel = level;
                    if (currPageIndex > pageList.size() - 1) {
                        currPageIndex = pageList.size() - 1;
                    } else if (currPageIndex < 0) {
                        currPageIndex = 0;
                    }
                    drawPage(readView.getNextPageBmp(), pageList.get(currPageIndex));
                    readView.postInvalidate();
                }
            }
        }
    }

    //2.更新时间
    public void updateTime() {
        // Like updateBattery, this is skipped with no pages or while a turn animates. The HH:mm
        // comparison means repeated calls within one minute draw nothing.
        if (pageList.size() > 0) {
            if (!readView.isRunning()) {
                String date = sdf.format(new Date());
                if (!date.equals(mDate)) {
                    mDate = date;
                    // Clamping turns openBook's -1 or size values into the first or last page.
                    if (currPageIndex > pageList.size() - 1) {
                        currPageIndex = pageList.size() - 1;
                    } else if (currPageIndex < 0) {
                        currPageIndex = 0;
                    }
                    drawPage(readView.getNextPageBmp(), pageList.get(currPageIndex));
                    readView.postInvalidate();
                }
            }
        }
    }

    /**
     * 更新当前页
     */
    public void updataCurrPage() {
        // Redraws the page at the clamped index into the next-page bitmap; e.g. index 12 with 12
        // pages becomes 11.
        if (currPageIndex > pageList.size() - 1) {
            currPageIndex = pageList.size() - 1;
        } else if (currPageIndex < 0) {
            currPageIndex = 0;
        }
        drawPage(readView.getNextPageBmp(), pageList.get(currPageIndex));
        readView.postInvalidate();
    }

    public void updataCoverPage() {
        // Repaints only while the first entry is on screen and is a view page, re-rendering its
        // View.
        if (pageList != null && pageList.size() > 0 && currPageIndex == 0) {
            Page mPage = pageList.get(0);
            if (mPage != null && mPage.isViewPage) {
                drawPage(readView.getNextPageBmp(), pageList.get(currPageIndex));
                readView.postInvalidate();
            }
        }

    }
}
