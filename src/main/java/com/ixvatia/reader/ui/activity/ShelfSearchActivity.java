/*
 * Lists the books that a search query built from the launching intent's "shelfName" extra returns.
 * A pull refresh reloads page one, and scrolling to the end appends the next page. initView wires
 * the adapter over the shared bookList and registers the activity for refresh, load-more and item
 * clicks; initData shows the loading view and fetches the first page. Both fetch methods send the
 * same parameters with the current pageNum: getShelfBooks replaces the list, while
 * loadMoreShelfBooks appends to it and rolls pageNum back when the response is unsuccessful or the
 * call fails. Tapping a row opens that book's detail screen.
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

/**
 * 书架搜索
 */
public class ShelfSearchActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recycle_content)
    RecyclerView recyclerView;
    @BindView(R.id.load_view)
    LoadView loadView;
    /**
     * Page named in the next request: onRefresh resets it to 1 and onLoadMore raises it before
     * fetching, so it holds the page of the latest request.
     */
    int pageNum = 1;
    int pageSize = 20;

    /**
     * The adapter is built over this same list instance, so the callbacks change it in place and
     * then notify; assigning a new list here would detach it from the adapter.
     */
    List<Book> bookList = new ArrayList<>();
    BookStoreAdapter adapter;
    String shelfName;

    @Override
    protected void initView() {
        // The value is null when the extra is absent; it serves both as the title and as the
        // search queryString.
        shelfName = getIntent().getStringExtra("shelfName");
        initTitle(shelfName);
        adapter = new BookStoreAdapter(bookList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        refreshLayout.setBackgroundColor(getResources().getColor(R.color.white));
        // With auto load-more on, reaching the list's end triggers onLoadMore without a pull.
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        // The loading view stays up until the first response; both callbacks of getShelfBooks
        // dismiss it.
        loadView.showLoading();
        getShelfBooks();
    }

    @Override
    protected int getContentRes() {
        return R.layout.base_list_activity;
    }


    private void getShelfBooks() {
        Map<String, Object> map = new HashMap<>(16);
        // Every request carries highlight 0, the shelf name as query and the current page; no page
        // size is sent.
        map.put("highlight", 0);
        map.put("queryString", shelfName);
        map.put("page", pageNum);
        new NetModel().doGet("https://api.example/search/query", map, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject js) {
                // Called on success and on failure, so the refresh header stops both after a pull
                // and after the initial load from initData.
                refreshLayout.finishRefresh();
                loadView.dimiss();
                // When success is false or data.content is missing, the list keeps its current
                // rows.
                if (JsonUtil.getBoolean(js, "success")) {
                    JSONArray booksJsonArr = JsonUtil.getJSONArray(JsonUtil.getJSONObject(js, "data"), "content");
                    if (booksJsonArr != null) {
                        // The clear happens only once an array has arrived, so a failed refresh
                        // leaves the old rows visible.
                        bookList.clear();
                        for (int i = 0; i < booksJsonArr.length(); i++) {
                            JSONObject bookObject = JsonUtil.getJSONObject(booksJsonArr, i);
                            String authorname = JsonUtil.getString(bookObject, "authorname");
                            String authorid = JsonUtil.getString(bookObject, "authorid");
                            Book.AuthorBean authorBean = new Book.AuthorBean();
                            authorBean.setId(authorid);
                            authorBean.setName(authorname);
                            Book book = new Book();
                            book.setAuthor(authorBean);
                            book.setId(JsonUtil.getString(bookObject, "id"));
                            book.setName(JsonUtil.getString(bookObject, "name"));
                            book.setIntroduce(JsonUtil.getString(bookObject, "introduce"));
                            book.setSort(JsonUtil.getString(bookObject, "sortName"));
                            book.setFinished(JsonUtil.getBoolean(bookObject, "finished"));
                            book.setIconUrlMedium(JsonUtil.getString(bookObject, "iconUrlSmall"));
                            bookList.add(book);
                        }
                        // The adapter is notified once after the whole page is added, not once per
                        // book.
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFail(String failMsg) {
                refreshLayout.finishRefresh();
                loadView.dimiss();
                // The failure message is shown as a toast; the list is left as it was.
                ToastUtil.showToast(failMsg);
            }
        });
    }

    /**
     * Same request as getShelfBooks, but the rows are appended and pageNum has already been
     * advanced by onLoadMore.
     */
    private void loadMoreShelfBooks() {
        Map<String, Object> map = new HashMap<>(16);
        map.put("highlight", 0);
        map.put("queryString", shelfName);
        map.put("page", pageNum);
        new NetModel().doGet("https://api.example/search/query", map, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject js) {
                // Ends the load-more footer whether or not books arrived.
                refreshLayout.finishLoadMore();
                if (JsonUtil.getBoolean(js, "success")) {
                    JSONArray booksJsonArr = JsonUtil.getJSONArray(JsonUtil.getJSONObject(js, "data"), "content");
                    if (booksJsonArr != null) {
                        for (int i = 0; i < booksJsonArr.length(); i++) {
                            JSONObject bookObject = JsonUtil.getJSONObject(booksJsonArr, i);
                            String authorname = JsonUtil.getString(bookObject, "authorname");
                            String authorid = JsonUtil.getString(bookObject, "authorid");
                            Book.AuthorBean authorBean = new Book.AuthorBean();
                            authorBean.setId(authorid);
                            authorBean.setName(authorname);
                            Book book = new Book();
                            book.setAuthor(authorBean);
                            book.setId(JsonUtil.getString(bookObject, "id"));
                            book.setName(JsonUtil.getString(bookObject, "name"));
                            book.setIntroduce(JsonUtil.getString(bookObject, "introduce"));
                            book.setSort(JsonUtil.getString(bookObject, "sortName"));
                            book.setFinished(JsonUtil.getBoolean(bookObject, "finished"));
                            book.setIconUrlMedium(JsonUtil.getString(bookObject, "iconUrlSmall"));
                            bookList.add(book);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // Undoing the increment makes the next scroll ask for the same page again:
                    // pageNum 2 fails, drops back to 1, and the next onLoadMore requests 2 once
                    // more.
                    pageNum--;
                }
            }

            @Override
            public void onFail(String failMsg) {
                refreshLayout.finishLoadMore();
                // Same rollback as an unsuccessful response, so a network failure doesn't skip a
                // page.
                pageNum--;
                loadView.dimiss();
                ToastUtil.showToast(failMsg);
            }
        });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Back to page 1 so that getShelfBooks replaces the list with the first page.
        pageNum = 1;
        getShelfBooks();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Incremented before the call because loadMoreShelfBooks reads pageNum: page 1 becomes 2
        // for this request.
        pageNum++;

        loadMoreShelfBooks();
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes bookList directly; it matches the adapter's rows because the
        // adapter holds the same list.
        ActivityUtils.goBookDetailActivity(this, bookList.get(position).getId());
    }
}
