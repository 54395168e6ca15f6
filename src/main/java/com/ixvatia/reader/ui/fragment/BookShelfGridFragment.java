/*
 * Shows the bookshelf as rows of up to three books: recommended books first, then the user's shelf
 * items, then a null slot that the click handler treats as "add more". Each load fetches
 * recommendations first and, on success, the shelf. The shelf callback rebuilds shelfList in place
 * and notifies the adapter. onResume, pull-to-refresh, the load view's retry and a
 * BOOK_SHELF_REFRESH event all start this chain. In edit mode book taps are ignored and refresh is
 * off, and the adapter reports the selected ids, which are stored and broadcast as a count.
 * Removal posts those ids and then reloads only the shelf.
 */
package com.ixvatia.reader.ui.fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.solviro.reader.utils.LogUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ixvatia.reader.R;
import com.ixvatia.reader.bean.Book;
import com.ixvatia.reader.dao.MessageEvent;
import com.ixvatia.reader.net.INetCallBack;
import com.ixvatia.reader.net.NetApi;
import com.ixvatia.reader.net.config.JsonUtil;
import com.ixvatia.reader.ui.adapter.BookShelfGridAdapter;
import com.ixvatia.reader.ui.views.LoadView;
import com.ixvatia.reader.util.ActivityUtils;
import com.ixvatia.reader.util.StringUtil;
import com.ixvatia.reader.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class BookShelfGridFragment extends BookShelfBase implements OnRefreshListener {

    /**
     * pageNum and pageSize are never changed, so every shelf request asks for the first page of up
     * to 100 items; load-more is disabled.
     */
    private int pageNum = 1;
    private int pageSize = 100;
    BookShelfGridAdapter adapter;
    /**
     * This is the adapter's own list instance, so getShelfList clears and refills it rather than
     * replacing it.
     */
    private List<List<Book>> shelfList = new ArrayList<>();
    List<Book> recommendBooks = new ArrayList<>();
    /**
     * Stays null until the adapter's selection listener first fires; getDeleteBookIds iterates it.
     */
    private Set<String> selectBookIds;
    private boolean editAble;
    private boolean needReload = false;

    /**
     * The selection is cleared on both entering and leaving edit mode, and pull-to-refresh is
     * enabled only while not editing.
     */
    @Override
    public void setEditAble(boolean editable) {
        this.editAble = editable;
        setSelectedAll(false);
        adapter.setEditable(editAble);
        smartRefreshLayout.setEnableRefresh(!editAble);
    }

    @Override
    public void setSelectedAll(boolean selected) {
        adapter.setSelectAll(selected);
    }

    @Override
    public void clickRemoveBook() {
        removeShelfBook();
    }

    @Override
    public void onResume() {
        super.onResume();
        getTempRecommendBooks();
    }

    @Override
    protected void initView() {
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setEnableLoadMore(false);

        adapter = new BookShelfGridAdapter(shelfList);
        // A vertical list whose items are rows: each entry of shelfList is one group of up to
        // three books.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        adapter.setOnBookClickListener(new BookShelfGridAdapter.BookClickListener() {
            @Override
            public void onClickBook(Book book) {
                // In edit mode taps serve selection inside the adapter, so opening or adding is
                // skipped here.
                if (editAble) {
                    return;
                }
                // A null book is the trailing slot appended in getShelfList. A logged-in user gets
                // a BOOK_SHELF_MORE_ADD event; anyone else goes to login.
                if (book == null) {
                    if (isLogin()) {
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.BOOK_SHELF_MORE_ADD, null));
                    } else {
                        toLogin();
                    }
                } else {
                    // Books that are not open only show a toast. Recommended books are always
                    // forced open in getTempRecommendBooks.
                    if (!book.isOpen()) {
                        ToastUtil.showToast("本书已下架");
                        return;
                    }
                    String name = book.getName();
                    String bookid = book.getId();
                    // Reading starts from section "0" when the book has no history chapter.
                    String sectionId = "0";
                    if (book.getHisChapter() != null) {
                        sectionId = book.getHisChapter().getId();
                    }
                    ActivityUtils.goReadActivity(getActivity(), name, bookid, sectionId);
                }
            }
        });

        adapter.setSelectListener(new BookShelfGridAdapter.SelectedListener() {
            @Override
            public void selected(Set<String> selectIds) {
                selectBookIds = selectIds;
                // The set's size is broadcast as BOOK_SHELF_SELECTED, which BookShelfFragment
                // shows as the removal count in its popup.
                EventBus.getDefault().post(new MessageEvent(MessageEvent.BOOK_SHELF_SELECTED, selectBookIds.size()));
            }
        });
        loadView.setOnRefreshListener(new LoadView.OnRefreshListener() {
            @Override
            public void OnClick(int loadStatus) {
                loadView.showLoading();
                getTempRecommendBooks();
            }
        });
    }



    /**
     * Splits the list into consecutive groups of groupSize, as views over the original list. For 7
     * items and a size of 3, number is 2 and remainder is 1, giving [0,3), [3,6) and [6,7). Null,
     * empty or a non-positive size return null.
     */
    public static <T> List<List<T>> subList(List<T> list, int groupSize) {
        if (list == null || list.size() == 0 || groupSize <= 0) {
            return null;
        }
        List<List<T>> result = new ArrayList<>();
        int remainder = list.size() % groupSize;
        int number = list.size() / groupSize;
        for (int i = 0; i < number; i++) {
            List<T> value = list.subList(i * groupSize, (i + 1) * groupSize);
            result.add(value);
        }
        //未分完的剩余部分单独作为一组
        if (remainder > 0) {
            List<T> value = list.subList(number * groupSize, number * groupSize + remainder);
            result.add(value);
        }
        return result;
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        // BOOK_SHELF_REFRESH reloads recommendations and then the shelf.
        if (event.type == MessageEvent.BOOK_SHELF_REFRESH) {
            getTempRecommendBooks();
        }
    }

    /**
     * 移除书架中选中的书
     */
    private void removeShelfBook() {
        // The ids are comma-joined with a trailing comma, and an empty selection gives an empty
        // string here.
        String bookIds = getDeleteBookIds();
        if (StringUtil.isNull(bookIds)) {
            ToastUtil.showToast("作品不存在");
            return;
        }
        loadView.showLoading();
        Map<String, Object> param = new HashMap<>(16);
        param.put("ids", bookIds);
        netModel.doPost(NetApi.ANDROID_URL_BOOK_SHELF_REMOVE, param, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                final boolean success = JsonUtil.getBoolean(jsonObject, "success");
                // On success the shelf alone is reloaded with the cached recommendations, the
                // selection is cleared, and a count of 0 is posted so the popup resets. The
                // loading view is dismissed by getShelfList's callback.
                if (success) {
                    getShelfList();
                    adapter.setSelectAll(false);
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.BOOK_SHELF_SELECTED, 0));
                } else {
                    loadView.dimiss();
                    ToastUtil.showToast(JsonUtil.getString(jsonObject, "message"));
                }
            }

            @Override
            public void onFail(String allError) {
                loadView.dimiss();
                ToastUtil.showToast(getString(R.string.net_error));
            }
        });
    }

    private String getDeleteBookIds() {
        StringBuffer sb = new StringBuffer();
        // Order follows the set's iteration order; for ids 12 and 40 this yields "12,40,".
        for (String id : selectBookIds) {
            sb.append(id);
            sb.append(",");
        }
        return sb.toString();
    }

    /**
     * 获取数据
     */
    private void getShelfList() {
        Map<String, Object> param = new HashMap<>(16);
        param.put("pageNum", pageNum);
        param.put("pageSize", pageSize);
        netModel.doGet(NetApi.ANDROID_URL_BOOK_SHELF_GET, param, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                loadView.dimiss();
                smartRefreshLayout.finishRefresh();
                JsonUtil.getInt(jsonObject, "code");

                final boolean success = JsonUtil.getBoolean(jsonObject, "success");
                List<Book> books = new ArrayList<>();
                // Recommendations are copied in first so they head the grid ahead of the shelf
                // items.
                for (int i = 0; i < recommendBooks.size(); i++) {
                    Book book = recommendBooks.get(i);
                    books.add(book);
                }

                // When success is false, shelf items are skipped, but the rows are still rebuilt
                // from the recommendations and the add slot.
                if (success) {
                    JSONObject dataObject = JsonUtil.getJSONObject(jsonObject, "data");
                    JSONArray jsonArray = JsonUtil.getJSONArray(dataObject, "items");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject itemObject = JsonUtil.getJSONObject(jsonArray, i);
                        Book book = new Gson().fromJson(itemObject.toString(), Book.class);
                        books.add(book);
                    }
                }
                // The null becomes the "add more" cell and keeps books non-empty, so subList never
                // returns null here. For example, 2 recommendations, 4 shelf books and the null
                // make 7 entries, split into rows of 3, 3 and 1.
                books.add(null);
                shelfList.clear();
                shelfList.addAll(subList(books, 3));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String allError) {
                // On failure the rows already shown are kept unchanged.
                smartRefreshLayout.finishRefresh();
                loadView.dimiss();
                LogUtil.logd("书架", allError);
                ToastUtil.showToast(getString(R.string.net_error));
            }
        });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        getTempRecommendBooks();
    }

    /**
     * Each load chains recommendations first, then the shelf. If the recommendation call fails or
     * answers success false, the shelf is not fetched and the error view shows.
     */
    private void getTempRecommendBooks() {
        Map<String, Object> param = new HashMap<>(16);
        netModel.doGet(NetApi.ANDROID_URL_BOOK_SHELF_RECOMMEND, param, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                final boolean success = JsonUtil.getBoolean(jsonObject, "success");
                if (success) {
                    // The cached recommendations are replaced only on success; a failed call
                    // leaves the previous ones in place for later shelf reloads.
                    recommendBooks.clear();
                    JSONArray jsonArray = JsonUtil.getJSONArray(jsonObject, "data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject itemObject = JsonUtil.getJSONObject(jsonArray, i);
                        Book book = new Gson().fromJson(itemObject.toString(), Book.class);
                        book.setOpen(true);
                        book.isRecommend = true;
                        recommendBooks.add(book);
                    }
                    // The shelf is fetched only after recommendations are stored, so getShelfList
                    // always merges the current list.
                    getShelfList();
                } else {
                    loadView.showError();
                    smartRefreshLayout.finishRefresh();
                }
            }

            @Override
            public void onFail(String allError) {
                loadView.showError();
                smartRefreshLayout.finishRefresh();
            }
        });
    }

    @Override
    protected void initData() {

    }

}
