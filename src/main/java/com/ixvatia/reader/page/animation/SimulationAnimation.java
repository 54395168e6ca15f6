package com.ixvatia.reader.page.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.widget.Scroller;

/**
 * Simulated page curl ("仿真"). The turning sheet is folded along the perpendicular bisector of its
 * corner and the curl point: the part on the corner's side is lifted off, uncovering the page under
 * it, and shows as a flap, the mirror image of that part across the fold, with the back of the
 * paper washed out and a shadow along the fold. The fold is drawn with Path clipping.
 *
 * Turning next, the top page is lifted from its right edge and turned away to the left; turning
 * back, the previous page (the bottom bitmap) comes back from the left and lays flat over the top
 * page. A drag starting in the top or bottom third of the screen lifts that corner and follows the
 * finger up and down; from the middle third the fold stays vertical.
 */
public class SimulationAnimation extends AnimationProvider {

    private final Path mKeepPath = new Path();
    private final Path mTurnedPath = new Path();
    private final Path mFlapPath = new Path();
    private final Matrix mMirror = new Matrix();
    private final float[] mMirrorValues = new float[9];
    private final float[] mPage;
    private final float[] mKeep = new float[12];
    private final float[] mTurned = new float[12];
    private final float[] mFlap = new float[12];
    private final Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Shadows along the fold, laid out along +x from the fold; mShadowMatrix turns and moves them. */
    private final LinearGradient mFoldShadow;
    private final LinearGradient mFlapShadow;
    private final Matrix mShadowMatrix = new Matrix();

    public SimulationAnimation(Bitmap currPageBitmap, Bitmap nextPageBitmap, int mScreenWidth, int mScreenHeight) {
        super(currPageBitmap, nextPageBitmap, mScreenWidth, mScreenHeight);
        mPage = new float[]{0, 0, mScreenWidth, 0, mScreenWidth, mScreenHeight, 0, mScreenHeight};
        int shadowWidth = Math.max(1, mScreenWidth / 30);
        mFoldShadow = new LinearGradient(0, 0, shadowWidth, 0, 0x66000000, 0x00000000, Shader.TileMode.CLAMP);
        mFlapShadow = new LinearGradient(0, 0, -2 * shadowWidth, 0, 0x44000000, 0x00000000, Shader.TileMode.CLAMP);
    }

    /**
     * Corner mode: the drag began in the top or bottom third.
     */
    private boolean isCornerTurn() {
        return myStartY < mScreenHeight / 3f || myStartY > mScreenHeight * 2 / 3f;
    }

    /**
     * The y of the lifted corner: the top edge for a drag from the top third, else the bottom edge.
     */
    private float getCornerY() {
        return myStartY < mScreenHeight / 3f ? 0 : mScreenHeight;
    }

    @Override
    public void drawMove(Canvas canvas) {
        float offset = mTouch.x - myStartX;
        // 0 = the turning sheet lies flat, 1 = it is turned away completely.
        float amount;
        Bitmap turning, under;
        if (getDirection().equals(Direction.next)) {
            offset = Math.max(-mScreenWidth, Math.min(0, offset));
            amount = -offset / mScreenWidth;
            turning = mTopPageBitmap;
            under = mBottomPageBitmap;
        } else {
            offset = Math.max(0, Math.min(mScreenWidth, offset));
            amount = 1 - offset / mScreenWidth;
            turning = mBottomPageBitmap;
            under = mTopPageBitmap;
        }
        float cornerX = mScreenWidth;
        float cornerY = getCornerY();
        // The curl point runs from the corner (flat) to one width left of the spine (turned).
        float tx = mScreenWidth - 2 * mScreenWidth * amount;
        float ty = isCornerTurn() ? cornerY + (mTouch.y - myStartY) : cornerY;
        // The sheet stays bound at its left edge: the curl point keeps within one page width of
        // the spine point level with the corner.
        float sx = tx, sy = ty - cornerY;
        float spineDist = (float) Math.hypot(sx, sy);
        if (spineDist > mScreenWidth) {
            tx = sx * mScreenWidth / spineDist;
            ty = cornerY + sy * mScreenWidth / spineDist;
        }
        float nx = cornerX - tx, ny = cornerY - ty;
        float len2 = nx * nx + ny * ny;
        if (len2 < 1) {
            canvas.drawBitmap(turning, 0, 0, null);
            return;
        }
        // The fold passes through the midpoint of corner and curl point, across the line joining
        // them; n points from the fold towards the lifted corner.
        float mx = (cornerX + tx) / 2, my = (cornerY + ty) / 2;
        int keepCount = clip(mPage, 4, mx, my, nx, ny, false, mKeep);
        int turnedCount = clip(mPage, 4, mx, my, nx, ny, true, mTurned);
        toPath(mKeep, keepCount, mKeepPath);
        toPath(mTurned, turnedCount, mTurnedPath);

        // Mirror across the fold: P' = P - 2 * ((P - M) . n / |n|^2) * n.
        float k = 2 / len2;
        float c = mx * nx + my * ny;
        mMirrorValues[0] = 1 - k * nx * nx;
        mMirrorValues[1] = -k * nx * ny;
        mMirrorValues[2] = k * c * nx;
        mMirrorValues[3] = -k * nx * ny;
        mMirrorValues[4] = 1 - k * ny * ny;
        mMirrorValues[5] = k * c * ny;
        mMirrorValues[6] = 0;
        mMirrorValues[7] = 0;
        mMirrorValues[8] = 1;
        mMirror.setValues(mMirrorValues);
        mMirror.mapPoints(mFlap, 0, mTurned, 0, turnedCount);
        toPath(mFlap, turnedCount, mFlapPath);

        // The shadows start at the fold midpoint and run along n (the fold's) or against it (the flap's).
        float len = (float) Math.sqrt(len2);
        mShadowMatrix.setSinCos(ny / len, nx / len);
        mShadowMatrix.postTranslate(mx, my);
        mFoldShadow.setLocalMatrix(mShadowMatrix);
        mFlapShadow.setLocalMatrix(mShadowMatrix);

        // 1. The part of the turning sheet that still lies flat.
        canvas.save();
        canvas.clipPath(mKeepPath);
        canvas.drawBitmap(turning, 0, 0, null);
        canvas.restore();

        // 2. The page uncovered under the lifted part, darkened along the fold.
        canvas.save();
        canvas.clipPath(mTurnedPath);
        canvas.drawBitmap(under, 0, 0, null);
        mShadowPaint.setShader(mFoldShadow);
        canvas.drawPaint(mShadowPaint);
        canvas.restore();

        // 3. The flap: the back of the lifted part, its print showing through mirrored and faint.
        canvas.save();
        canvas.clipPath(mFlapPath);
        canvas.save();
        canvas.concat(mMirror);
        canvas.drawBitmap(turning, 0, 0, null);
        canvas.restore();
        int paper = turning.getPixel(0, 0);
        canvas.drawColor((paper & 0x00ffffff) | 0xc0000000);
        mShadowPaint.setShader(mFlapShadow);
        canvas.drawPaint(mShadowPaint);
        canvas.restore();
    }

    /**
     * Clips the convex polygon in (count points) to one side of the line through (mx, my) with
     * normal (nx, ny): the normal's side when turned is true, else the other. Returns the number of
     * points written to out.
     */
    private static int clip(float[] in, int count, float mx, float my, float nx, float ny,
                            boolean turned, float[] out) {
        int outCount = 0;
        for (int i = 0; i < count; i++) {
            int j = (i + 1) % count;
            float ax = in[2 * i], ay = in[2 * i + 1];
            float bx = in[2 * j], by = in[2 * j + 1];
            float fa = (ax - mx) * nx + (ay - my) * ny;
            float fb = (bx - mx) * nx + (by - my) * ny;
            if (!turned) {
                fa = -fa;
                fb = -fb;
            }
            boolean aIn = fa >= 0;
            boolean bIn = fb >= 0;
            if (aIn) {
                out[2 * outCount] = ax;
                out[2 * outCount + 1] = ay;
                outCount++;
            }
            if (aIn != bIn) {
                float t = fa / (fa - fb);
                out[2 * outCount] = ax + t * (bx - ax);
                out[2 * outCount + 1] = ay + t * (by - ay);
                outCount++;
            }
        }
        return outCount;
    }

    private static void toPath(float[] points, int count, Path path) {
        path.reset();
        if (count < 3) {
            return;
        }
        path.moveTo(points[0], points[1]);
        for (int i = 1; i < count; i++) {
            path.lineTo(points[2 * i], points[2 * i + 1]);
        }
        path.close();
    }

    @Override
    public void startAnimation(Scroller scroller) {
        int dx = getTurnDistanceX();
        // In corner mode the curl point also returns level with the corner, so the sheet ends flat
        // (cancelled) or fully over (turned).
        int dy = isCornerTurn() ? (int) (myStartY - mTouch.y) : 0;
        int duration = Math.max(getDuration(dx), getDuration(dy));
        scroller.startScroll((int) mTouch.x, (int) mTouch.y, dx, dy, duration);
    }
}
