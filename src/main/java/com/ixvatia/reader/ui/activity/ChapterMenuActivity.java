/*
 * Lists a book's chapters grouped by volume in an expandable list and opens the reader at a tapped
 * chapter. initData takes the book id and name from the intent, sets the title, then starts two
 * independent GET requests. The chapter menu request builds the adapter, expands the first volume
 * and wires child clicks. The book status request shows or hides a row that links to the last-read
 * chapter. The reverse toggle reorders both volumes and chapters on the adapter's list, and every
 * path to reading goes through openBook.
 */
package com.ixvatia.reader.ui.activity;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solviro.reader.utils.LogUtil;
import com.ixvatia.reader.R;
import com.ixvatia.reader.bean.ChapterMune;
import com.ixvatia.reader.net.INetCallBack;
import com.ixvatia.reader.net.NetApi;
import com.ixvatia.reader.net.config.JsonUtil;
import com.ixvatia.reader.net.netmodel.NetModel;
import com.ixvatia.reader.ui.adapter.ExpandableListChapterAdapter;
import com.ixvatia.reader.util.ActivityUtils;
import com.ixvatia.reader.util.ToastUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChapterMenuActivity extends BaseActivity {


    private String bookId;

    /**
     * 章节阅读历史章节
     */
    View layoutHistory;

    /**
     * 章节列表、反向按钮
     */
    View layoutChaptersReverse;
    TextView tvReverse;
    ImageView ivReverse;
    /**
     * False means the order the server sent; it drives the toggle's label and icon.
     */
    boolean isReverse = false;


    /**
     * 章节阅读历史文字
     */

    TextView tvReadHistory;

    protected ExpandableListView expandableListView;

    protected ExpandableListChapterAdapter expandableListChapterAdapter;

    private String bookName;


    @Override
    protected int getContentRes() {
        return R.layout.activity_chapter_menu;
    }

    @Override
    protected void initView() {

        layoutHistory = findViewById(R.id.layout_read_history);

        expandableListView = findViewById(R.id.expand_list_chapter);

        tvReadHistory = findViewById(R.id.tv_read_history);

        layoutChaptersReverse = findViewById(R.id.ll_chapter_list_reverse);

        ivReverse = findViewById(R.id.iv_reverse);

        tvReverse = findViewById(R.id.tv_reverse);

        /*倒序列表*/
        layoutChaptersReverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                changeChaptersReverse();

            }
        });



    }

    @Override
    protected void initData() {

        bookId = getIntent().getStringExtra("bookId");

        bookName = getIntent().getStringExtra("bookName");

        initTitle(bookName);

        getChapterMenu();

        getBookStatus(bookId);
    }

    private void getChapterMenu() {

        // Initial capacity 16 for a single parameter; it only sizes the table.
        Map<String,Object> params = new HashMap<>(16);

        params.put("bookId",bookId);

        NetModel model = new NetModel();

        model.doGet(NetApi.ANDROID_URL_BOOK_MEUN, params, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

                // A null reply is ignored, leaving the list empty.
                if (jsonObject == null) return;

                Gson gson = new Gson();

                ChapterMune chapterMune = gson.fromJson(jsonObject.toString(), ChapterMune.class);

                // When the reply is not successful nothing is shown and no message appears.
                if (chapterMune.isSuccess()) {

                    List<ChapterMune.DataBean.MenuBean> menuBeans = chapterMune.getData().getMenu();

                    // The adapter exists only after a successful load; until then
                    // changeChaptersReverse does nothing.
                    expandableListChapterAdapter = new ExpandableListChapterAdapter(ChapterMenuActivity.this, menuBeans);

                    expandableListView.setAdapter(expandableListChapterAdapter);

                    expandableListView.expandGroup(0);

                    expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                        @Override
                        public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {

                            // groupPosition is the volume index and childPosition the chapter index
                            // within it. Returning true marks the click as handled.
                            String id = expandableListChapterAdapter.getChild(groupPosition, childPosition).getId();

                            openBook(id);

                            return true;
                        }
                    });

                }
            }

            @Override
            public void onFail(String errorMsg) {

                LogUtil.logi("wz",errorMsg);

            }
        });
    }


    /**
     * Public, but called here only from initData with the intent's book id.
     */
    public void getBookStatus(String bookId) {

        Map<String, Object> params = new HashMap<>(16);

        params.put("bookId", bookId);

        NetModel netModel = new NetModel();

        netModel.doGet(NetApi.ANDROID_URL_BOOK_STATUS, params, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {


                if (jsonObject == null) return;

                // On an unsuccessful reply the history row keeps whatever visibility the layout
                // gives it.
                boolean success = JsonUtil.getBoolean(jsonObject, "success");

                if (success) {

                    // The history chapter sits at data.hisChapter; if it is absent the row is
                    // hidden.
                    final JSONObject hisChapter = JsonUtil.getJSONObject(JsonUtil.getJSONObject(jsonObject, "data"), "hisChapter");

                    if(hisChapter!=null){
                        Gson gson = new Gson();
                        ChapterMune.DataBean.HistoryReadBean historyRead = gson.fromJson(hisChapter.toString(), ChapterMune.DataBean.HistoryReadBean.class);
                        layoutHistory.setVisibility(View.VISIBLE);
                        tvReadHistory.setText(historyRead.getName());
                        // The listener captures historyRead, so a tap opens the chapter from this
                        // reply.
                        layoutHistory.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String id = historyRead.getId();
                                openBook(id);
                            }
                        });
                    }else {
                        layoutHistory.setVisibility(View.GONE);
                    }

                }



            }

            @Override
            public void onFail(String errorMsg) {
                // Status failures are shown as a toast, while chapter-menu failures are only
                // logged.
                ToastUtil.showToast(errorMsg);
            }
        });

    }

    private void changeChaptersReverse() {
        if (expandableListChapterAdapter == null) return;
        isReverse = !isReverse;

        // The label names the order a tap would switch to: while reversed it offers forward order
        // again.
        tvReverse.setText(isReverse ? "正序" : "倒序");

        ivReverse.setImageResource(isReverse ? R.mipmap.chapter_list_desc2 : R.mipmap.chapter_list_desc);

        List<ChapterMune.DataBean.MenuBean> chapterList = expandableListChapterAdapter.getChapterList();

        // Reversing each volume's chapters and then the volume list gives a full reverse. For
        // example, volumes A[1,2] and B[3,4] become B[4,3] and A[2,1], and a second tap restores
        // the original.
        for (ChapterMune.DataBean.MenuBean menuBean:chapterList){
            //正反转换
            Collections.reverse(menuBean.getChapters());
        }
        //卷章转换
        Collections.reverse(chapterList);

        expandableListChapterAdapter.notifyDataSetChanged();

    }

    /**
     * Opens the reader with this screen's book id and name and the chosen chapter id.
     */
    private void openBook(String id) {

        ActivityUtils.goReadActivity(ChapterMenuActivity.this, bookName,bookId,id);


    }
}
