/*
 * Base for the app's activities that fixes the setup order. onCreate inflates getContentRes, binds
 * views, registers with EventBus and then calls initView and initData, and onDestroy undoes the
 * binding and the registration. On each resume it adds or removes a night-mode dimming overlay. At
 * start it pads the content clear of the system bars unless a subclass opts out. It also offers
 * shared title-bar, login, status-bar and keyboard helpers.
 */
package com.ixvatia.reader.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solviro.reader.config.ConfigService;
import com.ixvatia.reader.R;
import com.ixvatia.reader.ReaderApplication;
import com.ixvatia.reader.dao.MessageEvent;
import com.ixvatia.reader.net.config.Constants;
import com.ixvatia.reader.page.ReadConfig;
import com.ixvatia.reader.util.ActivityUtils;
import com.ixvatia.reader.util.SolviroStatusBarUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity {


    public static final int REQUEST_LOGIN_CODE = 100;



    protected abstract int getContentRes();

    protected abstract void initView();

    protected abstract void initData();


    public WindowManager windowManager;

    Unbinder bind;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);


        SolviroStatusBarUtils.setStatusBarLightMode(this, false);


        // The layout must be set before ButterKnife.bind, which looks up the @BindView fields in
        // it. Binding comes before initView and initData, so subclasses see non-null views there.
        setContentView(getContentRes());

        bind = ButterKnife.bind(this);

        EventBus.getDefault().register(this);

        initView();

        initData();
    }

    protected void setStatusBarMode(){
        SolviroStatusBarUtils.setStatusBarLightMode(this, true);
    }

    public TextView modeView;

    public void setReadMode(){
        if (ReadConfig.getNightModel()) {
            night();
        } else {
            day();
        }
    }

    private void day() {
        try {
            FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
            decorView.removeView(modeView);
        } catch (Exception e) {
        }
    }

    /**
     * The overlay is a black TextView at alpha 0x70 (112 of 255). Added to the decor FrameLayout
     * without layout params, it takes FrameLayout's default match-parent size and covers the whole
     * window. A second addView while it is still attached throws, and the catch swallows that, so
     * repeated resumes in night mode keep a single overlay.
     */
    private void night() {
        if (modeView == null) {
            modeView = new TextView(this);
            modeView.setBackgroundColor(0x70000000);
        }
        try {
            FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
            decorView.addView(modeView);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setReadMode();
    }

    boolean mfillInScreen;

    /**
     *  设置ui是否填充状态栏
     *
     * @param fillInScreen true 填充状态栏
     */
    protected void FillInScreen(boolean fillInScreen){
        // Read only in onStart, so a subclass must set it earlier, for example in initView or
        // initData, which run inside onCreate.
        this.mfillInScreen = fillInScreen;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // By default the first child of the content frame is set to fit system windows and insets
        // are applied again, so it is padded clear of the system bars.
        if (!mfillInScreen) {
            ViewGroup contentFrameLayout = getWindow().findViewById(android.R.id.content);
            View parentView = contentFrameLayout.getChildAt(0);
            if (parentView != null) {
                parentView.setFitsSystemWindows(true);
                ViewCompat.requestApplyInsets(parentView);
            }else{
                System.out.println("--->mChildView == null");
            }
        }
    }

    /**
     * 当前是否登录
     * @return true 已登录
     */
    public boolean isLogin(){
        return ReaderApplication.getInstance().isLogin();
    }

    /**
     * 跳转登录
     */
    public void toLogin(){
        ActivityUtils.goLoginActivity(this, REQUEST_LOGIN_CODE);
    }

    protected void initTitle(String title) {

        initTitle(title, 0);

    }

    /**
     * A resId of 0 means no right-side icon. initTitle(title) passes 0, so it only makes the back
     * button call finish and sets the text. Any of these views missing from the layout is skipped,
     * and an empty title leaves the layout's text as it is.
     */
    protected void initTitle(String title, int resId) {

        View backView = findViewById(R.id.rl_title_back);
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        if (!TextUtils.isEmpty(title)) {

            TextView tv = findViewById(R.id.tv_title);
            if (tv != null) {
                tv.setText(title);
            }
        }
        if (resId != 0) {

            ImageView right = findViewById(R.id.iv_title_right);
            if (right != null) {
                right.setImageResource(resId);
            }

            View contentView = findViewById(R.id.rl_title_right);
            if (contentView != null) {
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        titleRightLinstener();
                    }
                });
            }
        }
    }

    protected void titleRightLinstener() {

    }

    protected void setBackListener(View.OnClickListener clickListener) {

        View backView = findViewById(R.id.rl_title_back);
        if (backView != null) {
            backView.setOnClickListener(clickListener);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {

    }

    /**
     * Replaces the view's layout params with match-parent width and a height read from
     * ConfigService under KEY_STATUS_BAR_HEIGHT.
     */
    public void setStatusBarHeight(View view) {
        int h = ConfigService.getIntValue(Constants.KEY_STATUS_BAR_HEIGHT);
        LinearLayout.LayoutParams linearParams =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h);
        view.setLayoutParams(linearParams);
    }


    public void hideKeyBoard(){
        View focusView = getCurrentFocus();
        if (focusView == null) {
            return;
        }
        ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(focusView.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Unregistering pairs with the registration in onCreate, so the bus stops delivering to this
     * activity. unbind releases the views bound there.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        bind.unbind();
    }
}
