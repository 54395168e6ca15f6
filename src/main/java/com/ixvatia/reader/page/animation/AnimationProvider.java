package com.ixvatia.reader.page.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.widget.Scroller;

/**
 * Base of the page-turn effects. ReadView hands every provider the same two screen-sized bitmaps:
 * the top one holds the page being turned away from, the bottom one the page being turned to
 * (ReadManager always draws the visible page into the bottom one). ReadView feeds the start point
 * on ACTION_DOWN and the touch point on every move and scroller step; drawMove renders the turn
 * from those two points, startAnimation lets the Scroller carry the touch point to the end state.
 */
public abstract class AnimationProvider {

    public enum Direction {
        next, pre
    }

    protected Bitmap mTopPageBitmap;
    protected Bitmap mBottomPageBitmap;

    protected int mScreenWidth;
    protected int mScreenHeight;

    protected float myStartX;
    protected float myStartY;

    protected PointF mTouch = new PointF();

    private Direction direction = Direction.next;
    private boolean isCancel = false;

    public AnimationProvider(Bitmap currPageBitmap, Bitmap nextPageBitmap, int mScreenWidth, int mScreenHeight) {
        this.mTopPageBitmap = currPageBitmap;
        this.mBottomPageBitmap = nextPageBitmap;
        this.mScreenWidth = mScreenWidth;
        this.mScreenHeight = mScreenHeight;
    }

    /**
     * 绘制滑动页面
     */
    public abstract void drawMove(Canvas canvas);

    /**
     * 绘制不滑动页面: the page turned to, or the top page after a cancelled turn.
     */
    public void drawStatic(Canvas canvas) {
        if (getCancel()) {
            canvas.drawBitmap(mTopPageBitmap, 0, 0, null);
        } else {
            canvas.drawBitmap(mBottomPageBitmap, 0, 0, null);
        }
    }

    /**
     * 设置开始拖拽点
     */
    public void setStartPoint(float x, float y) {
        myStartX = x;
        myStartY = y;
    }

    /**
     * 设置拖拽点
     */
    public void setTouchPoint(float x, float y) {
        mTouch.x = x;
        mTouch.y = y;
    }

    /**
     * Every turn, by tap or by drag, starts here, so a cancel left over from the last turn is
     * cleared. ReadView sets a new cancel only when a drag is released.
     */
    public void setDirection(Direction direction) {
        this.direction = direction;
        this.isCancel = false;
    }

    public Direction getDirection() {
        return direction;
    }

    /**
     * A cancelled turn settles back on the top bitmap, and drawStatic keeps showing it until the
     * next turn.
     */
    public void setCancel(boolean isCancel) {
        this.isCancel = isCancel;
    }

    public boolean getCancel() {
        return isCancel;
    }

    /**
     * 开启翻页动画: by default a horizontal turn, from the touch point to the end of the turn.
     */
    public void startAnimation(Scroller scroller) {
        int dx = getTurnDistanceX();
        scroller.startScroll((int) mTouch.x, (int) mTouch.y, dx, 0, getDuration(dx));
    }

    /**
     * Horizontal distance from the touch point to the end of a horizontal turn: the drag offset
     * (touch x minus start x) ends at minus one width for next, plus one width for pre, and back
     * at 0 when the turn is cancelled.
     */
    protected int getTurnDistanceX() {
        float endOffset;
        if (getCancel()) {
            endOffset = 0;
        } else if (getDirection().equals(Direction.next)) {
            endOffset = -mScreenWidth;
        } else {
            endOffset = mScreenWidth;
        }
        return (int) (myStartX + endOffset - mTouch.x);
    }

    /**
     * 400 ms for a full width, in proportion to the distance, as the scroll effect does.
     */
    protected int getDuration(int distance) {
        return Math.abs(distance) * 400 / mScreenWidth;
    }
}
