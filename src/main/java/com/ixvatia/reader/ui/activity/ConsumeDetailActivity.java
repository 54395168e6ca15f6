/*
 * Shows one consumption type's records as a paged list of raw JSONObject rows, titled from the
 * "consumeType" extra and filtered by the "consumeTypeValue" extra. initData and both refresh
 * listeners call getConsumeTypeList, which requests page pageNo of pageSize rows and appends the
 * returned items to listData, the same list the adapter holds. Pull-to-refresh restarts at page 1,
 * load-more moves pageNo forward, and a failed request moves it back. Tapping a row opens the
 * per-book view with that row's bookId and bookName.
 */
package com.ixvatia.reader.ui.activity;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ixvatia.reader.R;
import com.ixvatia.reader.net.INetCallBack;
import com.ixvatia.reader.net.NetApi;
import com.ixvatia.reader.net.config.JsonUtil;
import com.ixvatia.reader.net.netmodel.NetModel;
import com.ixvatia.reader.ui.adapter.ConsumeDetailAdapter;
import com.ixvatia.reader.util.ActivityUtils;
import com.ixvatia.reader.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConsumeDetailActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.recycle_content)
    RecyclerView recyclerView;

    /**
     * Handed to the adapter by reference, so rows added here show after notifyDataSetChanged; it
     * is only appended to in onSuccess or cleared on refresh.
     */
    List<JSONObject> listData = new ArrayList<>();
    ConsumeDetailAdapter adapter;

    /**
     * Page number sent with each request: 1 at start and after a refresh, raised by load-more and
     * lowered again by a failed load-more.
     */
    int pageNo = 1;
    int pageSize = 10;

    /**
     * End-of-list footer, made visible once the server reports no next page and hidden while more
     * pages remain.
     */
    View footView;
    
    @Override
    protected int getContentRes() {
        return R.layout.base_list_activity;
    }

    @Override
    protected void initView() {
        String title = getIntent().getStringExtra("consumeType");
        initTitle(title);
        
        // The adapter must exist before initFootView, which attaches the footer to it.
        adapter = new ConsumeDetailAdapter(listData);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        initFootView();

        smartRefreshLayout.setEnableAutoLoadMore(true);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clear and redraw before asking for page 1, so the fresh page is not appended
                // after the old rows.
                listData.clear();
                adapter.notifyDataSetChanged();
                pageNo = 1;
                getConsumeTypeList();
                // Turns load-more back on, since reaching the last page switched it off.
                smartRefreshLayout.setEnableLoadMore(true);
            }
        });

        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Advance before requesting; with onFail stepping back, a failed page 3 leaves
                // pageNo at 2, so the next load-more asks for page 3 again.
                pageNo++;
                getConsumeTypeList();
            }
        });

        adapter.setOnItemClickListener(this);
    }

    private void initFootView() {
        footView = View.inflate(this, R.layout.list_foot_view, null);
        adapter.addFooterView(footView);
    }

    @Override
    protected void initData() {
        getConsumeTypeList();
    }

    private void getConsumeTypeList(){
        HashMap<String, Object> params = new HashMap<>(16);
        // A missing extra sends 0 as the type value.
        params.put("consumeTypeValue", getIntent().getIntExtra("consumeTypeValue", 0));
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        NetModel model = new NetModel();
        model.doGet(NetApi.ANDROID_URL_CONSUME_TYPE_DETAIL, params, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // Both indicators are finished on every reply, because the callback cannot tell
                // whether a refresh or a load-more started the request.
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
                boolean success = JsonUtil.getBoolean(response, "success");
                String message = JsonUtil.getString(response, "message");
                if (success) {
                    JSONObject data = JsonUtil.getJSONObject(response, "data");
                    boolean hasNextPage = JsonUtil.getBoolean(data, "hasNextPage");
                    // Last page: show the footer and stop load-more until the next refresh
                    // re-enables it.
                    if (!hasNextPage) {
                        footView.setVisibility(View.VISIBLE);
                        smartRefreshLayout.setEnableLoadMore(false);
                    } else {
                        footView.setVisibility(View.GONE);
                    }
                    JSONArray items = JsonUtil.getJSONArray(data, "items");
                    if (items != null) {
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject item = JsonUtil.getJSONObject(items, i);
                            listData.add(item);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // An unsuccessful reply shows the server message and leaves listData and
                    // pageNo unchanged.
                    ToastUtil.showToast(message);
                }
            }

            @Override
            public void onFail(String reason) {
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
                // A failed load-more asks for the same page next time.
                if (pageNo > 1) pageNo--;
                ToastUtil.showToast(reason);
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        JSONObject item = this.adapter.getItem(position);
        ActivityUtils.goConsumeTypeDetailActivity(this,
                JsonUtil.getString(item, "bookId"), JsonUtil.getString(item, "bookName"));
    }
}
