/*
 * Shows one book's detail screen: a grid of typed items loaded through the presenter, buttons to
 * read or shelve the book, and a share dialog for QQ and WeChat. initData reads the book id from
 * the intent and starts the detail request. The presenter answers through the view callbacks,
 * which fill datas, parse the first item as the book JSON and its share model, and fetch the cover
 * bitmap that the WeChat share paths need. onResume asks for shelf and reading-history status when
 * logged in, which sets the read button's label and the chapter it opens. Item and child clicks
 * open other books, specific chapters or the full chapter menu.
 */
package com.ixvatia.reader.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.solviro.reader.config.Book;
import com.solviro.reader.utils.BitmapUtil;
import com.solviro.reader.utils.LogUtil;
import com.tencent.connect.common.Constants;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.ixvatia.reader.R;
import com.ixvatia.reader.ReaderApplication;
import com.ixvatia.reader.bean.ItemBean;
import com.ixvatia.reader.mvp.BookDetail.BookDetailPresenter;
import com.ixvatia.reader.mvp.BookDetail.IBookDetailView;
import com.ixvatia.reader.net.NetApi;
import com.ixvatia.reader.net.config.JsonUtil;
import com.ixvatia.reader.ui.adapter.BookDetailAdapter;
import com.ixvatia.reader.ui.dialog.ShareDialog;
import com.ixvatia.reader.ui.views.LoadView;
import com.ixvatia.reader.util.ActivityUtils;
import com.ixvatia.reader.util.WeiXinUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookDetailActivity extends BaseActivity implements IBookDetailView, View.OnClickListener,
        BaseQuickAdapter.OnItemChildClickListener, ShareDialog.OnShareListener, BaseQuickAdapter.OnItemClickListener {

    RecyclerView recyclerView;
    LoadView loadView;
    BookDetailAdapter adapter;
    /**
     * Backing list shared by the adapter and the span lookup; it is cleared and refilled in place,
     * never replaced, so both keep seeing the same items.
     */
    List<ItemBean> datas = new ArrayList<>();
    private BookDetailPresenter presenter;
    private String bookId;
    private TextView tvRead, tvAddShelf;
    /**
     * Chapter id from the reading history; stays null until a status reply carries a hisChapter.
     */
    private String hisChapterId;
    private String bookName;
    /**
     * JSON of the first detail item, read later by the chapter-shortcut clicks for chapterMenu and
     * lastChapter.
     */
    private JSONObject book;

    @Override
    protected int getContentRes() {
        return R.layout.activity_book_detail;
    }

    @Override
    protected void initView() {

        initTitle("", R.mipmap.icon_share);

        loadView = findViewById(R.id.load_view);
        loadView.setOnRefreshListener(new LoadView.OnRefreshListener() {
            @Override
            public void OnClick(int type) {
                // Only refresh types 2 and 3 trigger a reload; any other type is ignored.
                if (type == 2 || type == 3) {
                    loadView.showLoading();
                    getBookDetail();
                }
            }
        });

        recyclerView = findViewById(R.id.recycle_content);
        // Four spans per row; each item's span size decides its width, so an item with span 4
        // fills a row and one with span 1 takes a quarter.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new BookDetailAdapter(datas);
        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {

                // Looks up by adapter position in datas, so positions must match the adapter's
                // items.
                return datas.get(i).getSpanSize();
            }
        });
        recyclerView.setAdapter(adapter);

        tvRead = findViewById(R.id.tv_read);

        tvRead.setOnClickListener(this);

        tvAddShelf = findViewById(R.id.tv_add_to_lib);
        tvAddShelf.setOnClickListener(this);

        adapter.setOnItemChildClickListener(this);

        adapter.setOnItemClickListener(this);

        // The QQ client and WeChat registration are created up front so the share callbacks below
        // can use them.
        mTencent = Tencent.createInstance(com.ixvatia.reader.net.config.Constants.QQ_APP_ID,this);
        weiXinUtil = new WeiXinUtil(this);
        weiXinUtil.regToWx();



    }


    @Override
    protected void initData() {
        bookId = getIntent().getStringExtra("bookId");
        presenter = new BookDetailPresenter();
        presenter.attachView(this);
        getBookDetail();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged-out users get no status request, so the button keeps the free-trial label and the
        // shelf button keeps its layout state.
        if (isLogin())
            presenter.getBookStatus(bookId);
        else
            tvRead.setText("免费试读");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    private void getBookDetail() {

        // Guards retries that arrive before initData has created the presenter.
        if (presenter == null) return;

        loadView.showLoading();

        presenter.getBookDetail(bookId);

    }

    /**
     * Null until a detail load succeeds; handed to the share dialog as-is.
     */
    Book shareBook;

    @Override
    protected void titleRightLinstener() {

        shareDialog = new ShareDialog(this);

        shareDialog.setShareData(shareBook);

        shareDialog.setOnShareListener(this);

        shareDialog.show();

    }


    @Override
    public void getBookDetailSuccess(List<ItemBean> dataBeans) {

        loadView.dimiss();
        datas.clear();
        datas.addAll(dataBeans);
        adapter.notifyDataSetChanged();

        // The first item is taken to be the book itself, so the reply must hold at least one item
        // or get(0) throws.
        ItemBean bookItem = datas.get(0);
        // The item's data is turned back into text and re-parsed to get a JSONObject.
        book = JsonUtil.getJSONObject(bookItem.getData().toString());

        Gson gson = new Gson();
        shareBook = gson.fromJson(book.toString(), Book.class);


        bookName = JsonUtil.getString(book,"name");

        // submit() loads with no view target; the listener only captures the bitmap. Returning
        // false lets Glide finish normally. If the load fails, bookCover stays null and both
        // WeChat shares do nothing.
        Glide.with(this).load(NetApi.ImageHost+shareBook.getIconUrl()).addListener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                bookCover = BitmapUtil.drawableToBitmap(resource);
                return false;
            }
        }).submit();

    }

    @Override
    public void NetContentFail(String msg) {

        loadView.showError();

    }



    @Override
    public void showLoading() {
        loadView.showLoading();
    }

    @Override
    public void dimissLoading() {
        loadView.dimiss();
    }

    @Override
    public void AddSuccess() {
        // Flips the button to its on-shelf state and asks the application to refresh the
        // bookshelf.
        changeCollectStatus(true);
        ReaderApplication.getInstance().refreshBookShelf();
    }

    @Override
    public void getBookStatusSuccess(JSONObject data) {
        JsonUtil.getBoolean(data,"isAuto");
        changeCollectStatus(JsonUtil.getBoolean(data,"isShelf"));
        JSONObject hisChapter = JsonUtil.getJSONObject(data,"hisChapter");
        // With no history the label falls back to the trial text and hisChapterId keeps any
        // earlier value.
        if(hisChapter==null){
            tvRead.setText("免费试读");
        }else {
            tvRead.setText("继续阅读");
            hisChapterId = JsonUtil.getString(hisChapter,"id");
        }
    }

    private void changeCollectStatus(boolean isAdd) {
        // Disabled once on the shelf, so the add action cannot be sent twice from this button.
        tvAddShelf.setEnabled(!isAdd);
        tvAddShelf.setText(isAdd?"已在书架":"加入书架");
        tvAddShelf.setTextColor(Color.parseColor(isAdd?"#888888":"#2189F2"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_read:
                // With no history, "0" is passed as the chapter id.
                if(hisChapterId==null)hisChapterId = "0";
                ActivityUtils.goReadActivity(this, bookName, bookId, hisChapterId);
                break;
            case R.id.tv_add_to_lib:

                // Adding requires login; otherwise the login flow starts and nothing is sent.
                if (isLogin())
                    presenter.addBookShelf(bookId);
                else
                    toLogin();

                break;

        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {


        ItemBean data = adapter.getItem(i);

        int itemType = data.getItemType();

        // Only items of type 3 are treated as recommended books. Their data is parsed for "id",
        // and another detail screen is opened for it.
        if (itemType == 3) {

            Object recommondBook = data.getData();

            if (recommondBook == null) return;

            JSONObject recommondBookJson = JsonUtil.getJSONObject(recommondBook.toString());

            String id = JsonUtil.getString(recommondBookJson, "id");

            ActivityUtils.goBookDetailActivity(this, id);


        }


    }

    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        String id;
        switch (view.getId()) {
            case R.id.tv_chapter_1st:
                // The three shortcut views map to chapterMenu indexes 0, 1 and 2 of the book JSON,
                // so they depend on getBookDetailSuccess having set book.
                JSONArray menu = JsonUtil.getJSONArray(book, "chapterMenu");
                JSONObject firstChapter = JsonUtil.getJSONObject(menu, 0);
                id = JsonUtil.getString(firstChapter, "id");
                ActivityUtils.goReadActivity(this, bookName, bookId, id);
                break;

            case R.id.tv_chapter_2nd:
                JSONArray menu2 = JsonUtil.getJSONArray(book, "chapterMenu");
                JSONObject secondChapter = JsonUtil.getJSONObject(menu2, 1);
                id = JsonUtil.getString(secondChapter, "id");
                ActivityUtils.goReadActivity(this, bookName, bookId, id);
                break;

            case R.id.tv_chapter_3th:
                JSONArray menu3 = JsonUtil.getJSONArray(book, "chapterMenu");
                JSONObject thirdChapter = JsonUtil.getJSONObject(menu3, 2);
                id = JsonUtil.getString(thirdChapter, "id");
                ActivityUtils.goReadActivity(this, bookName, bookId, id);
                break;

            case R.id.tv_more_chapter:
                ActivityUtils.goChapterMenuActivity(this, bookId,bookName);
                break;

            // Opens the chapter named by the book's lastChapter object.
            case R.id.tv_last_update_chapter:
                id = JsonUtil.getString(JsonUtil.getJSONObject(book, "lastChapter"), "id");
                ActivityUtils.goReadActivity(this, bookName, bookId, id);

                break;
        }
    }



    Bitmap bookCover;

    ShareDialog shareDialog;

    private Tencent mTencent;
    protected QQShareListener qqShareListener = new QQShareListener();
    private WeiXinUtil weiXinUtil;

    /**
     * Only completion closes the share dialog; errors and cancels are only logged, so the dialog
     * stays open for another try.
     */
    class QQShareListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            shareDialog.dismiss();
            
        }

        @Override
        public void onError(UiError uiError) {
            LogUtil.logd("wz", "onError");
        }

        @Override
        public void onCancel() {
            LogUtil.logd("wz", "onCancel");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ share / QZone share request codes
        if (requestCode == Constants.REQUEST_QQ_SHARE || requestCode == Constants.REQUEST_QZONE_SHARE) {
            // Hands QQ share results to the SDK so qqShareListener receives them.
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        }
    }

    @Override
    public void shareToQQ(Bundle bundle) {
        mTencent.shareToQQ(this, bundle, qqShareListener);
    }

    @Override
    public void shareToQQZone(Bundle bundle) {
        mTencent.shareToQzone(this, bundle, qqShareListener);
    }

    @Override
    public void shareToWX(Book book) {

        // WeChat sharing needs the cover bitmap and does nothing before it has loaded. The dialog
        // closes only when the send call reports true.
        if (bookCover!=null) {
          boolean isShare = weiXinUtil.sendWeixin(bookCover,book);
          if(isShare) shareDialog.dismiss();
        }


    }

    @Override
    public void shareToWXZone(Book book) {
        if (bookCover!=null) {
            boolean isShare = weiXinUtil.sendWeixinZone(bookCover,book);
            if(isShare) shareDialog.dismiss();
        }

    }
}
