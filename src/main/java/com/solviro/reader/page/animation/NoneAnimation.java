/*
 * Turns pages with no motion: drawMove and drawStatic both paint one full-screen bitmap at the
 * origin, the current page when the turn is cancelled and the next page otherwise.
 */
package com.solviro.reader.page.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.Scroller;

public class NoneAnimation extends AnimationProvider {

    public NoneAnimation(Bitmap currPageBitmap, Bitmap nextPageBitmap,
                         int screenWidth, int screenHeight) {
        super(currPageBitmap, nextPageBitmap, screenWidth, screenHeight);
    }

    @Override
    public void drawMove(Canvas canvas) {
        if (getCancel()) {
            canvas.drawBitmap(mCurPageBitmap, 0, 0, null);
        } else {
            canvas.drawBitmap(mNextPageBitmap, 0, 0, null);
        }
    }

    @Override
    public void drawStatic(Canvas canvas) {
        if (getCancel()) {
            canvas.drawBitmap(mCurPageBitmap, 0, 0, null);
        } else {
            canvas.drawBitmap(mNextPageBitmap, 0, 0, null);
        }
    }

    @Override
    public void startAnimation(Scroller scroller) {
    }

}
