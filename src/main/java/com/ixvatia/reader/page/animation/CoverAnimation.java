package com.ixvatia.reader.page.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;

/**
 * Cover ("侧滑"): the upper sheet slides over the lower one, which stays still, and casts a shadow
 * from its right edge. Turning next, the top page slides away to the left and uncovers the next
 * page; turning back, the previous page slides in from the left over the top page.
 */
public class CoverAnimation extends AnimationProvider {

    private GradientDrawable mShadow;
    private int mShadowWidth;

    public CoverAnimation(Bitmap currPageBitmap, Bitmap nextPageBitmap, int mScreenWidth, int mScreenHeight) {
        super(currPageBitmap, nextPageBitmap, mScreenWidth, mScreenHeight);
        mShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{0x66000000, 0x00000000});
        mShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        mShadowWidth = Math.max(1, mScreenWidth / 36);
    }

    @Override
    public void drawMove(Canvas canvas) {
        float offset = mTouch.x - myStartX;
        float edge;
        if (getDirection().equals(Direction.next)) {
            offset = Math.max(-mScreenWidth, Math.min(0, offset));
            canvas.drawBitmap(mBottomPageBitmap, 0, 0, null);
            canvas.drawBitmap(mTopPageBitmap, offset, 0, null);
            edge = offset + mScreenWidth;
        } else {
            offset = Math.max(0, Math.min(mScreenWidth, offset));
            canvas.drawBitmap(mTopPageBitmap, 0, 0, null);
            canvas.drawBitmap(mBottomPageBitmap, offset - mScreenWidth, 0, null);
            edge = offset;
        }
        // The shadow lies on the lower page, just right of the moving sheet's edge.
        if (edge > 0 && edge < mScreenWidth) {
            mShadow.setBounds((int) edge, 0, (int) edge + mShadowWidth, mScreenHeight);
            mShadow.draw(canvas);
        }
    }
}
