/*
 * Hosts a full-screen page-turn surface: two screen-sized RGB_565 bitmaps are handed to an
 * AnimationProvider chosen from the configured effect, and onDraw paints either its moving or its
 * static frame. Touches go first to the TouchListener; events it does not consume update the
 * provider's touch point and reach a GestureDetector, whose tap and scroll callbacks pick a
 * direction, ask the listener whether the neighbouring page exists, turn the ReadManager and start
 * the animation. A Scroller drives the animation; computeScroll feeds its position back as the
 * touch point and calls turnFinish at its end. setTouchListener must be called before the first
 * touch, because onTouchEvent uses touchListener unconditionally.
 */
package com.ixvatia.reader.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.solviro.reader.utils.ScreenUtil;
import com.ixvatia.reader.page.animation.AnimationProvider;
import com.ixvatia.reader.page.animation.CoverAnimation;
import com.ixvatia.reader.page.animation.SimulationAnimation;
import com.ixvatia.reader.page.animation.SlideAnimation;
import com.ixvatia.reader.page.readenum.EnumReadEffect;

public class ReadView extends FrameLayout implements GestureDetector.OnGestureListener {

    TouchListener touchListener;

    /**
     * Press position from ACTION_DOWN; onSingleTapUp uses it, not the tap event's own position,
     * for buy-button hits and for choosing the left, centre or right third.
     */
    private float downX;
    private float downY;
    private GestureDetector gestureDetector;

    /**
     * Set during a drag when the finger last moved against the chosen direction; read on ACTION_UP
     * to roll the turn back, then cleared.
     */
    private boolean cancleTurn;
    /**
     * Direction fixed by the first accepted onScroll of a drag: true when the finger went left of
     * downX.
     */
    private boolean isNext;

    /**
     * Last onScroll position; ACTION_DOWN resets both to zero, which onScroll reads as the drag
     * not yet having an accepted first scroll.
     */
    private float moveX, moveY;
    private AnimationProvider mAnimationProvider;
    private Scroller mScroller;

    public int PRE = 10000;
    public int NEXT = -1;
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;
    private int mBgColor = 0xFFFFFFFF;
    /**
     * True while a drag is in progress; ACTION_UP clears it and hands over to the release
     * animation.
     */
    public Boolean isMoving = false;

    private Bitmap currPageBmp;
    private Bitmap nextPageBmp;
    private ReadManager readManager;
    /**
     * True from a turn's start until the scroller reaches its end or is aborted; it selects
     * drawMove over drawStatic.
     */
    private Boolean isRunning = false;

    public Bitmap getCurrPageBmp() {
        return currPageBmp;
    }

    public Bitmap getNextPageBmp() {
        return nextPageBmp;
    }

    public ReadManager getReadManager() {
        return readManager;
    }

    /**
     * Busy during either a finger drag or the release animation.
     */
    public boolean isRunning() {
        return isMoving || isRunning;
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

    /**
     * Bitmaps take the full screen size from ScreenUtil rather than the view's measured size, and
     * the provider is built after them because it receives both.
     */
    private void init(Context context) {
        mScreenWidth = ScreenUtil.getInstance().getScreenWidth();
        mScreenHeight = ScreenUtil.getInstance().getScreenHeight();
        currPageBmp = Bitmap.createBitmap(mScreenWidth, mScreenHeight, Bitmap.Config.RGB_565);
        nextPageBmp = Bitmap.createBitmap(mScreenWidth, mScreenHeight, Bitmap.Config.RGB_565);
        gestureDetector = new GestureDetector(context, this);
        mScroller = new Scroller(getContext(), new LinearInterpolator());
        readManager = new ReadManager(this);
        setPageAnimation(ReadConfig.getPageEffect());
        setBackgroundColor(mBgColor);
    }

    /**
     * Every provider shares the same two bitmaps, so switching effect keeps the page contents;
     * only EFFECT1 and EFFECT2 get their own animation, every other value slides.
     */
    public void setPageAnimation(EnumReadEffect effect) {
        switch (effect) {
            case EFFECT0:
                this.mAnimationProvider = new SlideAnimation(currPageBmp, nextPageBmp, mScreenWidth, mScreenHeight);
                break;
            case EFFECT1:
                this.mAnimationProvider = new SimulationAnimation(currPageBmp, nextPageBmp, mScreenWidth, mScreenHeight);
                break;
            case EFFECT2:
                this.mAnimationProvider = new CoverAnimation(currPageBmp, nextPageBmp, mScreenWidth, mScreenHeight);
                break;
            case EFFECT3:
                this.mAnimationProvider = new SlideAnimation(currPageBmp, nextPageBmp, mScreenWidth, mScreenHeight);
                break;
            case EFFECT4:
                this.mAnimationProvider = new SlideAnimation(currPageBmp, nextPageBmp, mScreenWidth, mScreenHeight);
                break;
            default:
                this.mAnimationProvider = new SlideAnimation(currPageBmp, nextPageBmp, mScreenWidth, mScreenHeight);
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xffffff00);
        // isRunning, not isMoving, picks the frame, so the moving frame keeps being drawn while
        // the scroller animates after the finger lifts.
        if (isRunning) {
            mAnimationProvider.drawMove(canvas);
        } else {
            mAnimationProvider.drawStatic(canvas);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A consumed event skips both the provider and the gesture detector.
        if (touchListener.touchPage(event)) {
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        // Every event, ACTION_UP included, updates the touch point, so the provider draws from the
        // latest finger position.
        mAnimationProvider.setTouchPoint(x, y);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moveX = 0;
                moveY = 0;
                mAnimationProvider.setStartPoint(downX, downY);
                // A new press stops a running animation and snaps the provider to the scroller's
                // end; zeroing moveX and moveY above lets onScroll recognise the drag's first
                // move.
                abortAnimation();
                break;
            case MotionEvent.ACTION_UP:
                // Only a drag that onScroll accepted starts the release animation; a plain tap
                // leaves isMoving false and is handled by onSingleTapUp.
                if (isMoving) {
                    isMoving = false;
                    mAnimationProvider.setCancel(cancleTurn);
                    mAnimationProvider.startAnimation(mScroller);
                    postInvalidate();
                }
                // onScroll already moved the manager to the new page and bookmarked it, so a
                // cancelled drag has to tell it to undo that. A drag that had crossed into the
                // neighbour chapter is left before that chapter's first (or past its last) page, so
                // the chapter it left is turned back into, onto the page the drag started from.
                if (cancleTurn) {
                    readManager.setCancelTurn();
                    // The indices -1 and getPageSize() lie just outside the current page range,
                    // the same values a turn from the first or last page would pass to the
                    // listener.
                    if (readManager.getCurrPage() == null) {
                        if (isNext) {
                            if (touchListener.pageUp(-1)) {
                                readManager.turnPre();
                            }
                        } else if (touchListener.pageDown(readManager.getPageSize())) {
                            readManager.turnNext();
                        }
                    }
                    // Resyncs the listener to wherever the manager ended up after the rollback.
                    touchListener.showPageAtIndex(getCurrentIndex());
                }
                cancleTurn = false;

                break;
        }
        // The detector's result is returned; on ACTION_DOWN it is onDown's true, which keeps this
        // view receiving the rest of the gesture.
        return gestureDetector.onTouchEvent(event);
    }


    @Override
    public void computeScroll() {
        // Runs on each frame while the scroller is active; when the current position equals the
        // final one the turn is committed and drawing falls back to static after this last
        // invalidate.
        if (mScroller.computeScrollOffset()) {
            float x = mScroller.getCurrX();
            float y = mScroller.getCurrY();
            if ((mScroller.getFinalX() == x) && (mScroller.getFinalY() == y)) {
                readManager.turnFinish();
                isRunning = false;
            }
            this.mAnimationProvider.setTouchPoint(x, y);
            postInvalidate();
        }
        super.computeScroll();
    }


    /**
     * Does nothing when no scroll is running; otherwise jumps to the final point without calling
     * turnFinish.
     */
    public void abortAnimation() {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
            this.mAnimationProvider.setTouchPoint(mScroller.getFinalX(), mScroller.getFinalY());
            isRunning = false;
            postInvalidate();
        }
    }

    private int getCurrentIndex() {
        return readManager.currPageIndex;
    }

    /**
     * 点击手势
     */
    @Override
    public boolean onSingleTapUp(MotionEvent event) {

        // Buy buttons on the current page are checked first and take precedence over the page-turn
        // zones.
        Page currPage = readManager.getCurrPage();
        if (currPage != null) {
            View buyBtn = currPage.checkBuyButtonClick(downX, downY);
            if (buyBtn != null) {
                touchListener.touchReadBuyChapter(buyBtn);
                return true;
            }

            buyBtn = currPage.checkAutoBuyButtonClick(downX, downY);
            if (buyBtn != null) {
                touchListener.touchReadAutoBuy(buyBtn);
                return true;
            }
        }
        // Width split in thirds with integer division: at 1080 px, x below 360 turns back, above
        // 720 turns forward, and anything between goes to pageCenter.
        if (downX < mScreenWidth / 3) {
            int index = getCurrentIndex();
            // When the listener refuses, the tap is consumed with no turn and no animation.
            if (!touchListener.pageUp(index - 1)) {
                return true;
            } else {
                readManager.turnPre();
            }
            touchListener.showPageAtIndex(getCurrentIndex());
            mAnimationProvider.setDirection(AnimationProvider.Direction.pre);
            // A tap animates straight from the touch point with no drag phase, so isMoving stays
            // false.
            isRunning = true;
            this.mAnimationProvider.startAnimation(mScroller);
            invalidate();//刷新
        } else if (downX > mScreenWidth * 2 / 3) {
            int index = getCurrentIndex();
            if (!touchListener.pageDown(index+1)) {
                return true;
            } else {
                readManager.turnNext();

            }
            touchListener.showPageAtIndex(getCurrentIndex());
            mAnimationProvider.setDirection(AnimationProvider.Direction.next);
            isRunning = true;
            this.mAnimationProvider.startAnimation(mScroller);
            invalidate();//刷新
        } else { // center
            touchListener.pageCenter();
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent event) {

    }

    @Override
    public boolean onDown(MotionEvent event) {
        // Returning true makes the detector report the down as handled, so the view keeps getting
        // this gesture's later events.
        return true;
    }

    /**
     * 滑动
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        float x = e2.getX();
        float y = e2.getY();
        int index = getCurrentIndex();
        // On the first scroll the direction is fixed and the manager turned at once; later scrolls
        // only update cancleTurn. If the listener refuses, moveX and moveY stay zero, so the next
        // scroll repeats the check.
        if (moveX == 0 && moveY == 0) {
            isNext = x < downX;
            if (isNext) {
                if (!touchListener.pageDown(index + 1)) {
                    return true;
                } else {
                    readManager.turnNext();

                }
                touchListener.showPageAtIndex(getCurrentIndex());
                Log.d("ReadView", "onScroll--next");
                mAnimationProvider.setDirection(AnimationProvider.Direction.next);
            } else {
                if (!touchListener.pageUp(index - 1)) {
                    return true;
                } else {
                    readManager.turnPre();
                }
                touchListener.showPageAtIndex(getCurrentIndex());
                Log.d("ReadView", "onScroll--pre");
                mAnimationProvider.setDirection(AnimationProvider.Direction.pre);
            }
        } else {
            if (isNext) {
                // Compared with the previous scroll, not with downX: in a forward drag, x going
                // from 400 to 410 sets it, and a later 405 clears it.
                cancleTurn = x > moveX;
            } else {
                cancleTurn = x < moveX;
            }
        }
        moveX = x;
        moveY = y;
        // Set on every accepted scroll, so onDraw shows drawMove while the finger moves.
        isRunning = true;
        isMoving = true;
        Log.i("wz", "postInvalidate");
        postInvalidate();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent event) {

    }

    /**
     * Flings do nothing; the release is handled entirely by ACTION_UP in onTouchEvent.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        return true;
    }

    public void setTouchListener(TouchListener mTouchListener) {
        this.touchListener = mTouchListener;
    }

    /**
     * pageUp and pageDown receive the target page index and return whether that turn may proceed;
     * touchPage returns true to take an event before this view sees it.
     */
    public interface TouchListener {
        boolean touchPage(MotionEvent event);

        boolean pageUp(int index);

        boolean pageDown(int index);

        void pageCenter();

        void touchReadBuyChapter(View view);

        void touchReadAutoBuy(View view);

        void showPageAtIndex(int index);
    }

    boolean isMove = false;
}
