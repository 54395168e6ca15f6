/*
 * Shows a message screen with no data source: initView sets the title and puts the load view
 * straight into its empty state with a fixed empty text, and initData does nothing.
 */
package com.ixvatia.reader.ui.activity;

import butterknife.BindView;

import com.ixvatia.reader.R;
import com.ixvatia.reader.ui.views.LoadView;

public class SystemMessageActivity extends BaseActivity {

    @BindView(R.id.load_view)
    LoadView loadView;

    @Override
    protected void initView() {
        initTitle("消息通知");
        loadView.setEmptyText("暂无消息");
        loadView.showEmpty();
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_system_message;
    }

    @Override
    protected void initData() {

    }
}
