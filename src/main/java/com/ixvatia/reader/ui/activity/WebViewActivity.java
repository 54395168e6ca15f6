package com.ixvatia.reader.ui.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvatia.reader.R;

/**
 * Shows a web page: extra "url" is loaded in the page's WebView (links stay inside it), extra
 * "title" goes in the title bar.
 */
public class WebViewActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected int getContentRes() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void initView() {
        initTitle(getIntent().getStringExtra("title"));
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData() {
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
