/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), written for this project from
 * how its code uses the library. Not the library's code.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * A line along the bottom of the title row under the current title, sliding to the next title as
 * the pager is swiped. By default it spans the title's width; in MODE_EXACTLY it is lineWidth long,
 * centred under the title. It is drawn in the first colour given to setColors, red until then.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    public static final int MODE_EXACTLY = 2;

    private static final int MODE_TITLE_WIDTH = 0;

    private int mMode = MODE_TITLE_WIDTH;
    private float mLineWidth;
    private final float mLineHeight;
    private float mRoundRadius;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private List<View> mTitles = new ArrayList<>();
    private int mPosition;
    private float mPositionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        mLineHeight = 3 * context.getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.RED);
    }

    public void setMode(int mode) {
        mMode = mode;
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
        invalidate();
    }

    public void setColors(Integer... colors) {
        mPaint.setColor(colors[0]);
        invalidate();
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
        invalidate();
    }

    @Override
    public void onTitlesProvided(List<View> titles) {
        mTitles = titles;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        mPosition = position;
        mPositionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mTitles.isEmpty()) return;
        int current = Math.max(0, Math.min(mPosition, mTitles.size() - 1));
        int next = Math.min(current + 1, mTitles.size() - 1);
        View from = mTitles.get(current);
        View to = mTitles.get(next);
        float fromLeft = lineLeft(from), fromRight = lineRight(from);
        float toLeft = lineLeft(to), toRight = lineRight(to);
        float left = fromLeft + (toLeft - fromLeft) * mPositionOffset;
        float right = fromRight + (toRight - fromRight) * mPositionOffset;
        mRect.set(left, getHeight() - mLineHeight, right, getHeight());
        canvas.drawRoundRect(mRect, mRoundRadius, mRoundRadius, mPaint);
    }

    private float lineLeft(View title) {
        if (mMode == MODE_EXACTLY) return (title.getLeft() + title.getRight()) / 2f - mLineWidth / 2f;
        return title.getLeft();
    }

    private float lineRight(View title) {
        if (mMode == MODE_EXACTLY) return (title.getLeft() + title.getRight()) / 2f + mLineWidth / 2f;
        return title.getRight();
    }
}
