/*
 * Shows the about screen. After BaseActivity inflates activity_about and binds tvVersion, initView
 * sets the title and writes the application's version name into tvVersion. initData has nothing to
 * load.
 */
package com.ixvatia.reader.ui.activity;

import android.widget.TextView;

import butterknife.BindView;

import com.ixvatia.reader.R;
import com.ixvatia.reader.ReaderApplication;

public class AboutActivity extends BaseActivity {



    @BindView(R.id.tv_version)
    TextView tvVersion;

    @Override
    protected void initView() {

        initTitle("关于源石");

        tvVersion.setText("当前版本："+ReaderApplication.getInstance().getVersionName());
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_about;
    }

    @Override
    protected void initData() {

    }
}
