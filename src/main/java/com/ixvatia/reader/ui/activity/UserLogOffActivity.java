/*
 * Shows the account-closing rules in a WebView and, when the commit button is tapped, posts a
 * log-off request; on a successful reply the app logs out, refreshes the bookshelf and closes this
 * screen, while any reply message is shown as a toast.
 */
package com.ixvatia.reader.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvatia.reader.R;
import com.ixvatia.reader.ReaderApplication;
import com.ixvatia.reader.net.INetCallBack;
import com.ixvatia.reader.net.NetApi;
import com.ixvatia.reader.net.config.JsonUtil;
import com.ixvatia.reader.net.netmodel.NetModel;
import com.ixvatia.reader.util.ToastUtil;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 注销账号: shows the closing rules and, on confirm, asks the server to close the account; once
 * closed the app is logged out.
 */
public class UserLogOffActivity extends BaseActivity {

    @Override
    protected int getContentRes() {
        return R.layout.activity_user_log_off;
    }

    @Override
    protected void initView() {
        initTitle("注销账号");
        WebView webView = findViewById(R.id.web_view);
        // A plain WebViewClient keeps link navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(NetApi.ANDROID_URL_LOG_OFF_RULAR);
        findViewById(R.id.tv_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logOff();
            }
        });
    }

    @Override
    protected void initData() {
    }

    private void logOff() {
        // The request sends an empty parameter map.
        new NetModel().doPost(NetApi.ANDROID_URL_LOG_OFF, new HashMap<String, Object>(), new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // The server's message is toasted whether or not success is true, so a refusal is
                // still explained.
                ToastUtil.showToast(JsonUtil.getString(data, "message"));
                if (JsonUtil.getBoolean(data, "success")) {
                    ReaderApplication.getInstance().logout();
                    ReaderApplication.getInstance().refreshBookShelf();
                    finish();
                }
            }

            @Override
            public void onFail(String msg) {
                // The failure text msg is not shown; the generic network error string is used.
                ToastUtil.showToast(getString(R.string.net_error));
            }
        });
    }
}
