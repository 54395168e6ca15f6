/*
 * Base activity that prepares the reading window and the system hooks its subclasses use. onCreate
 * lays the window into the display notch when either vendor helper reports one, then makes it full
 * screen. Brightness changes go to the window, while the book cover view, battery level and clock
 * updates are passed to readManager, which subclasses must set. registerSystemReceiver hooks
 * myReceiver to battery and time broadcasts.
 */
package com.ixvatia.reader.ui.activity.ReadActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixvatia.reader.R;
import com.ixvatia.reader.ReaderApplication;
import com.ixvatia.reader.net.NetApi;
import com.ixvatia.reader.page.ReadConfig;
import com.ixvatia.reader.page.ReadManager;
import com.ixvatia.reader.page.model.Chapter;
import com.ixvatia.reader.util.HWUtils;
import com.ixvatia.reader.util.SolviroStatusBarUtils;
import com.ixvatia.reader.util.XiaoMiUtils;

public class ReadControlActivity extends AppCompatActivity{

    /**
     * Set by subclasses; the cover image listener and myReceiver call it, so it must be non-null
     * before a cover image loads or registerSystemReceiver is called.
     */
    protected ReadManager readManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The two notch checks are independent, so on a device that matches both, both layout
        // calls run; setFullScreen follows in every case.
        if (HWUtils.isDisplayNotch(this)) {
            // 在页面初始化成功后已经可以判断是否支持刘海屏，若有刘海，则进行沉浸式布局的调用
            HWUtils.setFullScreenWindowLayoutInDisplayCutout(getWindow());
        }

        if (XiaoMiUtils.isDisplayNotch(this)) {
            // 在页面初始化成功后已经可以判断是否支持刘海屏，若有刘海，则进行沉浸式布局的调用
            XiaoMiUtils.setFullScreenWindowLayoutInDisplayCutout(getWindow());
        }

        setFullScreen();
    }


    protected void addBookCover(Chapter chapter) {
        // The inflated cover is stored in chapter.coverView at once, before its image arrives.
        final Chapter.BookCover bookCover = chapter.bookCover;
        final View coverView = View.inflate(this, R.layout.layout_book_cover, null);
        final ImageView bookImage = coverView.findViewById(R.id.iv_book);
        TextView title = coverView.findViewById(R.id.tv_book_name);
        TextView author = coverView.findViewById(R.id.tv_author_name);
        TextView copyrightTitle = coverView.findViewById(R.id.text_2);
        TextView reportMessage = coverView.findViewById(R.id.text_3);
        title.setText(bookCover.bookName);
        author.setText(bookCover.author);
        reportMessage.setText(bookCover.reportMessage);
        // The image URL is NetApi.ImageHost followed by bookUrl. On success the drawable is set
        // and readManager.updataCoverPage is called so the cover page is redrawn; returning false
        // in both callbacks lets Glide go on with its own handling of the target.
        Glide.with(this).load(NetApi.ImageHost + bookCover.bookUrl).addListener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                bookImage.setImageDrawable(resource);
                readManager.updataCoverPage();
                return false;
            }
        }).into(bookImage);

        chapter.coverView = coverView;
    }

    //设置全屏
    protected void setFullScreen() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // FLAG_FULLSCREEN is ORed into the current flags so the others are kept, then
        // FLAG_LAYOUT_NO_LIMITS is cleared.
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        //设置状态栏字体
        SolviroStatusBarUtils.setStatusBarLightMode(this, false);
    }

    //初始化亮度
    protected void initBrightness(){
        float brightness = ReadConfig.getBrightness();
        // A negative saved value leaves the window's brightness untouched, so it keeps following
        // the system; 0 or more is applied.
        if (brightness<0){
            return;
        }
        changeBrightness(brightness);
    }
    //改变亮度
    protected void changeBrightness(float value) {
        WindowManager.LayoutParams layout = getWindow().getAttributes();
        // screenBrightness changes only this window, not the system setting.
        layout.screenBrightness = value;
        getWindow().setAttributes(layout);
    }


    //接收电池信息和时间更新广播
    public BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ACTION_BATTERY_CHANGED is sticky, so the current level arrives as soon as the
            // receiver is registered; a missing level reads as 0. ACTION_TIME_TICK arrives once a
            // minute.
            if(intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                //更新电池
                readManager.updateBattery(level);
            }else if(intent.getAction().equals(Intent.ACTION_TIME_TICK)){
                //更新时间
                readManager.updateTime();
            }
        }
    };
    //注册广播
    protected void registerSystemReceiver(){
        // ACTION_TIME_TICK can only be received through a receiver registered at runtime like
        // this, not one declared in the manifest.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(myReceiver, intentFilter);
    }

    //判断是否登录
    protected boolean isLogin() {
        return ReaderApplication.getInstance().isLogin();
    }

}
