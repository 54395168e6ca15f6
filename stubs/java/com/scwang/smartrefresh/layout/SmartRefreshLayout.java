/*
 * Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh.layout), written for this project
 * from how its code uses the library. Not the library's code.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Holds one content view (its first child from XML) filling the layout, with a header text above
 * it and a footer text below it.
 * <ul>
 * <li>Refresh: a touch drag downwards while the content cannot scroll up moves the content down by
 * half the finger distance; letting go after at least 60dp of that (a 120dp drag) shows the header
 * and calls onRefresh. Needs refresh enabled and no refresh/load-more running.</li>
 * <li>Load-more: with auto load-more on, the RecyclerView inside the content scrolling down onto
 * its last row calls onLoadMore. A drag upwards while the content cannot scroll further down does
 * the same on release (60dp/120dp as above), auto or not. Needs load-more enabled and no
 * refresh/load-more running.</li>
 * <li>finishRefresh / finishLoadMore end the state and put the content back at once.</li>
 * </ul>
 * Refresh, load-more and auto load-more are all enabled until the code turns them off.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int TRIGGER_DP = 60;

    private final TextView mHeader;
    private final TextView mFooter;
    private View mContent;
    private RecyclerView mScrollTarget;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    private boolean mEnableAutoLoadMore = true;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    private boolean mRefreshing;
    private boolean mLoading;

    private final int mTouchSlop;
    private final int mTriggerDistance;
    private float mDownY;
    /** +1 while pulling down for refresh, -1 while pulling up for load-more, 0 otherwise. */
    private int mDragDirection;
    private float mOffset;

    private final RecyclerView.OnScrollListener mAutoLoadListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && mEnableAutoLoadMore && atEnd(recyclerView)) {
                startLoadMore();
            }
        }
    };

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) (TRIGGER_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        mHeader = newIndicator(context);
        mFooter = newIndicator(context);
        updateTexts();
    }

    private TextView newIndicator(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.DKGRAY);
        view.setTextSize(14);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, mTriggerDistance));
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        attachIndicators();
    }

    /** Takes the first child as content, finds its RecyclerView and adds header and footer. */
    private void attachIndicators() {
        if (mContent == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mHeader && child != mFooter) {
                    mContent = child;
                    break;
                }
            }
        }
        if (mContent != null && mScrollTarget == null) {
            mScrollTarget = findRecyclerView(mContent);
            if (mScrollTarget != null) {
                mScrollTarget.addOnScrollListener(mAutoLoadListener);
            }
        }
        if (mHeader.getParent() == null) addView(mHeader);
        if (mFooter.getParent() == null) addView(mFooter);
    }

    private static RecyclerView findRecyclerView(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecyclerView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childHeight = (child == mHeader || child == mFooter) ? mTriggerDistance : innerHeight;
            child.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = b - t - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (child == mHeader) {
                child.layout(left, top - h, left + w, top);
            } else if (child == mFooter) {
                child.layout(left, bottom, left + w, bottom + h);
            } else {
                child.layout(left, top, left + w, top + h);
            }
        }
        applyOffset();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - mDownY;
                if (mDragDirection == 0 && !mRefreshing && !mLoading) {
                    if (dy > mTouchSlop && canRefresh() && !contentCanScroll(-1)) {
                        mDragDirection = 1;
                    } else if (dy < -mTouchSlop && canLoadMore() && !contentCanScroll(1)) {
                        mDragDirection = -1;
                    }
                    if (mDragDirection != 0) {
                        // the content loses this gesture
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (mDragDirection != 0) {
                    moveTo(mDragDirection > 0 ? Math.max(0, dy / 2) : Math.min(0, dy / 2));
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragDirection != 0) {
                    int direction = mDragDirection;
                    boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                    boolean farEnough = Math.abs(mOffset) >= mTriggerDistance;
                    mDragDirection = 0;
                    mOffset = 0;
                    if (released && farEnough && direction > 0) {
                        startRefresh();
                    } else if (released && farEnough && direction < 0) {
                        startLoadMore();
                    } else {
                        moveTo(0);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // keeps receiving the gesture when the content does not take the down event
        return event.getActionMasked() == MotionEvent.ACTION_DOWN || super.onTouchEvent(event);
    }

    private boolean canRefresh() {
        return mEnableRefresh && mRefreshListener != null;
    }

    private boolean canLoadMore() {
        return mEnableLoadMore && mLoadMoreListener != null;
    }

    private boolean contentCanScroll(int direction) {
        View target = mScrollTarget != null ? mScrollTarget : mContent;
        if (direction > 0 && target instanceof RecyclerView) {
            return !atEnd((RecyclerView) target);
        }
        return target != null && target.canScrollVertically(direction);
    }

    /**
     * Whether the list shows its last row to its bottom. Rows of unlike heights (a header, a
     * hidden footer) throw off RecyclerView's scroll range, so canScrollVertically can't tell.
     */
    private static boolean atEnd(RecyclerView list) {
        RecyclerView.LayoutManager manager = list.getLayoutManager();
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        if (manager == null || adapter == null || manager.getChildCount() == 0) {
            return !list.canScrollVertically(1);
        }
        View last = manager.getChildAt(manager.getChildCount() - 1);
        return manager.getPosition(last) == adapter.getItemCount() - 1
                && manager.getDecoratedBottom(last) <= list.getHeight() - list.getPaddingBottom();
    }

    private void startRefresh() {
        if (mRefreshing || mLoading || !canRefresh()) return;
        mRefreshing = true;
        moveTo(mTriggerDistance);
        mRefreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        if (mRefreshing || mLoading || !canLoadMore()) return;
        mLoading = true;
        moveTo(-mTriggerDistance);
        mLoadMoreListener.onLoadMore(this);
    }

    private void moveTo(float offset) {
        mOffset = offset;
        updateTexts();
        applyOffset();
    }

    private void applyOffset() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(mOffset);
        }
    }

    private void updateTexts() {
        if (mRefreshing) {
            mHeader.setText("正在刷新...");
        } else {
            mHeader.setText(mOffset >= mTriggerDistance ? "释放立即刷新" : "下拉可以刷新");
        }
        if (mLoading) {
            mFooter.setText("正在加载...");
        } else {
            mFooter.setText(-mOffset >= mTriggerDistance ? "释放立即加载" : "上拉加载更多");
        }
    }

    public void setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
    }

    public void setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
    }

    public void setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void finishRefresh() {
        if (mRefreshing) {
            mRefreshing = false;
            moveTo(0);
        }
    }

    public void finishLoadMore() {
        if (mLoading) {
            mLoading = false;
            moveTo(0);
        }
    }
}
