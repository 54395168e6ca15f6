/*
 * Lets the user search books by keyword and shows the hits in a list, with past keywords shown as
 * tappable tags. A search can start from the keyboard's search key, the search icon or a history
 * tag, and each of these ends in doSearch. doSearch swaps the history panel for the result panel,
 * sends the keyword to the search endpoint, then stores the keyword and rebuilds the tags. The
 * response callback refills searchResultList in place, and the adapter was built on that same
 * list. The delete icon reverses the panel swap and empties the list. Tapping a result opens that
 * book's detail screen by its id.
 */
package com.ixvatia.reader.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixvatia.reader.R;
import com.ixvatia.reader.bean.Book;
import com.ixvatia.reader.bean.SearchHistory;
import com.ixvatia.reader.net.INetCallBack;
import com.ixvatia.reader.net.config.JsonUtil;
import com.ixvatia.reader.net.netmodel.NetModel;
import com.ixvatia.reader.service.SearchHistoryService;
import com.ixvatia.reader.ui.adapter.BookStoreAdapter;
import com.ixvatia.reader.ui.views.LoadView;
import com.ixvatia.reader.util.ActivityUtils;
import com.ixvatia.reader.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apmem.tools.layouts.FlowLayout;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own editor-action listener for the search field and its own item-click
 * listener for the result list.
 */
public class SearchActivity  extends BaseActivity implements TextView.OnEditorActionListener, BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.rl_search_history)
    RelativeLayout rl_search_history;
    @BindView(R.id.rl_result)
    RelativeLayout rl_result;
    @BindView(R.id.flowLayout_search_history)
    FlowLayout flowLayout;
    @BindView(R.id.edit_text)
    EditText editText;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.search_result_view)
    RecyclerView searchResultView;
    @BindView(R.id.load_view)
    LoadView loadView;

    /**
     * The adapter built in initView wraps this exact list, and the code only clears and refills
     * it, never replaces it, so notifyDataSetChanged is enough to show new contents.
     */
    List<Book> searchResultList = new ArrayList<>();
    BookStoreAdapter adapter;

    @Override
    protected void initView() {
        // Gives the soft keyboard a search key, whose action reaches onEditorAction below.
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setOnEditorActionListener(this);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);

        adapter = new BookStoreAdapter(searchResultList);
        searchResultView.setLayoutManager(new LinearLayoutManager(this));
        searchResultView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_search;
    }

    /**
     * One handler serves four clickable views, told apart by id; the bindings class routes each of
     * their clicks here.
     */
    @OnClick({R.id.iv_delete, R.id.iv_search, R.id.tv_history_clear, R.id.back_button})
    void setViewClick(View view) {

        switch (view.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.tv_history_clear:
                // Clears both the tags on screen and the stored history, so the panel stays empty
                // until the next search adds a keyword.
                flowLayout.removeAllViews();
                SearchHistoryService.delSearchHistoryAll();
                break;
            case R.id.iv_delete:
                // Returns to the idle state: empty field, search icon back, history shown. The old
                // results are dropped so they don't reappear when the result panel is shown again.
                editText.setText("");
                ivDelete.setVisibility(View.GONE);
                ivSearch.setVisibility(View.VISIBLE);
                rl_search_history.setVisibility(View.VISIBLE);
                rl_result.setVisibility(View.GONE);
                searchResultList.clear();
                adapter.notifyDataSetChanged();

                break;
            case R.id.iv_search:
                doSearch();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {
        initSearchHistory();
    }

    /**
     * Rebuilds every tag from the stored history on each call. removeAllViews comes first so that
     * calling this after every search does not pile up duplicate tags.
     */
    private void initSearchHistory() {
        List<SearchHistory> searchHistoryList = SearchHistoryService.listSearchHistory();
        flowLayout.removeAllViews();
        for (int i = 0; i < searchHistoryList.size(); i++) {
            // With a null root, the attributes on the tag layout's root are not applied, and
            // FlowLayout assigns its default params when the view is added.
            View view = LayoutInflater.from(this).inflate(R.layout.search_tag, null);
            TextView tv_history = view.findViewById(R.id.tv_history);
            tv_history.setText(searchHistoryList.get(i).getSearchName());
            // A tag click copies its text into the field and runs a normal search, so that keyword
            // also goes through addOrUpdateSearchHistory and the tags are rebuilt.
            tv_history.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editText.setText(tv_history.getText().toString());
                    doSearch();
                }
            });

            flowLayout.addView(view);
        }
    }

    /**
     * 根据关键字搜索
     */
    private void doSearch() {
        // Empty input stops here with a toast and leaves the panels unchanged. Whitespace is not
        // empty to TextUtils.isEmpty, so " " is still sent as a query.
        String keyWord = editText.getText().toString();
        if (TextUtils.isEmpty(keyWord)) {
            ToastUtil.showToast("请输入搜索内容");
            return;
        }
        ivDelete.setVisibility(View.VISIBLE);
        ivSearch.setVisibility(View.GONE);
        rl_search_history.setVisibility(View.GONE);
        rl_result.setVisibility(View.VISIBLE);

        // The loader stays visible until one of the two callbacks dismisses it.
        loadView.showLoading();

        // highlight：0 不高亮；queryString：查询的字符串
        Map<String, Object> params = new HashMap<>(16);
        params.put("highlight", 0);
        params.put("queryString", keyWord);
        NetModel netModel = new NetModel();
        netModel.doGet("https://search.novelapp.example/search/query", params, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // The loader is dismissed for any response. Results are replaced only when success
                // is true and data.content is an array; otherwise the previous list stays on
                // screen with no message.
                loadView.dimiss();
                boolean success = JsonUtil.getBoolean(result, "success");
                if (success) {
                    JSONObject data = JsonUtil.getJSONObject(result, "data");
                    //返回内容
                    JSONArray array = JsonUtil.getJSONArray(data, "content");
                    if (array != null) {
                        searchResultList.clear();
                        // Each element is mapped field by field: authorname and authorid go into
                        // an AuthorBean, and the other keys go onto the Book. iconUrlSmall is
                        // stored through setIconUrlMedium.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = JsonUtil.getJSONObject(array, i);
                            String author = JsonUtil.getString(jsonObject, "authorname");
                            String outerAuthorId = JsonUtil.getString(jsonObject, "authorid");
                            Book.AuthorBean authorBean = new Book.AuthorBean();
                            authorBean.setId(outerAuthorId);
                            authorBean.setName(author);

                            Book book = new Book();
                            book.setAuthor(authorBean);
                            book.setId(JsonUtil.getString(jsonObject, "id"));
                            book.setName(JsonUtil.getString(jsonObject, "name"));
                            book.setIntroduce(JsonUtil.getString(jsonObject, "introduce"));
                            book.setSort(JsonUtil.getString(jsonObject, "sortName"));
                            book.setFinished(JsonUtil.getBoolean(jsonObject, "finished"));
                            book.setIconUrlMedium(JsonUtil.getString(jsonObject, "iconUrlSmall"));
                            searchResultList.add(book);
                        }
                        adapter.notifyDataSetChanged();
                    }

                }
            }

            @Override
            public void onFail(String errMsg) {
                // On failure the loader is dismissed and the error text is toasted, and the
                // previous results stay in the list.
                loadView.dimiss();
                ToastUtil.showToast(errMsg);
            }
        });

        // This runs right after the request is sent, not when it returns, so the keyword is saved
        // and the tags are rebuilt even if the search later fails.
        SearchHistoryService.addOrUpdateSearchHistory(keyWord);
        initSearchHistory();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is consumed by returning true; any other action returns false and
        // gets the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            doSearch();
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes searchResultList directly, because that list is the adapter's data.
        ActivityUtils.goBookDetailActivity(this, searchResultList.get(position).getId());
    }
}
