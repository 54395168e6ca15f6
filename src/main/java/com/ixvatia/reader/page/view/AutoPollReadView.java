/*
 * A RecyclerView that scrolls itself downward in small steps for automatic reading and reports
 * taps to a listener. start posts AutoPollTask, which scrolls by the current speed's pixel count
 * and reposts itself every 10 ms while both running and canRun are true. stop clears running and
 * removes the pending post, which ends the chain. Touches are sorted into taps and slides by how
 * far they move from the down point. The nested adapter binds each Line to a TextView row, using
 * the configured font size and the line's own height.
 */
package com.ixvatia.reader.page.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvatia.reader.R;
import com.ixvatia.reader.page.Line;
import com.ixvatia.reader.page.ReadConfig;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * @className AutoPollReadView
 * @package com.ixvatia.reader.page.view
 * @description 自动阅读视图
 */
public class AutoPollReadView extends RecyclerView implements GestureDetector.OnGestureListener {

    AutoPollTask autoPollTask;
    /**
     * In milliseconds, as passed to postDelayed; at middle speed this gives 2 px every 10 ms,
     * about 200 px per second before frame timing.
     */
    private static final long delayTime = 10; //滚动间隔
    private Speed mSpeed = Speed.middle; //阅读速度
    private float firstX, firstY;
    /**
     * AutoPollTask keeps scrolling and reposting only while both this and running are true.
     */
    private boolean canRun;
    private boolean isPageSlideEnabled = false;
    ReadTouchListener touchListener;
    GestureDetector gestureDetector;
    /**
     * stop clears this, so an AutoPollTask run that still reaches run() returns without reposting.
     */
    public boolean running;  // 是否运行

    public AutoPollReadView(Context context) {
        super(context);
    }

    public AutoPollReadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        autoPollTask = new AutoPollTask(this);
        gestureDetector = new GestureDetector(context, this);
    }

    public void start() {
        // Removing the pending task first means two posting chains never run at once, which would
        // double the scroll rate.
        if (running) {
            stop();
        }
        canRun = true;
        running = true;
        postDelayed(autoPollTask, delayTime);
    }

    public void stop() {
        running = false;
        removeCallbacks(autoPollTask);
    }

    public void setTouchListener(ReadTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public interface ReadTouchListener {
        void touchScrollPage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // A gesture counts as a slide once X or Y moved more than 8 px from the down point;
        // anything else ends as a tap that calls touchScrollPage.
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isPageSlideEnabled = false;
                firstX = e.getX();
                firstY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(firstX - e.getX()) > 8 || Math.abs(firstY - e.getY()) > 8) {
                    isPageSlideEnabled = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!isPageSlideEnabled) {
                    // 单击
                    touchListener.touchScrollPage();
                }
                break;
            default:
                break;
        }
        // Every event still reaches RecyclerView, so a manual drag scrolls the list as well.
        return super.onTouchEvent(e);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Reports a single tap to the listener and marks it handled.
        touchListener.touchScrollPage();
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    // 速度大小
    enum  Speed {
        /**
         * speed is the number of pixels scrolled per tick, so at the 10 ms interval slow, middle
         * and fast give about 100, 200 and 300 px per second.
         */
        slow(1, "慢"),
        middle(2, "中"),
        fast(3, "快");

        int speed;
        String describe;

        Speed(int speed, String describe) {
            this.speed = speed;
            this.describe = describe;
        }
    }

    class AutoPollTask implements Runnable {
        /**
         * The view is read through this reference on each run, and the loop stops once get()
         * returns null.
         */
        private final WeakReference<AutoPollReadView> mReference;

        public AutoPollTask(AutoPollReadView reference) {
            mReference = new WeakReference<>(reference);
        }

        @Override
        public void run() {
            AutoPollReadView recyclerView = mReference.get();
            if (recyclerView != null && recyclerView.running && recyclerView.canRun) {
                // The step size comes from mSpeed on the enclosing instance, not from
                // recyclerView.
                recyclerView.scrollBy(0, mSpeed.speed);
                // Reposting itself is what keeps the loop going; clearing a flag or removing
                // callbacks breaks it.
                recyclerView.postDelayed(recyclerView.autoPollTask, delayTime);
            }
        }
    }

    /**
     * Binds each Line to the lineView TextView of item_read_view. The font size is read from
     * ReadConfig on every bind, so a change shows up as rows are rebound.
     */
    public static class ReadViewAdapter extends BaseQuickAdapter<Line, BaseViewHolder> {

        public ReadViewAdapter(@Nullable List<Line> data) {
            super(R.layout.item_read_view, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, Line item) {
            int fontSize = ReadConfig.getFontSize();

            SpannableString spanString = new SpannableString(item.content);
            BackgroundColorSpan span = new BackgroundColorSpan(Color.BLUE);

            int start = 0;
            int end = item.getLength();
            spanString.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            TextView textView = helper.getView(R.id.lineView);
            textView.setText(item.content);
            textView.setTextSize(fontSize);
            textView.setEnabled(true);
            // lineHeight is a float and the cast truncates it, so 42.7 becomes a 42 px row.
            textView.setHeight((int) item.lineHeight);
            textView.setTextColor(Color.rgb(50, 65,78));
        }
    }
}
