/*
 * Shows one category as a list whose first rows are search conditions and whose later rows are
 * books, and loads more books as the user scrolls to the end. initData reads the category id and
 * fetches the condition rows once; that callback resets the page and calls getClassBooks, which
 * rebuilds the book rows. Tapping a condition updates searchParams and reloads page 1, while
 * load-more raises page and calls loadMoreBooks, which appends. itemList is shared with the
 * adapter, with type 1 for condition rows and 2 for book rows, and bookList tracks which rows are
 * books so they can be swapped out without touching the conditions.
 */
package com.ixvatia.reader.ui.activity;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.ixvatia.reader.R;
import com.ixvatia.reader.bean.Book;
import com.ixvatia.reader.bean.ItemBean;
import com.ixvatia.reader.net.INetCallBack;
import com.ixvatia.reader.net.config.JsonUtil;
import com.ixvatia.reader.net.netmodel.NetModel;
import com.ixvatia.reader.ui.adapter.ClassifyDetailAdapter;
import com.ixvatia.reader.ui.views.LoadView;
import com.ixvatia.reader.util.ActivityUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分类详情
 */
public class ClassifyDetailActivity extends BaseActivity implements ClassifyDetailAdapter.ClassifyTabListener, OnLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recycle_class_detail)
    RecyclerView recyclerView;
    @BindView(R.id.tv_curr_sort)
    TextView tvCurrSort;
    @BindView(R.id.load_view)
    LoadView loadView;

    /**
     * Reads itemList directly, so a change to that list appears after notifyDataSetChanged is
     * called.
     */
    ClassifyDetailAdapter adapter;
    List<ItemBean> itemList = new ArrayList<>();
    /**
     * The book rows currently inside itemList, kept apart so they can be removed from itemList and
     * put back as one block at its end, after the condition rows.
     */
    List<ItemBean> bookList = new ArrayList<>();

    /**
     * Chosen conditions keyed by keyName, so there is one value per key and picking another value
     * for the same key replaces the earlier one. Each entry is sent as the query parameter
     * keyName=code.
     */
    private Map<String, ClassifyDetailAdapter.ClassifyTabBean> searchParams = new HashMap<>(16);

    private int sortId;
    private String sortName;
    // 当前选中条件的显示文字
    private StringBuffer stringBuffer;
    /**
     * 1-based page number sent to the server; it is set back to 1 before each full rebuild of the
     * book rows.
     */
    private int page = 1;

    @Override
    protected int getContentRes() {
        return R.layout.activity_classify_detail;
    }

    @Override
    protected void initView() {

        sortName = getIntent().getStringExtra("sortName");
        initTitle(sortName);
        adapter = new ClassifyDetailAdapter(itemList);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setClassifyTabClickListener(this);
        adapter.setOnItemClickListener(this);

        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnLoadMoreListener(this);

        // Shows the summary of chosen conditions while the first visible position is 3 or more and
        // some condition is chosen; at positions 0 to 2 the summary is hidden.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int position = linearLayoutManager.findFirstVisibleItemPosition();

                if (position > 2) {
                    if (stringBuffer.length() > 0) {
                        tvCurrSort.setText(stringBuffer.toString());
                        tvCurrSort.setVisibility(View.VISIBLE);
                    }
                } else {
                    tvCurrSort.setVisibility(View.GONE);
                }
            }
        });

        // Tapping the summary jumps back to the top of the list, where the condition rows are.
        tvCurrSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.scrollToPosition(0);
            }
        });

    }

    @Override
    protected void initData() {
        // Category id from the intent, 0 when absent; it is sent as the sort parameter with every
        // book request.
        sortId = getIntent().getIntExtra("sortId", 0);
        getClassTab();
    }

    /**
     * Fetches the condition groups and appends each one as a type 1 row, then starts the first
     * book load. If the request fails or success is false, no books are loaded at all.
     */
    private void getClassTab() {
        new NetModel().doGet("https://search.reader.example/search/conditions", new HashMap<>(16), new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject t) {
                if (JsonUtil.getBoolean(t, "success")) {
                    JSONArray jsonArray = JsonUtil.getJSONArray(t, "data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject condition = JsonUtil.getJSONObject(jsonArray, i);
                        itemList.add(new ItemBean(1, condition));
                    }
                    page = 1;
                    getClassBooks();
                }
            }

            @Override
            public void onFail(String err) {

            }

        });
    }

    /**
     * Called after page is set to 1; replaces every book row with the results for the current
     * conditions. It also rebuilds stringBuffer by joining each condition's codeName with dots and
     * ending with >>, so choices Serial and Free give Serial.Free>>, in HashMap iteration order.
     * With no choices the buffer stays empty and the summary stays hidden.
     */
    private void getClassBooks() {

        Map<String, Object> map = new HashMap<>(16);
        map.put("sort", sortId);
        map.put("page", page);
        Collection<ClassifyDetailAdapter.ClassifyTabBean> values = searchParams.values();
        stringBuffer = new StringBuffer();
        for (ClassifyDetailAdapter.ClassifyTabBean bean : values) {
            map.put(bean.keyName, bean.code);
            stringBuffer.append(bean.codeName).append(".");
        }
        if (stringBuffer.length() > 0) {
            stringBuffer.deleteCharAt(stringBuffer.length() - 1).append(">>");
        }
        loadView.showLoading();

        new NetModel().doGet("https://search.reader.example/search/all", map, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject t) {
                if (loadView != null)
                    loadView.dimiss();
                if (JsonUtil.getBoolean(t, "success")) {
                    JSONObject jsonObject = JsonUtil.getJSONObject(t, "data");
                    JSONArray jsonArray = JsonUtil.getJSONArray(jsonObject, "content");
                    // Drops the old book rows but keeps the condition rows, so a new query shows
                    // only its own results.
                    itemList.removeAll(bookList);
                    bookList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject bookObject = JsonUtil.getJSONObject(jsonArray, i);
                        Book book = parseBook(bookObject);
                        bookList.add(new ItemBean(2, book));
                    }
                    itemList.addAll(bookList);
                }
                // Runs even when success is false, so the list is redrawn with its unchanged rows.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String err) {
                loadView.dimiss();
            }
        });
    }

    /**
     * 加载更多分类数据
     */
    private void loadMoreBooks() {

        // A condition tapped while this request is out sets page back to 1.
        final int requestPage = page;
        // Same query as getClassBooks, but for the page already raised by onLoadMore; the summary
        // text is left as it was.
        Map<String, Object> map = new HashMap<>(16);
        map.put("sort", sortId);
        map.put("page", page);
        Collection<ClassifyDetailAdapter.ClassifyTabBean> values = searchParams.values();
        for (ClassifyDetailAdapter.ClassifyTabBean bean : values) {
            map.put(bean.keyName, bean.code);
        }

        new NetModel().doGet("https://search.reader.example/search/all", map, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject t) {
                refreshLayout.finishLoadMore();
                // The answer for the old conditions is not added to the new list.
                if (page != requestPage) return;
                if (JsonUtil.getBoolean(t, "success")) {
                    JSONObject jsonObject = JsonUtil.getJSONObject(t, "data");
                    JSONArray jsonArray = JsonUtil.getJSONArray(jsonObject, "content");
                    // Takes the book rows out and appends the grown bookList, so the books stay in
                    // one block after the conditions: a first page of 20 and a second of 20 give
                    // 40 book rows at the end.
                    itemList.removeAll(bookList);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject bookObject = JsonUtil.getJSONObject(jsonArray, i);
                        Book book = parseBook(bookObject);
                        bookList.add(new ItemBean(2, book));
                    }
                    itemList.addAll(bookList);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String err) {
                refreshLayout.finishLoadMore();
                // The same page is asked for again on the next load-more.
                if (page == requestPage) page--;
            }

        });
    }

    /**
     * Copies the fields the list needs from one book object. The small icon URL is stored in the
     * medium icon field, and the author id and name go into a new AuthorBean.
     */
    private Book parseBook(JSONObject bookObject) {
        String id = JsonUtil.getString(bookObject, "id");
        String name = JsonUtil.getString(bookObject, "name");
        String introduce = JsonUtil.getString(bookObject, "introduce");
        String sort = JsonUtil.getString(bookObject, "sortName");
        String iconUrl = JsonUtil.getString(bookObject, "iconUrlSmall");
        boolean finished = JsonUtil.getBoolean(bookObject, "finished");
        String authorid = JsonUtil.getString(bookObject, "authorid");
        String authorname = JsonUtil.getString(bookObject, "authorname");
        Book.AuthorBean authorBean = new Book.AuthorBean();
        authorBean.setId(authorid);
        authorBean.setName(authorname);
        Book book = new Book();
        book.setId(id);
        book.setName(name);
        book.setIntroduce(introduce);
        book.setFinished(finished);
        book.setSort(sort);
        book.setIconUrlMedium(iconUrl);
        book.setAuthor(authorBean);
        return book;
    }

    /**
     * 分类条件被选择
     *
     * @param bean 标签选择事件
     */
    @Override
    public void onTabSelect(ClassifyDetailAdapter.ClassifyTabBean bean) {
        // A negative code clears the choice for that key instead of storing it.
        if (bean.code < 0) {
            if (searchParams.containsKey(bean.keyName)) {
                searchParams.remove(bean.keyName);
            }
        } else {
            searchParams.put(bean.keyName, bean);
        }
        // Any change of condition restarts at page 1 and replaces the book rows.
        page = 1;
        getClassBooks();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page is raised before the request is sent; loadMoreBooks lowers it again when the
        // request fails.
        page++;
        loadMoreBooks();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes itemList, the same list the adapter shows; only book rows, type 2, open
        // the book detail screen.
        ItemBean itemBean = itemList.get(position);
        if (itemBean.getItemType() == 2) {
            Book book = (Book) itemBean.getData();
            ActivityUtils.goBookDetailActivity(this, book.getId());
        }
    }

}
