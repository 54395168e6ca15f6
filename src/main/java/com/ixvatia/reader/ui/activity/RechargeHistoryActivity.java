/*
 * Shows a header with the signed-in user's avatar, name, id and balance, followed by a paged list
 * of recharge records. Pages are requested with pageNo and pageSize, and each page's items are
 * added to listData. Pull to refresh clears the list and starts again at page 1, while load-more
 * increases pageNo first. When hasNextPage is false, the footer appears and load-more is turned
 * off until the next refresh turns it back on. A failed request lowers pageNo again.
 */
package com.ixvatia.reader.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ixvatia.reader.R;
import com.ixvatia.reader.bean.UserInfo;
import com.ixvatia.reader.dao.UserDao;
import com.ixvatia.reader.net.INetCallBack;
import com.ixvatia.reader.net.NetApi;
import com.ixvatia.reader.net.config.JsonUtil;
import com.ixvatia.reader.net.netmodel.NetModel;
import com.ixvatia.reader.ui.adapter.RechargeHistoryAdapter;
import com.ixvatia.reader.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeHistoryActivity extends BaseActivity {

    @BindView(R.id.recycle_content)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout smartRefreshLayout;

    // 适配器
    RechargeHistoryAdapter adapter;
    // 数据集
    List<JSONObject> listData = new ArrayList<JSONObject>();
    // 分页信息
    int pageNo = 1;
    int pageSize = 10;
    // 没有更多数据界面
    View footView;



    @Override
    protected int getContentRes() {
        return R.layout.base_list_activity;
    }

    @Override
    protected void initView() {
        initTitle("充值记录");
        adapter = new RechargeHistoryAdapter(listData);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // The header and footer are added after the adapter exists, because they are attached to
        // it.
        initHeaderView();

        // With auto load-more on, reaching the bottom of the list starts onLoadMore without a
        // pull.
        smartRefreshLayout.setEnableAutoLoadMore(true);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The list is cleared before the request, so page 1 replaces the old rows instead
                // of being added after them.
                listData.clear();
                adapter.notifyDataSetChanged();
                pageNo = 1;
                getRechargeHistory();
                // Turns load-more back on, because reaching the last page turned it off.
                smartRefreshLayout.setEnableLoadMore(true);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // pageNo goes up before the request; onFail lowers it so the same page is tried
                // again.
                pageNo++;
                getRechargeHistory();
            }
        });

    }

    // 添加自定义header 用户头像等信息
    private void initHeaderView() {
        View headerView = View.inflate(this, R.layout.header_recharge_history, null);
        ImageView ivHead = headerView.findViewById(R.id.iv_head);
        TextView tvUserName = headerView.findViewById(R.id.tv_user_name);
        final TextView tvUserId = headerView.findViewById(R.id.tv_user_id);
        TextView tvBalance = headerView.findViewById(R.id.tv_balance);
        TextView tvCopyId = headerView.findViewById(R.id.tv_copy_id);

        // The user's details are read once when the header is built; a list refresh does not
        // update them.
        UserInfo userInfo = UserDao.getInstance().getUserInfo();
        tvUserName.setText(userInfo.getName());
        tvUserId.setText("ID:"+userInfo.getId());

        // The avatar URL is ImageHost followed by the small icon path, cropped to a circle by
        // Glide.
        String url = NetApi.ImageHost + userInfo.getIconUrlSmall();
        RequestOptions options = new RequestOptions().transform(new CircleCrop());
        Glide.with(this).load(url).apply(options).into(ivHead);

        String balance = "余额：" + userInfo.getYuanBi() + "源币";
        // Gift coins are added only when above 0; for example, yuanBi 30 and coin 5 give "余额：30源币|
        // 5赠币".
        if (userInfo.getCoin() > 0) {
            balance += "| " + userInfo.getCoin() + "赠币";
        }
        tvBalance.setText(balance);
        // 复制用户id
        tvCopyId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 将数据复制到粘贴板
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建ClipData对象
                ClipData clipData = ClipData.newPlainText("Label", tvUserId.getText().toString());
                // 添加ClipData对象到剪切板中
                cm.setPrimaryClip(clipData);
                ToastUtil.showToast("已复制到粘贴板");
            }
        });

        adapter.addHeaderView(headerView);

        footView = View.inflate(this, R.layout.list_foot_view, null);
        adapter.addFooterView(footView);
    }

    @Override
    protected void initData() {
        getRechargeHistory();
    }

    private void getRechargeHistory() {
        HashMap<String, Object> map = new HashMap(16);
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);

        new NetModel().doGet(NetApi.ANDROID_URL_RECHARGE_HISTORY,
                map, new INetCallBack<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // Both finish calls run on every response, because either a refresh or a
                        // load-more may have sent the request.
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadMore();
                        //成功后的处理
                        boolean success = JsonUtil.getBoolean(response, "success");
                        String message = JsonUtil.getString(response, "message");
                        if (success) {
                            JSONObject data = JsonUtil.getJSONObject(response, "data");
                            boolean hasNextPage = JsonUtil.getBoolean(data, "hasNextPage");
                            // On the last page the footer is shown and load-more stops, so pageNo
                            // no longer goes up.
                            if (!hasNextPage) {
                                footView.setVisibility(View.VISIBLE);
                                smartRefreshLayout.setEnableLoadMore(false);
                            } else {
                                footView.setVisibility(View.GONE);
                            }
                            JSONArray jsonArray = JsonUtil.getJSONArray(data, "items");
                            // If items is missing, no rows are added, but the adapter is still
                            // notified.
                            if(jsonArray!=null){
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = JsonUtil.getJSONObject(jsonArray,i);
                                    listData.add(object);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showToast(message);
                        }
                    }

                    @Override
                    public void onFail(String errMsg) {
                        //失败后的处理
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadMore();
                        // A failed load-more asks for the same page next time.
                        if (pageNo > 1) pageNo--;
                        ToastUtil.showToast(errMsg);
                    }
                });
    }


}
