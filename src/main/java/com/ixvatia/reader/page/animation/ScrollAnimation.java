/*
 * Draws a vertical split between the two page bitmaps at a y derived from the drag, and the static
 * frame is always the bottom bitmap. The four rects are reused across frames; only the edge each
 * frame depends on is rewritten. startAnimation starts a horizontal scroll from the touch x at
 * constant speed.
 */
package com.ixvatia.reader.page.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.widget.Scroller;

public class ScrollAnimation extends AnimationProvider {
    private Rect mSrcRect,mDestRect,mNextSrcRect,mNextDestRect;
    public ScrollAnimation(Bitmap currPageBitmap, Bitmap nextPageBitmap,int mScreenWidth,int mScreenHeight) {
        super(currPageBitmap, nextPageBitmap,mScreenWidth,mScreenHeight);
        this.mSrcRect = new Rect(0, 0, mScreenWidth, mScreenHeight);
        this.mDestRect = new Rect(0, 0, mScreenWidth, mScreenHeight);
        this.mNextSrcRect =  new Rect(0, 0, mScreenWidth, mScreenHeight);
        this.mNextDestRect =  new Rect(0, 0, mScreenWidth, mScreenHeight);
    }


    @Override
    public void drawMove(Canvas canvas) {
        if (getDirection().equals(Direction.next)) {
            // For a next turn y starts at full height and shrinks as the finger rises: height
            // 1920, start 1000 and touch 700 give 1620; it is capped at the height.
            int y = (int) (mScreenHeight - myStartY + mTouch.y);
            if (y > mScreenHeight) {
                y = mScreenHeight;
            }
            // The top page's lower y rows fill the screen's top y rows, and the bottom page's
            // upper part fills the rest, meeting at y.
            mSrcRect.top = mScreenHeight - y;
            mDestRect.bottom = y;

            mNextSrcRect.bottom = mScreenHeight - y;
            mNextDestRect.top = y;

            canvas.drawBitmap(mBottomPageBitmap, mNextSrcRect, mNextDestRect, null);
            canvas.drawBitmap(mTopPageBitmap, mSrcRect, mDestRect, null);
        } else {
            // For a previous turn y is the downward travel; moving above the start clamps it to 0
            // and moves the start up to the finger.
            int y = (int) (mTouch.y - myStartY);
            if (y < 0) {
                y = 0;
                myStartY = mTouch.y;//重置起点
            }
            mSrcRect.top = mScreenHeight - y;
            mDestRect.bottom = y;

            mNextSrcRect.bottom = mScreenHeight - y;
            mNextDestRect.top = y;

            // Roles swap from the next case: the bottom page's lower strip fills the top.
            canvas.drawBitmap(mTopPageBitmap, mNextSrcRect, mNextDestRect, null);
            canvas.drawBitmap(mBottomPageBitmap, mSrcRect, mDestRect, null);
        }

    }

    @Override
    public void drawStatic(Canvas canvas) {
        canvas.drawBitmap(mBottomPageBitmap, 0, 0, null);
    }


    @Override
    public void startAnimation(Scroller scroller) {
        int dx,dy;
        // dx 水平方向滑动的距离，负值会使滚动向左滚动
        // dy 垂直方向滑动的距离，负值会使滚动向上滚动
        if (getDirection().equals(Direction.next)) {
            // Scrolls left by the touch x plus the width right of the start: width 1080, start
            // 900, touch 600 give dx -780.
            int maxLength = (int) (mTouch.x+(mScreenWidth - myStartX));
            dx = - maxLength;
        }
        else {
            // Width minus the travel so far: start 100 and touch 400 on 1080 px give dx 780.
            dx = (int) (mScreenWidth - (mTouch.x - myStartX));
        }
        dy = 0;
        // 400 ms per full width, truncated: dx 780 on 1080 px gives 288 ms.
        int duration = Math.abs(dx) * 400 / mScreenWidth;//时长与距离成正比，速度恒定
        Log.e("duration",""+duration);
        scroller.startScroll((int) mTouch.x, 0, dx, dy, duration);
    }
}
