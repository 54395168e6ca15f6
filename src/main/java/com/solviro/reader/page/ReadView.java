/*
 * Shows a book page and turns it by tap or drag, drawing every frame through an AnimationProvider
 * chosen from the read config. Two screen-sized bitmaps, current and next, are built once and
 * shared with whichever provider is set, while ReadManager does the page turns and the
 * TouchListener decides whether a target page exists and is told the new index. onTouchEvent feeds
 * the touch point to the provider and passes events to a GestureDetector, which calls
 * onSingleTapUp or onScroll. A release or a tap starts the Scroller, and computeScroll feeds its
 * positions back as touch points until the final point, where turnFinish runs and isRunning
 * clears. setTouchListener must be called before the first touch, because onTouchEvent calls the
 * listener without a check.
 */
package com.solviro.reader.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.solviro.reader.page.animation.AnimationProvider;
import com.solviro.reader.page.animation.CoverAnimation;
import com.solviro.reader.page.animation.SimulationAnimation;
import com.solviro.reader.page.animation.SlideAnimation;
import com.solviro.reader.page.model.Chapter;
import com.solviro.reader.page.readenum.EnumReadEffect;
import com.solviro.reader.utils.ScreenUtil;

import java.util.List;

public class ReadView extends FrameLayout implements GestureDetector.OnGestureListener {

    GestureDetector gestureDetector;
    TouchListener touchListener;
    /**
     * isNext is fixed by the first scroll step of a drag; cancleTurn is recomputed on each later
     * step and reset on ACTION_UP.
     */
    private boolean cancleTurn, isNext;
    public int PRE = 10000;
    public int NEXT = -1;
    private Bitmap currPageBmp, nextPageBmp;
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;
    /**
     * ACTION_DOWN zeroes moveX and moveY, and onScroll reads a zero pair as the first step of a
     * new drag.
     */
    private float downX, downY, moveX, moveY;
    private int mBgColor = 0xFFFFFFFF;
    /**
     * True only between a drag step and the next ACTION_UP, so a release knows whether a drag
     * happened.
     */
    public Boolean isMoving = false;
    private Boolean isRunning = false;
    private AnimationProvider mAnimationProvider;
    private Scroller mScroller;
    private ReadManager readManager;

    public Bitmap getCurrPageBmp() {
        return currPageBmp;
    }

    public Bitmap getNextPageBmp() {
        return nextPageBmp;
    }

    public ReadManager getReadManager() {
        return readManager;
    }

    public ReadView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ReadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ReadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mScreenWidth = ScreenUtil.getInstance().getScreenWidth();
        mScreenHeight = ScreenUtil.getInstance().getScreenHeight();
        // RGB_565 takes two bytes per pixel, so a 1080 by 1920 screen needs 4,147,200 bytes per
        // bitmap.
        currPageBmp = Bitmap.createBitmap(mScreenWidth, mScreenHeight, Bitmap.Config.RGB_565);
        nextPageBmp = Bitmap.createBitmap(mScreenWidth, mScreenHeight, Bitmap.Config.RGB_565);

        gestureDetector = new GestureDetector(context, this);
        mScroller = new Scroller(getContext(), new LinearInterpolator());

        readManager = new ReadManager(this);

        // Runs after the bitmaps and screen size are set, since every provider is built from them.
        setPageAnimation(ReadConfig.getPageEffect());
        setBackgroundColor(mBgColor);
    }

    /**
     * EFFECT1 gives SimulationAnimation and EFFECT2 gives CoverAnimation; EFFECT0, EFFECT3,
     * EFFECT4 and any other value give SlideAnimation.
     */
    public void setPageAnimation(EnumReadEffect effect) {
        switch (effect) {
            case EFFECT0:
                mAnimationProvider = new SlideAnimation(currPageBmp, nextPageBmp, mScreenWidth,
                        mScreenHeight);
                break;
            case EFFECT1:
                mAnimationProvider = new SimulationAnimation(currPageBmp, nextPageBmp, mScreenWidth,
                        mScreenHeight);
                break;
            case EFFECT2:
                mAnimationProvider = new CoverAnimation(currPageBmp, nextPageBmp, mScreenWidth,
                        mScreenHeight);
                break;
            case EFFECT3:
                mAnimationProvider = new SlideAnimation(currPageBmp, nextPageBmp, mScreenWidth,
                        mScreenHeight);
                break;
            case EFFECT4:
                mAnimationProvider = new SlideAnimation(currPageBmp, nextPageBmp, mScreenWidth,
                        mScreenHeight);
                break;
            default:
                mAnimationProvider = new SlideAnimation(currPageBmp, nextPageBmp, mScreenWidth,
                        mScreenHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.i("wz", "onDraw---isRunning=" + isRunning);
        // isRunning stays true from the start of a drag or tap turn until computeScroll sees the
        // scroller reach its final point, or abortAnimation ends the turn.
        if (isRunning) {
            mAnimationProvider.drawMove(canvas);
        } else {
            mAnimationProvider.drawStatic(canvas);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        Log.d("onTouchEvent", "onDown");
        // Returning true here makes onTouchEvent return true for ACTION_DOWN, so the view keeps
        // getting the rest of the gesture.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Uses the ACTION_DOWN position, with integer thirds: on a 1080 wide screen, below 360
        // turns back, above 720 turns forward, and anything from 360 to 720 goes to pageCenter.
        if (downX < mScreenWidth / 3) {
            int currIndex = getCurrentIndex();
            // The listener gets the target index; on false nothing changes and no animation
            // starts.
            boolean pre = touchListener.pageUp(currIndex - 1);
            if (pre) {
                readManager.turnPre();
                touchListener.showCurrPage(getCurrentIndex());
                mAnimationProvider.setDirection(AnimationProvider.Direction.pre);
                // Set before startAnimation and invalidate so the frame that follows uses
                // drawMove.
                isRunning = true;
                mAnimationProvider.startAnimation(mScroller);
                invalidate();
            }
        } else if (downX > mScreenWidth * 2 / 3) {
            int currIndex = getCurrentIndex();
            boolean next = touchListener.pageDown(currIndex + 1);
            if (next) {
                readManager.turnNext();
                touchListener.showCurrPage(getCurrentIndex());
                mAnimationProvider.setDirection(AnimationProvider.Direction.next);
                isRunning = true;
                mAnimationProvider.startAnimation(mScroller);
                invalidate();
            }
        } else {
            touchListener.pageCenter();
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        float x = e2.getX();
        float y = e2.getY();
        int mCurPageIndex = getCurrentIndex();

        // On the first step the direction comes from where the finger sits against downX: left of
        // it means next page.
        if (moveX == 0 && moveY == 0) {
            isNext = x < downX;
            if (isNext) {
                boolean next = touchListener.pageDown(mCurPageIndex + 1);
                if (next) {
                    readManager.turnNext();
                    touchListener.showCurrPage(getCurrentIndex());
                    mAnimationProvider.setDirection(AnimationProvider.Direction.next);
                } else {
                    // moveX stays zero, so the next scroll step checks the turn again; isRunning
                    // is not set, so nothing moves.
                    return true;
                }
            } else {
                boolean next = touchListener.pageUp(mCurPageIndex - 1);
                if (next) {
                    readManager.turnPre();
                    touchListener.showCurrPage(getCurrentIndex());
                    mAnimationProvider.setDirection(AnimationProvider.Direction.pre);
                } else {
                    return true;
                }
            }
        } else {
            // Moving back against the initial direction cancels the turn
            if (isNext) {
                // Compares with the last step only: in a next turn, going from 400 to 420 sets
                // cancel, and going back to 410 clears it.
                cancleTurn = x > moveX;
            } else {
                cancleTurn = x < moveX;
            }
            mAnimationProvider.setCancel(cancleTurn);
        }

        moveX = x;
        moveY = y;
        // isMoving tells ACTION_UP that a drag took place and the release animation must start.
        isRunning = true;
        isMoving = true;
        Log.i("wz", "postInvalidate");
        invalidate();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The listener sees each event first; if it consumes one, the provider gets no touch point
        // and the detector never sees it.
        boolean consumed = touchListener.touchPage(event);
        if (consumed) {
            return true;
        }

        float x = event.getX();
        float y = event.getY();
        mAnimationProvider.setTouchPoint(x, y);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Zeroed here so the first onScroll of this gesture picks a direction again.
                moveX = 0;
                moveY = 0;
                mAnimationProvider.setStartPoint(downX, downY);
                break;
            case MotionEvent.ACTION_UP:
                // Only a drag starts the scroller here; a tap keeps isMoving false and starts it
                // in onSingleTapUp, which the detector calls from the return line below.
                if (isMoving) {
                    isMoving = false;
                    mAnimationProvider.startAnimation(mScroller);
                    postInvalidate();
                }
                // The cancel is reported at release and then cleared so the next gesture starts
                // without it.
                if (cancleTurn) {
                    readManager.setCancelTurn();
                }
                cancleTurn = false;
                break;
        }
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        // Each frame passes the scroller position to the provider as its touch point; once the
        // position equals the final point, the turn ends and the frame posted after that draws the
        // static page.
        if (mScroller.computeScrollOffset()) {
            float x = mScroller.getCurrX();
            float y = mScroller.getCurrY();
            if (mScroller.getFinalX() == x && mScroller.getFinalY() == y) {
                readManager.turnFinish();
                isRunning = false;
            }
            mAnimationProvider.setTouchPoint(x, y);
            postInvalidate();
        }
        super.computeScroll();
    }

    public void abortAnimation() {
        if (!mScroller.isFinished()) {
            // Jumps the scroller to its end so the provider and ReadManager are left as a finished
            // turn would leave them.
            mScroller.abortAnimation();
            // The turn ends here, as in computeScroll, so the next frame is the static one.
            mAnimationProvider.setTouchPoint(mScroller.getFinalX(), mScroller.getFinalY());
            readManager.turnFinish();
            isRunning = false;
            postInvalidate();
        }
    }

    private int getCurrentIndex() {
        return readManager.currPageIndex;
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void openBook(List<Chapter> list, int i) {

    }

    /**
     * pageDown and pageUp get the target index and answer whether the turn may go on; showCurrPage
     * gets the index after ReadManager has turned; touchPage returns true to consume an event.
     */
    public interface TouchListener {

        boolean pageDown(int pageIndex);

        boolean pageUp(int pageIndex);

        void pageCenter();

        void showCurrPage(int currIndex);

        boolean touchPage(MotionEvent event);

    }

    /**
     * True while a finger drags or while a turn animation still runs.
     */
    public boolean isRunning() {
        return isMoving || isRunning;
    }

}
