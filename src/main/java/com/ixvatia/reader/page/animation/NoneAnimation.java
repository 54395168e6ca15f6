/*
 * Shows a page with no transition: it draws the top bitmap when the turn is cancelled and the
 * bottom bitmap otherwise, and starts no scroll.
 */
package com.ixvatia.reader.page.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.Scroller;

public class NoneAnimation extends AnimationProvider {

    public NoneAnimation(Bitmap currPageBitmap, Bitmap nextPageBitmap,int mScreenWidth, int mScreenHeight) {
        super(currPageBitmap, nextPageBitmap,mScreenWidth,mScreenHeight);
    }

    @Override
    public void drawMove(Canvas canvas) {
        // drawMove and drawStatic are identical, so a turn shows its outcome at once without any
        // intermediate frame.
        if (getCancel()){
            canvas.drawBitmap(mTopPageBitmap, 0, 0, null);
        }else {
            canvas.drawBitmap(mBottomPageBitmap, 0, 0, null);
        }
        return;
    }

    @Override
    public void drawStatic(Canvas canvas) {
        if (getCancel()){
            canvas.drawBitmap(mTopPageBitmap, 0, 0, null);
        }else {
            canvas.drawBitmap(mBottomPageBitmap, 0, 0, null);
        }
        return;
    }

    @Override
    public void startAnimation(Scroller scroller) {
    }
}
