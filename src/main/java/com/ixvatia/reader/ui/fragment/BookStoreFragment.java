/*
 * Shows a paged list of books from the book-list endpoint in a pull-to-refresh list, and tapping a
 * row opens that book's detail screen. initView wires the adapter and listeners, and initData
 * shows the loading overlay and requests the first page. getBookList and loadMoreBookList both
 * send pageSize and pageNo, parse each returned item into a Book and append it to the shared books
 * list, which the adapter reads directly. pageNum is the shared page counter: refresh resets it to
 * 1 and load-more raises it before asking. LoadView covers the list with the loading, empty or
 * error state.
 */
package com.ixvatia.reader.ui.fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ixvatia.reader.R;
import com.ixvatia.reader.bean.Book;
import com.ixvatia.reader.net.INetCallBack;
import com.ixvatia.reader.net.NetApi;
import com.ixvatia.reader.net.config.JsonUtil;
import com.ixvatia.reader.ui.adapter.BookStoreAdapter;
import com.ixvatia.reader.ui.views.LoadView;
import com.ixvatia.reader.util.ActivityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 书城Fragment
 */
public class BookStoreFragment extends BaseFragment {
    @BindView(R.id.status_bg)
    View statusBar;
    @BindView(R.id.refreshable_view)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.load_view)
    LoadView loadView;

    private BookStoreAdapter adapter;
    /**
     * The adapter and the click handler both read this same list, so a position in the adapter is
     * an index into it; each change must be followed by notifyDataSetChanged.
     */
    List<Book> books = new ArrayList<>();
    /**
     * One-based page sent as pageNo; for example, after the first page, one load-more asks for 2
     * and a refresh goes back to 1.
     */
    private int pageNum = 1;
    /**
     * Fixed count sent as pageSize on both the first-page and load-more requests.
     */
    private int pageSize = 20;

    @Override
    protected int getContentRes() {
        return R.layout.fragment_book_store;
    }

    @Override
    protected void initView() {
        setStatusBarHeight(statusBar);
        // The adapter is built over the books list itself, so items appended by the callbacks
        // appear once the adapter is notified.
        adapter = new BookStoreAdapter(books);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only a non-null entry opens the detail screen, and it is identified by its id.
                Book book = books.get(position);
                if (book != null) {
                    ActivityUtils.goBookDetailActivity(getActivity(), book.getId());
                }
            }
        });
        // With auto load-more on, reaching the end of the list triggers onLoadMore without a pull.
        smartRefreshLayout.setEnableAutoLoadMore(true);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The list is cleared before the request, so page 1 replaces the old contents
                // instead of being appended to them; the adapter is told at once, so no old row
                // stays on screen for a tap to index. Load-more is on again for the new pages.
                books.clear();
                adapter.notifyDataSetChanged();
                smartRefreshLayout.setEnableLoadMore(true);
                pageNum = 1;
                getBookList();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The counter is raised before the request, so loadMoreBookList sends the next
                // page number.
                pageNum = pageNum + 1;
                loadMoreBookList();
            }
        });
        loadView.setOnRefreshListener(new LoadView.OnRefreshListener() {
            @Override
            public void OnClick(int clickAction) {
                // A retry from the error overlay asks again for whatever page pageNum holds at
                // that moment.
                getBookList();
            }
        });
    }

    @Override
    protected void initData() {
        // The overlay stays up until a response arrives; onSuccess dismisses it and onFail
        // switches it to the error state.
        loadView.showLoading();
        getBookList();
    }

    private void getBookList() {
        Map<String, Object> map = new HashMap<>(16);
        map.put("pageSize", pageSize);
        map.put("pageNo", pageNum);
        netModel.doGet(NetApi.ANDROID_URL_SELECT_BOOK_LIST, map, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                // Both the overlay and the refresh spinner end on every server reply, whatever its
                // success flag says.
                loadView.dimiss();
                smartRefreshLayout.finishRefresh();
                boolean success = JsonUtil.getBoolean(json, "success");
                if (success) {
                    JSONObject jsonData = JsonUtil.getJSONObject(json, "data");
                    JSONArray jsonArray = JsonUtil.getJSONArray(jsonData, "items");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonBook = JsonUtil.getJSONObject(jsonArray, i);
                        // Each item is turned back into JSON text and parsed by Gson into a Book,
                        // with a new Gson instance created for every item.
                        Book book = new Gson().fromJson(jsonBook.toString(), Book.class);
                        books.add(book);
                    }
                    adapter.notifyDataSetChanged();
                    // This checks the whole list after appending, so the empty view shows only
                    // when nothing at all is loaded, such as a refresh that returns zero items.
                    if (books.size() == 0) {
                        loadView.showEmpty();
                    }
                } else {
                    // A reply whose success flag is false leaves the list as it was and shows the
                    // error overlay.
                    loadView.showError();
                }
            }

            @Override
            public void onFail(String error) {
                smartRefreshLayout.finishRefresh();
                loadView.showError();
            }
        });
    }

    private void loadMoreBookList() {
        Map<String, Object> mMap = new HashMap<>(16);
        mMap.put("pageSize", pageSize);
        mMap.put("pageNo", pageNum);
        netModel.doGet(NetApi.ANDROID_URL_SELECT_BOOK_LIST, mMap, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                // Ends the footer spinner before the reply is inspected, so it stops on success
                // and on a false flag alike.
                smartRefreshLayout.finishLoadMore();
                boolean success = JsonUtil.getBoolean(json, "success");
                if (success) {
                    JSONObject jsonData = JsonUtil.getJSONObject(json, "data");
                    // hasNextPage is read from the data object, not from the top level of the
                    // reply.
                    boolean hasNextPage = JsonUtil.getBoolean(jsonData, "hasNextPage");
                    if (!hasNextPage) {
                        // This stops further onLoadMore calls until a refresh turns load-more
                        // back on.
                        smartRefreshLayout.setEnableLoadMore(false);
                    }
                    JSONArray jsonArray = JsonUtil.getJSONArray(jsonData, "items");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonBook = JsonUtil.getJSONObject(jsonArray, i);
                        Book book = new Gson().fromJson(jsonBook.toString(), Book.class);
                        books.add(book);
                    }
                    adapter.notifyDataSetChanged();
                    if (books.size() == 0) {
                        loadView.showEmpty();
                    }
                } else {
                    // No page came, so the next load-more asks for this one again.
                    pageNum = pageNum - 1;
                }
            }

            @Override
            public void onFail(String error) {
                // A network failure ends the footer spinner and shows the error overlay.
                smartRefreshLayout.finishLoadMore();
                loadView.showError();
            }
        });
    }

    private String getUrl() {
        return NetApi.HOST;
    }
}
