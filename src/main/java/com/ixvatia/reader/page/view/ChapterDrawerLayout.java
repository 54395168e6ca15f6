/*
 * A DrawerLayout that, while the left drawer is open, intercepts a move only when it is mostly
 * horizontal, so that vertical drags reach the drawer's contents. An IllegalArgumentException
 * thrown by the base touch handling is turned into an unhandled event.
 */
package com.ixvatia.reader.page.view;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class ChapterDrawerLayout extends DrawerLayout {

    private int mTouchSlop;
    private float mLastMotionX, mLastMotionY;

    public ChapterDrawerLayout(Context context) {
        super(context);
    }

    public ChapterDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // System touch slop in pixels, scaled for the screen density.
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.isDrawerOpen(Gravity.LEFT)) {
            try {
                float x = ev.getX();
                float y = ev.getY();
                int action = ev.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        mLastMotionX = x;
                        mLastMotionY = y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int xDiff = (int) Math.abs(x - mLastMotionX);
                        int yDiff = (int) Math.abs(y - mLastMotionY);
                        // Squared distance is compared with squared slop, so no square root is
                        // needed. With a slop of 8, a 5 by 5 move gives 50, under 64, and falls
                        // through to the base class. Once past the slop, xDiff 40 with yDiff 9
                        // intercepts (40 > 36), while yDiff 10 does not.
                        boolean xMoved = xDiff * xDiff + yDiff * yDiff > mTouchSlop * mTouchSlop;
                        if (xMoved) {
                            //X轴移动距离大于Y轴的4倍时拦截
                            return xDiff > 4 * yDiff;
                        }
                        break;
                }
                return super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                // The exception from the base class is swallowed, and the event is reported as not
                // intercepted.
                return false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // The same exception is caught here, so a failing event is reported as unhandled.
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }

    }

}
