/*
 * Draws one Page's lines straight onto a Canvas rather than through a list. init reads the
 * margins, font size and line spacing once and uses the screen size as the drawing area. setPage
 * supplies the lines, and onDraw lays them out from the top, moving a running y coordinate down by
 * each line's height. Text lines may get a translucent background band, and image lines draw a
 * fixed launcher bitmap. Touches are never consumed.
 */
package com.ixvatia.reader.page.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.solviro.reader.utils.DensityUtil;
import com.solviro.reader.utils.ScreenUtil;
import com.ixvatia.reader.R;
import com.ixvatia.reader.page.Line;
import com.ixvatia.reader.page.Page;
import com.ixvatia.reader.page.ReadConfig;

import java.util.List;

/**
 * 重写自定义View，不用RecyclerView
 */
public class ReadViewItem extends View {
    Context mContext;
    private Page mPage;
    private Paint textPaint;

    private float marginLeft;
    private float marginRight;
    private float marginTop;
    private float marginBottom;
    private int fontSize;
    private float lineSpace;

    private float startX;
    private int textColor = Color.rgb(50, 65, 78);
    private int mWidth, mHeight;
    private float maxTextWidth;
    private float maxTextHeight;

    public ReadViewItem(Context context) {
        super(context);
        init(context);
    }

    public ReadViewItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ReadViewItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Nothing is redrawn here; the new page appears only after the next onDraw.
     */
    public void setPage(Page page) {
        mPage = page;
    }

    private void init(Context context) {
        this.mContext = context;
        marginLeft = mContext.getResources().getDimension(R.dimen.reading_margin_left);
        marginRight = mContext.getResources().getDimension(R.dimen.reading_margin_right);
        marginTop = mContext.getResources().getDimension(R.dimen.reading_margin_top);
        marginBottom = mContext.getResources().getDimension(R.dimen.reading_margin_bottom);
        // The dp value is converted to pixels once, so a later font change in ReadConfig is not
        // picked up by this view.
        fontSize = DensityUtil.dip2px(mContext, ReadConfig.getFontSize());
        // The gap scales with the font, so a rate of 0.5 on a 48 px font gives 24 px.
        lineSpace = fontSize * ReadConfig.getLineSpace().getRate();
        mWidth = ScreenUtil.getInstance().getScreenWidth();
        mHeight = ScreenUtil.getInstance().getScreenHeight();

        // The area left for text inside the margins, based on the full screen size rather than the
        // view's measured size.
        maxTextWidth = mWidth - marginLeft - marginRight;
        maxTextHeight = mHeight - marginTop - marginBottom;

        // 内容
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.LEFT);

        textPaint.setTextSize(fontSize);
        textPaint.setColor(textColor);
        textPaint.setSubpixelText(true);

        setBackgroundColor(Color.WHITE);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.i("ReadViewItem", "onDraw");
        if (null != mPage) {
            // startX is recomputed on every draw from the current paint and margins.
            measureStartWidth();
            float startY = 0;
            float rightX;

            List<Line> lineList = mPage.getLineList();
            int size = lineList.size();
            for (int i = 0; i < size; i++) {
                Line line = lineList.get(i);
                int lineType = line.lineType;
                float lineHeight = line.lineHeight;

                switch (lineType) {
                    case Line.TEXT:
                        // 计算x轴坐标
                        rightX = textPaint.getTextSize() * (line.getLength() + 1);

                        // 文本内容
                        startY += lineHeight;
                        // drawText takes the baseline, so y is advanced first to put the baseline
                        // at the bottom of the line's slot.
                        canvas.drawText(line.content, startX, startY, textPaint);

                        // 绘制背景
                        if (line.bgColor != 0) {
                            Paint p = new Paint();
                            p.setStyle(Paint.Style.FILL);
                            p.setColor(line.bgColor);
                            p.setAlpha(150);
                            // The band runs from one font size above the baseline to a quarter
                            // below it, at alpha 150 of 255. With a 48 px font and a baseline of
                            // 300, that is 252 to 312, using integer division 48 / 4 = 12.
                            canvas.drawRect(startX, startY - fontSize, rightX, startY + fontSize / 4, p);
                        }
                        break;
                    case Line.IMAGE:
                        // 图片
                        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher_round);
                        startY = startY + lineSpace;
                        canvas.drawBitmap(bitmap, startX, startY, null);

                        // An image line takes a line space before it and its height plus one text
                        // size after it.
                        startY += lineHeight + textPaint.getTextSize();
                        break;
                    default:
                        break;
                }
            }
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return false;
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }
        // Returning false hands every event, including ACTION_DOWN, back to the parent.
        return false;
    }

    private void measureStartWidth() {
        // The width of one full-width ideographic space serves as the character cell width.
        float spaceWidth = textPaint.measureText("　");
        //  可以分配的间距较小，两边留距离即可
        float surplusWidth = maxTextWidth % spaceWidth;
        startX = marginLeft + (surplusWidth / 2);
    }
}
