/*
 * Hosts the app's main screen. onCreate records the status bar height and, after the first layout,
 * the root view's size. It builds four tab fragments into the bottom navigation, fetches Weixin
 * app credentials from the server and shows the privacy dialog while a stored flag is false. Each
 * onResume adds or removes a translucent overlay on the window according to ReadConfig's night
 * setting. The activity is registered on the default EventBus from onCreate until onDestroy, and
 * the back key must be pressed twice within two seconds to finish.
 */
package com.ixvatia.reader.ui.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solviro.reader.config.ConfigService;
import com.solviro.reader.utils.ScreenUtil;
import com.ixvatia.reader.R;
import com.ixvatia.reader.ReaderApplication;
import com.ixvatia.reader.dao.MessageEvent;
import com.ixvatia.reader.dao.WeixinDao;
import com.ixvatia.reader.net.INetCallBack;
import com.ixvatia.reader.net.NetApi;
import com.ixvatia.reader.net.config.Constants;
import com.ixvatia.reader.net.config.JsonUtil;
import com.ixvatia.reader.net.netmodel.NetModel;
import com.ixvatia.reader.page.ReadConfig;
import com.ixvatia.reader.ui.dialog.PrivacyDialog;
import com.ixvatia.reader.ui.fragment.BookShelfFragment;
import com.ixvatia.reader.ui.fragment.ChoicenessFragment;
import com.ixvatia.reader.ui.fragment.ClassifyFragment;
import com.ixvatia.reader.ui.fragment.MineFragment;
import com.ixvatia.reader.ui.views.HomeBottomNavigation;
import com.ixvatia.reader.util.SolviroStatusBarUtils;
import com.ixvatia.reader.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity {

    HomeBottomNavigation homeBottomNavigation;
    private long checkUpdataTime;//点击下载按钮时间

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SolviroStatusBarUtils.setStatusBarLightMode(this, true);
        setContentView(R.layout.activity_main);
        final View view = findViewById(R.id.root_view);
        int statusBarHeight = getStatusBarHeight(this);
        // Paired with the unregister in onDestroy; onMessageEvent is delivered on the main thread
        // while the activity is registered.
        EventBus.getDefault().register(this);
        // Stored through ConfigService so other code can read the height without a Context;
        // getStatusBarHeight substitutes 80 px when the platform value is 0.
        ConfigService.saveValue(Constants.KEY_STATUS_BAR_HEIGHT, statusBarHeight);
        // A view's width and height are 0 until its first layout pass, so the measurement is
        // posted to run after layout rather than read here.
        view.post(new Runnable() {
            @Override
            public void run() {
                int height = view.getHeight();
                int width = view.getWidth();
                ScreenUtil.getInstance().setScreenHeight(height);
                ScreenUtil.getInstance().setScreenWidth(width);
            }
        });
        initView();
        initData();
        //第一次进入 弹出隐私政策
        initPrivacyDialog();
    }

    //检测隐私协议
    private void initPrivacyDialog() {
        // The key defaults to false when absent, so a first launch always shows the dialog.
        final boolean readPrivacy = ConfigService.getBooleanValue("key_read_privacy", false);
        if (!readPrivacy) {
            PrivacyDialog privacyDialog = new PrivacyDialog(this );
            privacyDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a night-mode change made on another screen takes effect when
        // the user returns here.
        setReadMode();
    }

    /**
     * 设置
     */
    private void setReadMode() {
        if (ReadConfig.getNightModel()) {
            night();
        } else {
            day();
        }
    }

    /**
     * 日间
     */
    private void day() {
        // Any exception from the cast or the removal is ignored, leaving the window as it was.
        try {
            ((FrameLayout) getWindow().getDecorView()).removeView(modeView);
        } catch (Exception e) {
        }

    }

    public TextView modeView;

    /**
     * 夜间
     */
    private void night() {
        // The overlay is created once and then reused; 0x70000000 is black with alpha 0x70 of
        // 0xFF, about 44% opaque, so it dims the whole window.
        if (modeView == null) {
            modeView = new TextView(this);
            modeView.setBackgroundColor(0x70000000);
        }

        // Adding to the decor view puts the overlay above all content; a failed add is swallowed,
        // leaving the screen undimmed instead of crashing.
        try {
            ((FrameLayout) getWindow().getDecorView()).addView(modeView);
        } catch (Exception e) {
        }
    }

    /**
     * Reads the platform dimension "status_bar_height" in pixels and returns 80 when that value
     * comes back as 0.
     */
    public int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen",
                "android");
        int statusBarHeight = resources.getDimensionPixelSize(resourceId);
        if (statusBarHeight == 0) {
            statusBarHeight = 80;
        }
        return statusBarHeight;
    }

    private List<Fragment> fragmentList;

    /**
     * The list order sets the tab indexes: 0 shelf, 1 choiceness, 2 classify, 3 mine.
     * onMessageEvent depends on index 1.
     */
    public void initView() {
        fragmentList = new ArrayList<>();
        fragmentList.add(new BookShelfFragment());
        fragmentList.add(new ChoicenessFragment());
        fragmentList.add(new ClassifyFragment());
        fragmentList.add(new MineFragment());
        homeBottomNavigation = findViewById(R.id.home_bottom_navigation);
        // All four fragments are placed in the fl_content container, which the navigation switches
        // between.
        homeBottomNavigation.setFragment(R.id.fl_content, fragmentList, this);
        homeBottomNavigation.setOnNagivationClick(new HomeBottomNavigation.OnNagivationClickListener() {
            @Override
            public void onNagivationClick(int currIndex, View view) {
            }
        });
    }

    protected void initData() {
        getWeixinAppId();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Only BOOK_SHELF_MORE_ADD is handled; it selects index 1, the ChoicenessFragment in
        // initView's order.
        if (event.type == MessageEvent.BOOK_SHELF_MORE_ADD) {
            homeBottomNavigation.setCurrIndex(1);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 获取微信AppId ,appSerect
     */
    private void getWeixinAppId() {
        Map<String, Object> params = new HashMap<>(16);
        new NetModel().doGet(NetApi.WX_GET_APPID, params, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // If success is false or data is missing, WeixinDao keeps its previous values;
                // onFail also leaves them untouched.
                boolean success = JsonUtil.getBoolean(jsonObject, "success");
                if (success) {
                    JSONObject data = JsonUtil.getJSONObject(jsonObject, "data");
                    if (data == null) return;
                    String appid = JsonUtil.getString(data, "appid");
                    String appSerect = JsonUtil.getString(data, "appSecret");
                    WeixinDao.getInstance().setAppid(appid);
                    WeixinDao.getInstance().setAppSecret(appSerect);
                }
            }

            @Override
            public void onFail(String message) {

            }
        });
    }

    /**
     * 检测版本升级
     */
    private void checkVersionUpdata() {
        new NetModel().doGet(NetApi.ANDROID_URL_CHECK_VERSION, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                boolean success = JsonUtil.getBoolean(jsonObject, "success");
                if (success) {
                    JSONObject data = JsonUtil.getJSONObject(jsonObject, "data");
                    if (data == null) return;
                    boolean forceUpdate = JsonUtil.getBoolean(data, "force");
                    String updataInfo = JsonUtil.getString(data, "comment");
                    int preVersionCode = JsonUtil.getInt(data, "version");
                    // Compares the server's integer "version" with the installed version code. For
                    // example, server 12 against app 11 shows the dialog, while 11 or lower does
                    // nothing.
                    if (preVersionCode > ReaderApplication.getInstance().getVersionCode()) {
                        showUpdataDialog(updataInfo, forceUpdate);
                    }
                }
            }

            @Override
            public void onFail(String message) {
            }
        });
    }

    private void showUpdataDialog(String updataInfo, final boolean forceUpdate) {
    }

    private long exitTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // exitTime starts at 0, so the first press always shows the toast, records the time
            // and consumes the event. For example, a press at 10000 ms toasts, and another at
            // 11500 ms (gap 1500) reaches finish.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtil.showToast("再按一次退出程序");
                exitTime = System.currentTimeMillis();
                return true;
            }
            finish();
        }

        // Non-back keys, and a back press after finish, still go to the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
