/*
 * Shows the signed-in user's reading history in a pull-to-refresh list and lets the user select
 * entries and delete them. getReadHistory fills listData, the same list the HistoryReadAdapter was
 * built over, so each reload clears and refills it in place before notifyDataSetChanged. Outside
 * callers switch edit mode, select all or start a deletion. The adapter reports the selected ids
 * back into selectBookIds. deleteBooks sends those ids to the server and, on success, hands them
 * to DeleteTast to drop the local bookmarks and chapter caches. Selection counts are broadcast on
 * EventBus.
 */
package com.ixvatia.reader.ui.fragment;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.solviro.reader.utils.LogUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ixvatia.reader.R;
import com.ixvatia.reader.ReaderApplication;
import com.ixvatia.reader.bean.Book;
import com.ixvatia.reader.dao.MessageEvent;
import com.ixvatia.reader.net.INetCallBack;
import com.ixvatia.reader.net.NetApi;
import com.ixvatia.reader.net.config.JsonUtil;
import com.ixvatia.reader.page.BookmarkDao;
import com.ixvatia.reader.page.ChapterService;
import com.ixvatia.reader.ui.adapter.HistoryReadAdapter;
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

public class HistoryFragment extends BookShelfBase implements OnRefreshListener {
    HistoryReadAdapter mAdapter;
    /**
     * True while entries are being selected; item clicks and child clicks are ignored in that
     * mode.
     */
    private boolean editAble;
    /**
     * Assigned only by the adapter's select listener and read by getDeleteBookIds and deleteBooks;
     * it stays null until the adapter reports a selection.
     */
    private Set<String> selectBookIds;
    /**
     * pageNum never changes and load-more is turned off in initView, so only the first page of up
     * to pageSize (100) entries is ever requested.
     */
    private int pageNum = 1;
    private int pageSize = 100;
    /**
     * Backing list shared with mAdapter; it is cleared and refilled rather than replaced, so the
     * adapter keeps seeing the current data.
     */
    private List<Book> listData = new ArrayList<>();
    /**
     * Holds the most recently started DeleteTast.
     */
    DeleteTast task;

    /**
     * 设置是否可编辑
     */
    @Override
    public void setEditAble(boolean editAble) {
        this.editAble = editAble;
        mAdapter.setEditable(editAble);
        // Pull-to-refresh is off while editing, so a pull cannot reload the list in the middle of
        // a selection.
        smartRefreshLayout.setEnableRefresh(!editAble);
    }

    /**
     * 设置全选
     */
    @Override
    public void setSelectedAll(boolean seletcAll) {
        mAdapter.setSelectAll(seletcAll);
    }

    /**
     * 删除选中的浏览记录
     */
    @Override
    public void clickRemoveBook() {
        deleteBooks();
    }

    @Override
    protected void initView() {
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnRefreshListener(this);
        mAdapter = new HistoryReadAdapter(listData);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (editAble) {
                    return;
                }
                // A null item shows a not-found toast, and a book whose isOpen is false only shows
                // a toast instead of opening its details.
                Book book = mAdapter.getItem(position);
                if (book != null) {
                    if (!book.isOpen()) {
                        ToastUtil.showToast("本书已下架");
                        return;
                    }
                    String id = book.getId();
                    ActivityUtils.goBookDetailActivity(getActivity(), id);
                } else {
                    ToastUtil.showToast("资源不存在");
                }
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                if (editAble) {
                    return;
                }
                switch (view.getId()) {
                    case R.id.tv_go_on:
                        Book book = mAdapter.getItem(position);
                        if (book != null) {
                            if (!book.isOpen()) {
                                ToastUtil.showToast("本书已下架");
                                return;
                            }
                            String bookName = book.getName();
                            String bookId = book.getId();
                            // The reader opens at the chapter stored in the book's history entry.
                            String chapterId = book.getHisChapter().getId();
                            ActivityUtils.goReadActivity(getActivity(), bookName, bookId, chapterId);
                        } else {
                            ToastUtil.showToast("资源不存在");
                        }
                        break;
                }
            }
        });
        mAdapter.setSelectListener(new HistoryReadAdapter.SelectedListener() {
            @Override
            public void selected(Set<String> selectIds) {
                // The adapter hands over the current selection, and its size is posted as
                // BOOK_SHELF_HISTORY_SELECTED.
                selectBookIds = selectIds;
                EventBus.getDefault().post(new MessageEvent(MessageEvent.BOOK_SHELF_HISTORY_SELECTED, selectBookIds.size()));
            }
        });
        loadView.setOnRefreshListener(new LoadView.OnRefreshListener() {
            @Override
            public void OnClick(int status) {
                // The load view's retry reloads only for a signed-in user; otherwise it opens
                // login with request code 0.
                if (ReaderApplication.getInstance().isLogin()) {
                    loadView.showLoading();
                    getReadHistory();
                } else {
                    ActivityUtils.goLoginActivity(getActivity(), 0);
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The history is refetched on every resume while signed in. When signed out, the list is
        // emptied and the not-signed-in state is shown, so a previous user's entries do not
        // remain.
        if (ReaderApplication.getInstance().isLogin()) {
            getReadHistory();
        } else {
            loadView.setErrorImage(R.mipmap.icon_shelf_empty);
            loadView.setEmptyText("未登录");
            loadView.showEmpty();
            listData.clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        getReadHistory();
    }

    /**
     * 获取浏览记录
     */
    private void getReadHistory() {
        Map<String, Object> map = new HashMap<>(16);
        map.put("pageNum", pageNum);
        map.put("pageSize", pageSize);
        netModel.doGet(NetApi.ANDROID_URL_READ_HISTORY, map, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                boolean isSuccess = JsonUtil.getBoolean(jsonObject, "success");
                int code = JsonUtil.getInt(jsonObject, "code");
                // Loader and refresh spinner are closed before the result is checked, so they end
                // on every response that reaches onSuccess.
                loadView.dimiss();
                smartRefreshLayout.finishRefresh();
                if (isSuccess) {
                    recyclerView.setVisibility(View.VISIBLE);
                    JSONObject data = JsonUtil.getJSONObject(jsonObject, "data");
                    JSONArray items = JsonUtil.getJSONArray(data, "items");
                    listData.clear();
                    // A missing or empty items array leaves listData empty and shows the empty
                    // view; the adapter is still notified below so that old rows disappear.
                    if (items == null || items.length() == 0) {
                        loadView.setEmptyText("暂无记录...");
                        loadView.showEmpty();
                    } else {
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject object = JsonUtil.getJSONObject(items, i);
                            // Each item is mapped onto Book by Gson from its JSON text.
                            Book book = new Gson().fromJson(object.toString(), Book.class);
                            listData.add(book);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                } else if (code == 20000) {
                    loadView.setErrorImage(R.mipmap.icon_shelf_empty);
                    loadView.setEmptyText("未登录");
                    loadView.showEmpty();
                    listData.clear();
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(String errMsg) {
                // On a network failure the list is hidden and the error view is shown, whose retry
                // goes through the load view listener set in initView.
                recyclerView.setVisibility(View.GONE);
                loadView.showError();
                smartRefreshLayout.finishRefresh();
                ToastUtil.showToast(getString(R.string.net_error));
            }
        });
    }

    /**
     * 删除浏览记录
     */
    private void deleteBooks() {
        // Nothing is sent, and no loader is shown, when StringUtil.isNull rejects the joined ids.
        String bookIds = getDeleteBookIds();
        if (StringUtil.isNull(bookIds)) {
            return;
        }
        loadView.showLoading();
        Map<String, Object> map = new HashMap<>(16);
        map.put("bookIds", bookIds);
        netModel.doPost(NetApi.ANDROID_URL_READ_HISTORY_REMOVE, map, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                boolean isSuccess = JsonUtil.getBoolean(jsonObject, "success");
                if (isSuccess) {
                    // After the server removes the entries, the list reloads (which also closes
                    // the loader). BOOK_SHELF_HISTORY_SELECTED with count 0 resets the selection
                    // count, and local bookmarks and chapter caches are deleted off the main thread.
                    getReadHistory();
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.BOOK_SHELF_HISTORY_SELECTED, 0));
                    task = new DeleteTast();
                    // toArray copies the ids before setSelectAll(false) runs, so the background
                    // task works from the selection as it stood when the deletion succeeded.
                    task.execute(selectBookIds.toArray(new String[0]));
                    mAdapter.setSelectAll(false);
                } else {
                    // When the server rejects the request, its message is shown and the list is
                    // left as it was.
                    loadView.dimiss();
                    ToastUtil.showToast(JsonUtil.getString(jsonObject, "message"));
                }
            }

            @Override
            public void onFail(String errMsg) {
                loadView.dimiss();
                ToastUtil.showToast(getString(R.string.net_error));
            }
        });
    }

    /**
     * 获取要删除的历史ids
     */
    private String getDeleteBookIds() {
        // Appends a comma after every id, so a selection of "7" and "9" becomes "7,9," in the
        // set's iteration order.
        StringBuffer stringBuffer = new StringBuffer();
        for (String bookId : selectBookIds) {
            stringBuffer.append(bookId).append(",");
        }
        return stringBuffer.toString();
    }

    /**
     * 删除本地书签和章节缓存
     */
    class DeleteTast extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... strings) {
            for (String bookId : strings) {
                LogUtil.logd("删除书id:", bookId);
                BookmarkDao.delBookmark(bookId);
                ChapterService.getInstance().deleteBookCache(bookId);
            }
            return null;
        }
    }
}
