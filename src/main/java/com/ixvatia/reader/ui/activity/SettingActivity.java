/*
 * Settings screen with five rows, each handled by one click method keyed by view id. The user-info
 * row opens the profile when logged in and the login screen otherwise. The privacy and
 * user-agreement rows open the web view with a NetApi url and a title. The about row opens the
 * about screen. The rating row sends an ACTION_VIEW intent with a market uri built from the
 * package name, and shows a toast if no app can handle it.
 */
package com.ixvatia.reader.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import butterknife.OnClick;

import com.ixvatia.reader.R;
import com.ixvatia.reader.ReaderApplication;
import com.ixvatia.reader.net.NetApi;
import com.ixvatia.reader.util.ActivityUtils;

public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        initTitle("设置");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_setting;
    }

    @OnClick({R.id.ll_setting_about, R.id.ll_setting_user_info, R.id.ll_setting_good, R.id.ll_setting_privacy, R.id.ll_user_argument})
    void setOnClick(View view) {
        switch (view.getId()) {
            case R.id.ll_setting_user_info:
                // The destination depends on the application's current login state at the moment
                // of the click.
                if (ReaderApplication.getInstance().isLogin()) {
                    ActivityUtils.goUserInfoActivity(this);
                } else {
                    ActivityUtils.goLoginActivity(this, 0);
                }
                break;
            case R.id.ll_setting_privacy:
                ActivityUtils.goWebViewActivity(this, NetApi.WEB_URL_PRIVACY, "隐私协议");
                break;
            case R.id.ll_user_argument:
                ActivityUtils.goWebViewActivity(this, NetApi.WEB_URL_USERAGREE, "用户协议");
                break;

            case R.id.ll_setting_about:
                ActivityUtils.goAboutActivity(this);
                break;
            case R.id.ll_setting_good:
                String marketUrl = "market://details?id=" + getPackageName();
                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                marketIntent.setData(Uri.parse(marketUrl));
                // startActivity throws when no installed app handles the market uri; the catch
                // turns that into a toast instead of a crash.
                try {
                    startActivity(marketIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "亲还没有安装应用商店哦", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
