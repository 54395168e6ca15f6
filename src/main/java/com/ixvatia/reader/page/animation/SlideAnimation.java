package com.ixvatia.reader.page.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Horizontal slide: both pages move together, edge to edge. Turning next, the top page leaves to
 * the left and the next page follows from the right; turning back, the previous page comes in from
 * the left and pushes the top page out to the right.
 */
public class SlideAnimation extends AnimationProvider {

    public SlideAnimation(Bitmap currPageBitmap, Bitmap nextPageBitmap, int mScreenWidth, int mScreenHeight) {
        super(currPageBitmap, nextPageBitmap, mScreenWidth, mScreenHeight);
    }

    @Override
    public void drawMove(Canvas canvas) {
        float offset = mTouch.x - myStartX;
        if (getDirection().equals(Direction.next)) {
            // Dragging right of the start point does not move the pages the wrong way.
            offset = Math.max(-mScreenWidth, Math.min(0, offset));
            canvas.drawBitmap(mTopPageBitmap, offset, 0, null);
            canvas.drawBitmap(mBottomPageBitmap, offset + mScreenWidth, 0, null);
        } else {
            offset = Math.max(0, Math.min(mScreenWidth, offset));
            canvas.drawBitmap(mBottomPageBitmap, offset - mScreenWidth, 0, null);
            canvas.drawBitmap(mTopPageBitmap, offset, 0, null);
        }
    }
}
