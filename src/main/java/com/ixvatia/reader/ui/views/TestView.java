/*
 * Test view that composes two drawable images into screen-sized offscreen bitmaps and draws them
 * as a page overlay. init allocates both bitmaps once, sized to the screen as reported by
 * ScreenUtil. Each onDraw decodes pic1 and pic2 again, paints them onto those bitmaps, then draws
 * the next page in full with the right half of the current page copied over its left half.
 */
package com.ixvatia.reader.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.solviro.reader.utils.ScreenUtil;
import com.ixvatia.reader.R;

public class TestView extends View {
    private Paint paint;
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;
    Context context;

    public TestView(Context context) {
        super(context);
        init(context);
    }

    public TestView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TestView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setColor(Color.BLACK);
        mScreenWidth = ScreenUtil.getInstance().getScreenWidth();
        mScreenHeight = ScreenUtil.getInstance().getScreenHeight();
        // RGB_565 stores 2 bytes per pixel and no alpha; on a 1080×1920 screen each bitmap takes
        // 1080 × 1920 × 2 = 4,147,200 bytes.
        mCurBitmap = Bitmap.createBitmap(mScreenWidth, mScreenHeight, Bitmap.Config.RGB_565);
        mNextBitmap = Bitmap.createBitmap(mScreenWidth, mScreenHeight,
                Bitmap.Config.RGB_565);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawMyBitmap(canvas);
    }

    private Bitmap mCurBitmap, mNextBitmap;

    private void drawMyBitmap(Canvas canvas) {
        Canvas mCanvas0 = new Canvas(mNextBitmap);
        Bitmap bmp_0 = BitmapFactory.decodeResource(context.getResources(), R.drawable.pic1);
        // Drawn unscaled at the origin; if the image is smaller than the screen, the rest of the
        // bitmap keeps whatever was painted there before.
        mCanvas0.drawBitmap(bmp_0, 0, 0, null);
        Canvas mCanvas1 = new Canvas(mCurBitmap);
        Bitmap bmp_1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.pic2);
        mCanvas1.drawBitmap(bmp_1, 0, 0, null);
        // 右半屏的当前页画到左半屏，叠在下一页之上
        Rect rightHalf = new Rect(mScreenWidth / 2, 0, mScreenWidth, mScreenHeight);
        // Widths come from integer division. With an even width such as 1080, source x 540 to 1080
        // maps onto 0 to 540 with no scaling. With 1081, the 541-pixel source is squeezed into
        // 540.
        Rect leftHalf = new Rect(0, 0, mScreenWidth / 2, mScreenHeight);
        canvas.drawBitmap(mNextBitmap, 0, 0, null);
        // Drawn after the full next page, so the copied half covers that page's left side.
        canvas.drawBitmap(mCurBitmap, rightHalf, leftHalf, null);
    }
}
