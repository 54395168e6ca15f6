/*
 * Shows the user's collected books, lets them open a book or continue reading it, and lets them
 * remove a selection of books from the collection. initData calls getShelfList, which refills
 * bookList, shared with CollectAdapter, and switches the LoadView between content, empty and
 * error. The title icon enters edit mode: item taps are ignored, the adapter shows selection, and
 * the delete dialog opens, while selections arrive through SelectedListener into selectBookIds.
 * Removing posts the chosen ids and reloads the list, and whenever the dialog is dismissed its
 * listener calls cancelDialog to leave edit mode.
 */
package com.ixvatia.reader.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.solviro.reader.utils.LogUtil;
import com.ixvatia.reader.R;
import com.ixvatia.reader.bean.Book;
import com.ixvatia.reader.net.INetCallBack;
import com.ixvatia.reader.net.NetApi;
import com.ixvatia.reader.net.config.JsonUtil;
import com.ixvatia.reader.net.netmodel.NetModel;
import com.ixvatia.reader.ui.adapter.CollectAdapter;
import com.ixvatia.reader.ui.dialog.BookShelfDeleteDialog;
import com.ixvatia.reader.ui.views.LoadView;
import com.ixvatia.reader.util.ActivityUtils;
import com.ixvatia.reader.util.StringUtil;
import com.ixvatia.reader.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的收藏
 */
public class CollectActivity extends BaseActivity {

    @BindView(R.id.rootView)
    View rootView;
    @BindView(R.id.recycle_content)
    RecyclerView recyclerView;
    @BindView(R.id.iv_title_right)
    ImageView ivTitleRight;
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;
    @BindView(R.id.load_view)
    LoadView loadView;
    @BindView(R.id.foot_view)
    View footView;

    /**
     * 编辑模式
     */
    private boolean editAble;
    /**
     * Labels of the title text button; the label showing decides what the next tap does.
     */
    private String SELECT_ALL = "全选";
    private String SELECT_NULL = "取消全选";
    CollectAdapter collectAdapter;
    /**
     * Shared with CollectAdapter; getShelfList clears and refills it in place, so the adapter
     * keeps showing the same list object.
     */
    List<Book> bookList = new ArrayList<>();
    private BookShelfDeleteDialog deleteDialog;
    //选择的书籍id
    private Set<String > selectBookIds;
    /**
     * Never changed, so every load asks for page 1 with up to 100 entries.
     */
    private int pageNum = 1;
    private int pageSize = 100;


    /**
     * The icon enters edit mode. The text button toggles select-all: if it reads 全选, the adapter
     * selects all and the label flips to 取消全选, and the reverse happens on the next tap.
     */
    @OnClick({R.id.tv_title_right, R.id.iv_title_right})
    void setOnViewClick(View view){
        switch (view.getId()) {
            //进入编辑模式
            case R.id.iv_title_right:
                ivTitleRight.setVisibility(View.GONE);
                tvTitleRight.setVisibility(View.VISIBLE);
                editAble = true;
                collectAdapter.setEditable(true);
                showDeleteDialog();
                break;

            case R.id.tv_title_right:
                boolean selectAll = tvTitleRight.getText().toString().equals(SELECT_ALL);
                tvTitleRight.setText(selectAll? SELECT_NULL : SELECT_ALL);
                collectAdapter.setSelectAll(selectAll);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_collect;
    }

    @Override
    protected void initView() {
        initTitle("我的收藏", R.mipmap.icon_edit);
        // Back from the title bar first closes the delete dialog, whose dismiss listener then
        // leaves edit mode, so only a later tap finishes the activity.
        setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteDialog.isShowing()){
                    deleteDialog.dismiss();
                } else {
                    finish();
                }
            }
        });
        collectAdapter = new CollectAdapter(bookList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(collectAdapter);

        // Taps open the book detail only outside edit mode, and only for books whose isOpen is
        // true.
        collectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (!editAble) {
                    Book book = collectAdapter.getItem(position);
                    if (book != null) {
                        if (!book.isOpen()) {
                            ToastUtil.showToast("本书已下架");
                            return;
                        }
                        String bookId = book.getId();
                        ActivityUtils.goBookDetailActivity(CollectActivity.this,bookId);
                    } else {
                        ToastUtil.showToast("资源不存在");
                    }
                }
            }
        });

        collectAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (!editAble) {
                    switch (view.getId()) {
                        case R.id.tv_go_on:
                            Book book = collectAdapter.getItem(position);
                            if (book != null) {
                                if (!book.isOpen()) {
                                    ToastUtil.showToast("本书已下架");
                                    return;
                                }
                                String bookName = book.getName();
                                String bookId = book.getId();

                                // Books with no reading history start from chapter id "0".
                                String chapterId = "0";
                                if (book.getHisChapter() != null) {
                                    chapterId = book.getHisChapter().getId();
                                }
                                ActivityUtils.goReadActivity(CollectActivity.this,bookName,bookId,chapterId);
                            } else {
                                ToastUtil.showToast("资源不存在");
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        // Keeps the adapter's latest selection and shows its size in the dialog while the dialog
        // is open.
        collectAdapter.setSelectListener(new CollectAdapter.SelectedListener() {
            @Override
            public void selected(Set<String> bookIds) {
                selectBookIds = bookIds;
                if (deleteDialog != null && deleteDialog.isShowing()) {
                    deleteDialog.setRemoveNum(bookIds.size());
                }
            }
        });

        // Retry from the error view reloads the list.
        loadView.setOnRefreshListener(new LoadView.OnRefreshListener() {
            @Override
            public void OnClick(int method) {
                getShelfList();
            }
        });

        deleteDialog = new BookShelfDeleteDialog(this);
        // Every dismissal of the popup leaves edit mode and resets the title buttons.
        deleteDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                cancelDialog();
            }
        });

        deleteDialog.setClickRemoveListener(new BookShelfDeleteDialog.ClickRemoveListener() {
            @Override
            public void onRemove() {
                removeCollectBook();
            }
        });
    }

    @Override
    protected void initData() {
        getShelfList();
    }

    /**
     * 获取书架
     */
    private void getShelfList() {
        Map<String,Object> map = new HashMap<>(16);
        map.put("pageNum",pageNum);
        map.put("pageSize",pageSize);
        new NetModel().doGet(NetApi.ANDROID_URL_BOOK_SHELF_GET, map, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject t) {
                // On success the old list is cleared first. A missing or empty items array shows
                // the empty view and stops; otherwise each item is parsed with Gson into a Book.
                if (JsonUtil.getBoolean(t,"success")) {
                    bookList.clear();
                    JSONObject data = JsonUtil.getJSONObject(t, "data");


                    JSONArray items = JsonUtil.getJSONArray(data, "items");
                    if (items == null || items.length() == 0) {
                        collectAdapter.notifyDataSetChanged();
                        loadView.showEmpty();
                        loadView.setEmptyText("暂无作品");
                        return;
                    }
                    loadView.dimiss();
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject jsonObject = JsonUtil.getJSONObject(items, i);
                        Book book = new Gson().fromJson(jsonObject.toString(),Book.class);
                        bookList.add(book);
                    }
                    collectAdapter.notifyDataSetChanged();
                } else {
                    // A false success shows the server's message and the error view, from which
                    // the user can retry.
                    ToastUtil.showToast(JsonUtil.getString(t,"message"));
                    loadView.showError();
                }
            }

            @Override
            public void onFail(String err) {
                loadView.showError();
                LogUtil.logd("书架",err);
                ToastUtil.showToast(err);
            }

        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back while the dialog is open closes it and consumes the key. cancelDialog also runs
            // from the dismiss listener, and running it twice leaves the same state.
            if (deleteDialog != null && deleteDialog.isShowing()) {
                deleteDialog.dismiss();
                cancelDialog();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 显示删除对话窗
     */
    private void showDeleteDialog(){
        // The count comes from the last selection the adapter reported, or 0 if none has been
        // reported yet. The footer view is shown while the dialog is open.
        if (deleteDialog != null && !deleteDialog.isShowing()) {
            int selectedCount = 0;
            if (selectBookIds != null) {
                selectedCount = selectBookIds.size();
            }
            deleteDialog.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            deleteDialog.setRemoveNum(selectedCount);
            footView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Puts edit mode, the adapter and both title buttons back to their normal state, sets the
     * label back to 全选 and hides the footer.
     */
    private void cancelDialog() {
        editAble = false;
        collectAdapter.setEditable(false);
        tvTitleRight.setVisibility(View.GONE);
        ivTitleRight.setVisibility(View.VISIBLE);
        tvTitleRight.setText(SELECT_ALL);
        footView.setVisibility(View.GONE);
    }

    /**
     * 从书架移除选中的书籍
     */
    private void removeCollectBook() {

        // An empty selection yields an empty string, and StringUtil.isNull decides whether to stop
        // without sending a request.
        String ids = getDeleteBookIds();
        if (StringUtil.isNull(ids)) {
            return;
        }
        Map<String,Object> map = new HashMap<>(16);
        map.put("ids",ids);

        new NetModel().doPost(NetApi.ANDROID_URL_BOOK_SHELF_REMOVE, map, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject t) {
                // On success the list is reloaded and the selection and dialog count are reset,
                // while edit mode stays on.
                if (JsonUtil.getBoolean(t, "success")) {
                    getShelfList();
                    collectAdapter.setSelectAll(false);
                    deleteDialog.setRemoveNum(0);
                } else {
                    ToastUtil.showToast(JsonUtil.getString(t,"message"));
                }
            }

            @Override
            public void onFail(String err) {
                Log.w("Login", err);
                ToastUtil.showToast(err);
            }

        });
    }

    //获取要删除的书籍id
    private String getDeleteBookIds() {

        // Puts a comma after each id, so ids 12 and 40 give 12,40, with a trailing comma; the
        // order follows the set's iteration.
        StringBuffer stringBuffer = new StringBuffer();
        for (String bookId : selectBookIds) {
            stringBuffer.append(bookId).append(",");
        }
        return stringBuffer.toString();
    }

}
