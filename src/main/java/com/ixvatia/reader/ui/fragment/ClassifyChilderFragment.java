/*
 * Shows the categories of one group in a two-column grid that can be refreshed. initData reads the
 * group number from the "classType" argument, and getClassList sends it as "group" to the sort
 * search URL. Each returned item is kept as a raw JSONObject. A tap reads its "sortId" and "name"
 * and opens the category detail screen. The fragment itself listens for refreshes and item clicks.
 */
package com.ixvatia.reader.ui.fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ixvatia.reader.R;
import com.ixvatia.reader.net.INetCallBack;
import com.ixvatia.reader.net.config.JsonUtil;
import com.ixvatia.reader.ui.adapter.ClassifyChildAdapter;
import com.ixvatia.reader.ui.views.LoadView;
import com.ixvatia.reader.util.ActivityUtils;
import com.ixvatia.reader.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassifyChilderFragment extends BaseFragment implements OnRefreshListener, BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.refreshable_view)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recycle_list)
    RecyclerView recyclerView;
    @BindView(R.id.load_view)
    LoadView loadView;

    /**
     * The raw item objects sit here in adapter order, so a clicked position indexes straight into
     * this list.
     */
    List<JSONObject> classList = new ArrayList<>();
    ClassifyChildAdapter classChildAdapter;
    /**
     * Set in initData from the arguments, and sent by every later request as the group.
     */
    int classType;

    @Override
    protected int getContentRes() {
        return R.layout.base_fragment_list;
    }

    @Override
    protected void initView() {
        classChildAdapter = new ClassifyChildAdapter(classList);
        // Load-more is turned off, and only pull-to-refresh reloads the list, since the request
        // carries no page fields.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);
        // Two items per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setAdapter(classChildAdapter);
        classChildAdapter.setOnItemClickListener(this);
        loadView.setOnRefreshListener(new LoadView.OnRefreshListener() {
            @Override
            public void OnClick(int clickAction) {
                // A retry shows the loading overlay again before it resends the request.
                loadView.showLoading();
                getClassList();
            }
        });
    }

    @Override
    protected void initData() {
        // Bundle.getInt returns 0 when "classType" is absent, so the request then asks for group
        // 0.
        classType = getArguments().getInt("classType");
        loadView.showLoading();
        getClassList();
    }

    private void getClassList() {
        HashMap<String, Object> map = new HashMap<>(16);
        map.put("group", classType);
        netModel.doGet("https://search.reader.example/search/sort", map, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                // The overlay and the refresh spinner end on every server reply, before the
                // success flag is read.
                loadView.dimiss();
                refreshLayout.finishRefresh();
                boolean success = JsonUtil.getBoolean(json, "success");
                if (success) {
                    JSONArray jsonArray = JsonUtil.getJSONArray(json, "data");
                    // A missing data array leaves the list and the adapter as they were.
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonClassify = JsonUtil.getJSONObject(jsonArray, i);
                            classList.add(jsonClassify);
                        }
                        classChildAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFail(String error) {
                // A failure shows a toast, stops the spinner and shows the error overlay, whose
                // retry runs the request again.
                ToastUtil.showToast(getString(R.string.net_error));
                refreshLayout.finishRefresh();
                loadView.showError();
            }

        });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The list is cleared before the request so the new results replace the old ones; the
        // adapter is told at once, so no old row stays on screen for a tap to index.
        classList.clear();
        classChildAdapter.notifyDataSetChanged();
        getClassList();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        JSONObject jsonItem = classList.get(position);
        int sortId = JsonUtil.getInt(jsonItem, "sortId");
        String sortName = JsonUtil.getString(jsonItem, "name");
        ActivityUtils.goClassifyDetailActivity(getActivity(), sortId, sortName);
    }
}
