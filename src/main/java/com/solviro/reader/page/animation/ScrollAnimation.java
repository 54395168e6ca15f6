/*
 * Draws a vertical scrolling page turn: while moving, it cuts the current and next page bitmaps at
 * a row derived from the start and touch points and copies the strips into adjoining areas of the
 * canvas. Four rects are kept as fields, and each frame changes only one edge of each. drawStatic
 * shows the next page in full, and startAnimation scrolls along x, with a duration scaled to the
 * distance left.
 */
package com.solviro.reader.page.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.widget.Scroller;

public class ScrollAnimation extends AnimationProvider {

    /**
     * Field initializers run after the super call returns, so the rects take the screen size
     * passed to the constructor.
     */
    private Rect mSrcRect = new Rect(0, 0, mScreenWidth, mScreenHeight);
    private Rect mDestRect = new Rect(0, 0, mScreenWidth, mScreenHeight);
    private Rect mNextSrcRect = new Rect(0, 0, mScreenWidth, mScreenHeight);
    private Rect mNextDestRect = new Rect(0, 0, mScreenWidth, mScreenHeight);

    public ScrollAnimation(Bitmap currPageBitmap, Bitmap nextPageBitmap, int screenWidth,
                           int screenHeight) {
        super(currPageBitmap, nextPageBitmap, screenWidth, screenHeight);
    }

    @Override
    public void drawStatic(Canvas canvas) {
        canvas.drawBitmap(mNextPageBitmap, 0, 0, null);
    }

    @Override
    public void drawMove(Canvas canvas) {
        int move;
        float howRecover = 0;
        if (getDirection().equals(Direction.next)) {
            // For next, move is screen height minus start y plus touch y, capped at the height:
            // with height 1920, start 1500 and touch 1000, move is 1420, the current page rows
            // from 500 to 1920 fill 0 to 1420 and next page rows from 0 to 500 fill 1420 to 1920.
            howRecover = (mScreenHeight - myStartY);
            move = (int) (howRecover + mTouch.y);
            if (move > mScreenHeight) {
                move = mScreenHeight;
            }
            mSrcRect.top = mScreenHeight - move;
            mDestRect.bottom = move;
            mNextSrcRect.bottom = mScreenHeight - move;
            mNextDestRect.top = move;
            canvas.drawBitmap(mNextPageBitmap, mNextSrcRect, mNextDestRect, null);
            canvas.drawBitmap(mCurPageBitmap, mSrcRect, mDestRect, null);
        } else {
            // For pre, move is the drag distance down from the start; above the start it stays at
            // zero and the start moves to the touch point, so a later downward drag counts from
            // there.
            move = (int) (mTouch.y - myStartY);
            if (move < 0) {
                move = 0;
                myStartY = mTouch.y;
            }
            mSrcRect.top = mScreenHeight - move;
            mDestRect.bottom = move;
            mNextSrcRect.bottom = mScreenHeight - move;
            mNextDestRect.top = move;
            canvas.drawBitmap(mCurPageBitmap, mNextSrcRect, mNextDestRect, null);
            canvas.drawBitmap(mNextPageBitmap, mSrcRect, mDestRect, null);
        }

    }

    @Override
    public void startAnimation(Scroller scroller) {
        int dx, dy;
        if (getDirection().equals(Direction.next)) {
            // For next, dx reaches past the left edge: touch x 300, start x 900 and width 1080
            // give dx of -480.
            dx = (int) -(mTouch.x + (mScreenWidth - myStartX));
        } else {
            dx = (int) (mScreenWidth - ((mTouch.x - myStartX)));
        }
        dy = 0;

        // Multiplies before dividing so integer math keeps the value: dx of -480 on a 1080 wide
        // screen gives 192000 / 1080, or 177 ms, and a full width gives 400 ms.
        final int duration = Math.abs(dx) * 400 / mScreenWidth;
        Log.e("duration", "" + duration);
        scroller.startScroll((int) mTouch.x, 0, dx, dy, duration);
    }
}
