/*
 * Shows the books on one shelf as a paged list with pull-to-refresh and load-more. The shelf id
 * and title come from the intent extras shelfId and shelfName. pageNum is state shared by both
 * requests: refresh sets it to 1 and getShelfBooks replaces bookList. Load-more increments pageNum
 * first, then loadMoreShelfBooks appends, and a failure decrements it back. Both requests call the
 * same endpoint and turn each data.items element into a Book with JsonUtil.jsonToBean. Tapping a
 * row opens that book's detail screen by id.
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
import com.ixvatia.reader.bean.Book;
import com.ixvatia.reader.net.INetCallBack;
import com.ixvatia.reader.net.NetApi;
import com.ixvatia.reader.net.config.JsonUtil;
import com.ixvatia.reader.net.netmodel.NetModel;
import com.ixvatia.reader.ui.adapter.BookStoreAdapter;
import com.ixvatia.reader.ui.views.LoadView;
import com.ixvatia.reader.util.ActivityUtils;
import com.ixvatia.reader.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShelfMoreActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recycle_content)
    RecyclerView recyclerView;
    @BindView(R.id.load_view)
    LoadView loadView;

    /**
     * The adapter wraps this same list and it is only mutated in place, so notifyDataSetChanged
     * reflects every change.
     */
    List<Book> bookList = new ArrayList<>();
    BookStoreAdapter adapter;

    String shelfId;
    /**
     * One-based page index. Load-more moves it from 1 to 2; if that request fails it returns to 1,
     * so the next load-more asks for page 2 again.
     */
    int pageNum = 1;
    int pageSize = 20;

    @Override
    protected void initView() {
        initTitle(getIntent().getStringExtra("shelfName"));
        adapter = new BookStoreAdapter(bookList);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        refreshLayout.setBackgroundColor(getResources().getColor(R.color.white));

        // Lets the layout start a load-more when the list reaches its end, which calls onLoadMore.
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        shelfId = getIntent().getStringExtra("shelfId");
        // The full-screen loader is used only for this first load; later refreshes rely on the
        // layout's own header.
        loadView.showLoading();
        getShelfBooks();
    }

    @Override
    protected int getContentRes() {
        return R.layout.base_list_activity;
    }

    /**
     * 获取书架下的书
     */
    private void getShelfBooks() {
        Map<String, Object> params = new HashMap<>(16);
        params.put("shelfId", shelfId);
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        NetModel netModel = new NetModel();
        netModel.doGet(NetApi.ANDROID_URL_HOME_SHELF_MORE, params, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // Both outcomes dismiss the loader and finish the refresh so the header never
                // stays spinning. The list is replaced only when success is true and data.items is
                // an array.
                loadView.dimiss();
                refreshLayout.finishRefresh();
                String message = JsonUtil.getMessage(result);
                boolean isSuccess = JsonUtil.getSuccess(result);
                if (isSuccess) {
                    JSONObject data = JsonUtil.getJSONObject(result, "data");
                    JSONArray array = JsonUtil.getJSONArray(data, "items");
                    if (array != null) {
                        bookList.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = JsonUtil.getJSONObject(array, i);
                            Book book = JsonUtil.jsonToBean(jsonObject, Book.class);
                            bookList.add(book);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // On a non-success response the server's message is toasted and the current
                    // list is kept.
                    ToastUtil.showToast(message);
                }
            }

            @Override
            public void onFail(String errMsg) {
                loadView.dimiss();
                refreshLayout.finishRefresh();
                ToastUtil.showToast(errMsg);
            }
        });
    }

    /**
     * 加载更多
     */
    private void loadMoreShelfBooks() {
        Map<String, Object> params = new HashMap<>(16);
        params.put("shelfId", shelfId);
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        NetModel netModel = new NetModel();
        netModel.doGet(NetApi.ANDROID_URL_HOME_SHELF_MORE, params, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // Load-more is finished in every branch so the footer stops spinning.
                refreshLayout.finishLoadMore();
                String message = JsonUtil.getMessage(result);
                boolean isSuccess = JsonUtil.getSuccess(result);
                if (isSuccess) {
                    JSONObject data = JsonUtil.getJSONObject(result, "data");
                    JSONArray array = JsonUtil.getJSONArray(data, "items");
                    if (array != null) {
                        // Appends to the existing items without clearing, unlike getShelfBooks.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = JsonUtil.getJSONObject(array, i);
                            Book book = JsonUtil.jsonToBean(jsonObject, Book.class);
                            bookList.add(book);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // Undoes the increment from onLoadMore so that a retry requests the same page.
                    pageNum--;
                    ToastUtil.showToast(message);
                }
            }

            @Override
            public void onFail(String errMsg) {
                refreshLayout.finishLoadMore();
                pageNum--;
                ToastUtil.showToast(errMsg);
            }
        });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Going back to page 1 and replacing the list discards any pages appended by load-more.
        pageNum = 1;
        getShelfBooks();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The increment happens before the request because loadMoreShelfBooks reads pageNum when
        // it builds its parameters.
        pageNum = pageNum + 1;
        loadMoreShelfBooks();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes bookList directly, because that list is the adapter's data.
        ActivityUtils.goBookDetailActivity(this, bookList.get(position).getId());
    }
}
