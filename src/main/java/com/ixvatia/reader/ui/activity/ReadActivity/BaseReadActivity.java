/*
 * Runs the reading screen: ReadPresenter fetches a book's chapter, catalogue, share data and shelf
 * status, and the answers come back through the IReadActivityView callbacks. onCreate wires the
 * views, popup menus, theme colours and share clients, then asks for share info, the catalogue and
 * the chapter named by the intent extras. When a chapter is ready, openBook loads it into
 * readManager and shows it on either the page view or the scrolling line list, depending on the
 * page effect. Catalogue taps, history taps and login or purchase results all end in
 * presenter.getChapter with a chapter id.
 */
package com.ixvatia.reader.ui.activity.ReadActivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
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
import com.ixvatia.reader.bean.ChapterMune;
import com.ixvatia.reader.mvp.ReadActivity.IReadActivityView;
import com.ixvatia.reader.mvp.ReadActivity.ReadPresenter;
import com.ixvatia.reader.net.INetCallBack;
import com.ixvatia.reader.net.NetApi;
import com.ixvatia.reader.net.config.JsonUtil;
import com.ixvatia.reader.net.netmodel.NetModel;
import com.ixvatia.reader.page.BookmarkDao;
import com.ixvatia.reader.page.ChapterService;
import com.ixvatia.reader.page.Line;
import com.ixvatia.reader.page.ReadConfig;
import com.ixvatia.reader.page.ReadView;
import com.ixvatia.reader.page.model.Chapter;
import com.ixvatia.reader.page.pop.PopupWindowReadBottom;
import com.ixvatia.reader.page.pop.PopupWindowReadTop;
import com.ixvatia.reader.page.pop.PopupWindowSetting;
import com.ixvatia.reader.page.readenum.EnumReadEffect;
import com.ixvatia.reader.page.readenum.EnumReadTheme;
import com.ixvatia.reader.page.view.AutoPollReadView;
import com.ixvatia.reader.page.view.ChapterDrawerLayout;
import com.ixvatia.reader.ui.adapter.ExpandableListChapterAdapter;
import com.ixvatia.reader.ui.dialog.ShareDialog;
import com.ixvatia.reader.ui.dialog.IxvatiaDialog;
import com.ixvatia.reader.ui.views.LoadView;
import com.ixvatia.reader.util.ToastUtil;
import com.ixvatia.reader.util.WeiXinUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BaseReadActivity extends ReadControlActivity implements AutoPollReadView.ReadTouchListener, IReadActivityView, ShareDialog.OnShareListener {

    protected TextView tvPageBg;

    protected LoadView loadView;
    protected ChapterDrawerLayout drawerLayout;
    protected ExpandableListView expandableListView;
    protected View layoutHistory;
    protected View layoutChaptersReverse;
    protected ImageView ivReverse;
    protected TextView tvReverse;
    protected TextView tvReadHistory;
    protected ExpandableListChapterAdapter expandableListChapterAdapter;
    /**
     * Starts from the "chapterId" extra, or "0" when that extra is missing or empty. After that,
     * only a successful openBook changes it.
     */
    protected String curChapterId;
    /**
     * Together with preChapterId, set only inside a successful openBook, so getNextChapter and
     * getPreChapter pass null before the first chapter opens.
     */
    protected String nextChapterId;
    protected String preChapterId;
    protected String bookName;
    protected String bookId;
    /**
     * Reassigned on every openBook call, even when the lookup fails, so it may be null or hold a
     * chapter with empty text.
     */
    public Chapter chapter;
    protected TextView modeView;

    //listview相关
    protected AutoPollReadView scrollReadView;
    protected AutoPollReadView.ReadViewAdapter readViewAdapter;

    //popupwindows
    protected PopupWindowReadBottom popReadFoot;
    protected PopupWindowSetting popReadSetting;
    protected PopupWindowReadTop popReadTop;
    protected TextView menuBookName;
    protected ReadPresenter presenter;

    protected ReadView readView;
    /**
     * Both request codes are matched in onActivityResult: the login code re-requests the current
     * chapter, and the recharge code refreshes the user info.
     */
    protected int REQUEST_LOGIN_CODE = 100;
    protected int REQUEST_RECHARGE_CODE = 200;
    boolean isReverse = false;//添加是否倒序的记录
    /**
     * The same list instance is handed to readViewAdapter in onCreate; openBook clears and refills
     * it in place, so the adapter keeps seeing the current lines.
     */
    protected List<Line> paragraphList = new ArrayList<>();
    /**
     * Both flags are refreshed from the getBookStatus reply on every onResume; isShelf also
     * decides whether the back key offers to add the book to the shelf.
     */
    boolean isAuto;//自动购买
    boolean isShelf;//是否在书架
    protected int screenHeight = 0;
    protected int screenWidth = 0;
    //分享
    private Tencent mTencent;//QQ分享
    private WeiXinUtil weiXinUtil;//微信分享
    /**
     * One listener instance serves both QQ share calls and the result routing in onActivityResult.
     */
    protected QQShareListener qqShareListener = new QQShareListener();//QQ分享回调
    protected ShareDialog shareDialog;
    /**
     * Filled by the Glide listener in initReadTopWindow; the WeChat share methods do nothing while
     * it is still null.
     */
    Bitmap shareBookCover;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read);
        initBrightness();
        initDrawerLayout();
        initPopupWindows();
        // Must run before intReadMode, because night() and day() set colours on tvPageBg, which
        // only initReadBg looks up.
        initReadBg();
        intReadMode();
        mTencent = Tencent.createInstance(com.ixvatia.reader.net.config.Constants.QQ_APP_ID, this);
        weiXinUtil = new WeiXinUtil(this);
        weiXinUtil.regToWx();

        //初始化listview
        readViewAdapter = new AutoPollReadView.ReadViewAdapter(paragraphList);
        scrollReadView = findViewById(R.id.scroll_read_view);
        scrollReadView.setLayoutManager(new LinearLayoutManager(this));
        scrollReadView.setAdapter(readViewAdapter);
        // Scroll-list touches call back into touchScrollPage on this activity.
        scrollReadView.setTouchListener(this);

        loadView = findViewById(R.id.load_view);

        readView = findViewById(R.id.read_view);

        // readManager is the inherited field every later call draws through; it stays unset until
        // this line, after intReadMode has already run.
        readManager = readView.getReadManager();
        // The receiver draws through readManager, and a sticky battery broadcast may arrive at once.
        registerSystemReceiver();
        bookName = getIntent().getStringExtra("bookName");
        curChapterId = getIntent().getStringExtra("chapterId");
        // A missing id falls back to "0", which getChapter sends to the presenter unchanged.
        if (TextUtils.isEmpty(curChapterId)) curChapterId = "0";
        bookId = getIntent().getStringExtra("bookId");
        presenter = new ReadPresenter();
        presenter.attachView(this);
        //获取分享信息
        presenter.getShareBook(bookId);
        getChapterMenu();
        getChapter();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from login or recharge screens, so the
        // collect buttons and the history row track the server state.
        presenter.getBookStatus(bookId);
    }


    /**
     * 获取当前章节
     */
    private void getChapter() {
        // The "正在打开..." text stays up until openBook either clears it or replaces it with "资源不存在".
        showPageLoading("正在打开...");
        presenter.getChapter(bookId, curChapterId);
    }


    /**
     * Takes the chapter from ChapterService's cache rather than the network; position is the
     * starting offset handed to readManager and also saved as the bookmark.
     */
    @Override
    public boolean openBook(String chapterId, int position) {
        LogUtil.logd("wz", "openBook()--------------");
        //设置同步阅读位置
        chapter = ChapterService.getInstance().getChapter(bookId, chapterId);
        // Succeeds only for a cached chapter with non-empty text. A missing or empty chapter
        // leaves the chapter ids and the pages unchanged, shows "资源不存在" and returns false.
        if (chapter != null && !TextUtils.isEmpty(chapter.text)) {
            chapter.bookName = bookName;
            curChapterId = chapter.chapterId;
            // preChapter and nextChapter are dereferenced without a null check, so a cached
            // chapter must carry both links.
            preChapterId = chapter.preChapter.id;
            nextChapterId = chapter.nextChapter.id;
            LogUtil.logd("wz", "openBook() curChapterId = " + curChapterId);
            LogUtil.logd("wz", "openBook() preChapterId = " + preChapterId);
            LogUtil.logd("wz", "openBook() nextChapterId = " + nextChapterId);
            if (chapter.hasCover)
                addBookCover(chapter);
            readManager.openBook(chapter, position);
            // curChapterId was updated just above, so both the local bookmark and the server read
            // record use the newly opened chapter.
            BookmarkDao.updateBookmark(bookId, curChapterId, position);
            addReadRecord();
            EnumReadEffect ef = ReadConfig.getPageEffect();
            // Only EFFECT3 and EFFECT4 page through the scrolling list; every other effect hides
            // it and leaves drawing to readView. paragraphList, the list this activity handed to
            // readViewAdapter, is refilled with the chapter's lines and the adapter is notified.
            if (ef != EnumReadEffect.EFFECT3 && ef != EnumReadEffect.EFFECT4) {
                scrollReadView.setVisibility(View.GONE);
            } else {
                scrollReadView.setVisibility(View.VISIBLE);
                paragraphList.clear();
                paragraphList.addAll(readManager.getLineList());
                readViewAdapter.notifyDataSetChanged();
                // EFFECT4 also calls start() on the list view; EFFECT3 only shows the refilled
                // list.
                if (ef == EnumReadEffect.EFFECT4) scrollReadView.start();
            }
            showPageLoading(null);
            return true;
        }
        showPageLoading("资源不存在");
        return false;
    }

    /**
     * 显示章节提示信息
     *
     * @param msg
     */
    @Override
    public void showPageLoading(String msg) {
        // Only null hides the placeholder; any non-null text, even an empty string, shows it.
        if (msg != null) {
            tvPageBg.setVisibility(View.VISIBLE);
            tvPageBg.setText(msg);
        } else {
            tvPageBg.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化顶部menu
     *
     * @param bookBean
     */
    @Override
    public void initReadTopWindow(Book bookBean) {
        // The cover loads without a view target through submit(); on success it is kept as a
        // bitmap for WeChat sharing, and a failure leaves shareBookCover unchanged. Returning
        // false from both callbacks lets Glide carry on with its normal handling.
        Glide.with(this).load(NetApi.ImageHost + bookBean.getIconUrl()).addListener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                shareBookCover = BitmapUtil.drawableToBitmap(resource);
                return false;
            }
        }).submit();
        popReadTop.setData(bookBean);
    }

    /**
     * 目录的展示
     *
     * @param data
     */
    @Override
    public void initChapterMune(ChapterMune.DataBean data) {
        // Builds a new adapter from the menu groups each time the catalogue arrives and opens
        // group 0. Any earlier reverse order is not reapplied to the new lists.
        ChapterMune.DataBean.BookBean book = data.getBook();
        menuBookName.setText(book.getName());
        List<ChapterMune.DataBean.MenuBean> menu = data.getMenu();
        expandableListChapterAdapter = new ExpandableListChapterAdapter(this, menu);
        expandableListView.setAdapter(expandableListChapterAdapter);
        expandableListView.expandGroup(0);
        // The chapter id is read from the adapter at click time. Because reversing reorders the
        // adapter's lists in place, the tapped position always maps to the order the user sees.
        // The fetch is then posted 300 ms later on the main thread.
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                drawerLayout.closeDrawer(Gravity.LEFT);
                showPageLoading("正在打开...");
                final String chapterId = expandableListChapterAdapter.getChild(groupPosition, childPosition).getId();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.getChapter(bookId, chapterId);
                    }
                }, 300);

                return true;
            }
        });

    }

    /**
     * Looks up the catalogue views and sets up the drawer. Starting LOCKED_CLOSED means a swipe
     * cannot open it and only an explicit openDrawer call can. The listener unlocks it once it is
     * open, so it can be swiped shut, and relocks it after it closes.
     */
    private void initDrawerLayout() {
        layoutHistory = findViewById(R.id.layout_read_history);
        expandableListView = findViewById(R.id.expand_list_chapter);
        menuBookName = findViewById(R.id.tv_menu_book_name);
        tvReadHistory = findViewById(R.id.tv_read_history);
        layoutChaptersReverse = findViewById(R.id.ll_chapter_list_reverse);
        ivReverse = findViewById(R.id.iv_reverse);
        tvReverse = findViewById(R.id.tv_reverse);

        layoutChaptersReverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeChaptersReverse();
            }
        });

        drawerLayout = findViewById(R.id.drawer_read_parent);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Any sliding movement of the drawer first closes whichever reading menus are
                // open.
                if (isPopShow())
                    popDismiss();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                //左侧目录抽屉打开的时候释放锁，可以滑动
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                //左侧目录抽屉关闭的时候锁住，不能滑动
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    /**
     * Reverses in place both the group order and the chapter order inside each group, so a second
     * toggle restores the first order. The label names the order a further tap switches to.
     * Before the catalogue has loaded it does nothing.
     */
    private void changeChaptersReverse() {
        if (expandableListChapterAdapter == null) return;
        //倒序
        isReverse = !isReverse;
        tvReverse.setText(isReverse ? "正序" : "倒序");
        ivReverse.setImageResource(isReverse ? R.mipmap.chapter_list_desc2 : R.mipmap.chapter_list_desc);
        List<ChapterMune.DataBean.MenuBean> menuList = expandableListChapterAdapter.getChapterList();
        for (ChapterMune.DataBean.MenuBean menu : menuList) {
            Collections.reverse(menu.getChapters());
        }
        Collections.reverse(menuList);
        expandableListChapterAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化操作界面
     */
    private void initPopupWindows() {
        // All three popups are created once here; isPopShow and popDismiss always check the same
        // three.
        popReadFoot = new PopupWindowReadBottom(this);
        popReadSetting = new PopupWindowSetting(this);
        popReadTop = new PopupWindowReadTop(this);
    }

    /**
     * 判断操作界面是否显示
     *
     * @return
     */
    protected boolean isPopShow() {
        return popReadFoot.isShowing() || popReadSetting.isShowing() || popReadTop.isShowing();
    }

    /**
     * 消失操作界面
     */
    protected void popDismiss() {
        if (popReadFoot.isShowing()) {
            popReadFoot.dismiss();
        }
        if (popReadSetting.isShowing()) {
            popReadSetting.dismiss();
        }
        if (popReadTop.isShowing()) {
            popReadTop.dismiss();
        }
    }

    @Override
    public void dimissLoading() {
        // Hides the full-screen loadView, which is separate from the tvPageBg placeholder that
        // showPageLoading controls.
        loadView.dimiss();
    }

    /**
     * 加载下一章
     */
    protected void getNextChapter() {
        // Uses the cache-backed fetch, unlike getChapter, with the neighbour id recorded by the
        // last successful openBook.
        presenter.getCacheChapter(bookId, nextChapterId);
    }

    /**
     * 加载前一章
     */
    protected void getPreChapter() {
        presenter.getCacheChapter(bookId, preChapterId);
    }

    /**
     * 获取章节目录
     */
    private void getChapterMenu() {
        presenter.getChapterMenu(bookId);
    }

    /**
     * 添加阅读记录
     */
    protected void addReadRecord() {
        // Called from openBook after curChapterId is updated, so the record names the chapter just
        // opened.
        presenter.addReadRecord(bookId, curChapterId);
    }

    @Override
    public void setBookStatus(JSONObject json) {
        // Applies the getBookStatus reply. The collect state goes to both popups. If "hisChapter"
        // is present, it is parsed with Gson into a HistoryReadBean, and the history row shows its
        // name and opens it on tap, with the same 300 ms delay as catalogue clicks. Otherwise the
        // row is hidden. The tap listener is replaced on each reply.
        isAuto = JsonUtil.getBoolean(json, "isAuto");
        isShelf = JsonUtil.getBoolean(json, "isShelf");
        popReadTop.setCollectStatus(isShelf);
        popReadFoot.setCollectStatus(isShelf);

        JSONObject historyChapter = JsonUtil.getJSONObject(json, "hisChapter");
        if (historyChapter != null) {
            final ChapterMune.DataBean.HistoryReadBean historyRead = new Gson().fromJson(historyChapter.toString(), ChapterMune.DataBean.HistoryReadBean.class);
            layoutHistory.setVisibility(View.VISIBLE);
            tvReadHistory.setText(historyRead.getName());
            layoutHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                    final String chapterId = historyRead.getId();
                    showPageLoading("正在打开...");

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.getChapter(bookId, chapterId);
                        }
                    }, 300);
                }
            });
        } else {
            layoutHistory.setVisibility(View.GONE);
        }
    }

    @Override
    public void collectSuccess() {
        // Marks the book as shelved locally without asking the server again, then asks the
        // application to refresh its bookshelf.
        popReadTop.setCollectStatus(true);
        popReadFoot.setCollectStatus(true);
        isShelf = true;
        ReaderApplication.getInstance().refreshBookShelf();
    }


    /**
     * 设置自动购买
     *
     * @param flag
     */
    public void autoBuy(boolean flag) {
        // The reply arrives in autoBuySuccess, which stores the new isAuto and re-requests the
        // current chapter; a failed request only clears the placeholder text.
        presenter.setAutoBuy(bookId, flag);
    }

    /**
     * 自动购买之后的操作
     */
    @Override
    public void autoBuySuccess(JSONObject json) {
        isAuto = JsonUtil.getBoolean(json, "isAuto");
        presenter.getChapter(bookId, curChapterId);
    }

    @Override
    public void autoBuyFail() {
        showPageLoading(null);
    }

    @Override
    public void BuyChapterSucess() {
        // After a purchase the same current chapter is requested again; a failed purchase only
        // clears the placeholder.
        presenter.getChapter(bookId, curChapterId);
    }

    @Override
    public void buyChapterFail(int errorCode) {
        showPageLoading(null);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerSystemReceiver and attachView in onCreate.
        unregisterReceiver(myReceiver);
        presenter.detachView();
    }


    /**
     * 初始化背景主题
     */
    private void initReadBg() {
        // At night it uses the night colours. Otherwise it uses the theme's text colour and a
        // background image when the theme has one, or else its background colour. When both are 0,
        // the layout's own background stays.
        tvPageBg = findViewById(R.id.tv_page_bg);
        if (ReadConfig.getNightModel()) {
            tvPageBg.setTextColor(getResources().getColor(R.color.read_night_text_color));
            tvPageBg.setBackgroundColor(getResources().getColor(R.color.read_night_bg_color));
        } else {
            EnumReadTheme theme = ReadConfig.getPageTheme();
            int textColor = getResources().getColor(theme.getTextColor());
            tvPageBg.setTextColor(textColor);
            if (theme.getBgImage() != 0) {
                @DrawableRes int bgImage = theme.getBgImage();
                tvPageBg.setBackgroundResource(bgImage);
            } else if (theme.getBgColor() != 0) {
                @ColorRes int bgColor = theme.getBgColor();
                tvPageBg.setBackgroundColor(getResources().getColor(bgColor));
            }
        }
    }


    /**
     * 改变阅读模式
     */
    public void changeReadMode() {
        // Unlike intReadMode, it also calls readManager.changePageTheme, so the already drawn
        // pages pick up the new theme.
        if (ReadConfig.getNightModel()) {
            night();
        } else {
            day();
        }
        readManager.changePageTheme();
    }

    /**
     * 阅读正常模式
     */
    private void day() {
        // Repeats initReadBg's day branch, then removes the night overlay from the window. Any
        // exception is logged with tag "wz" and the remaining steps are skipped.
        try {
            EnumReadTheme theme = ReadConfig.getPageTheme();
            int textColor = getResources().getColor(theme.getTextColor());
            tvPageBg.setTextColor(textColor);
            if (theme.getBgImage() != 0) {
                @DrawableRes int bgImage = theme.getBgImage();
                tvPageBg.setBackgroundResource(bgImage);
            } else if (theme.getBgColor() != 0) {
                @ColorRes int bgColor = theme.getBgColor();
                tvPageBg.setBackgroundColor(getResources().getColor(bgColor));
            }

            FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
            decorView.removeView(modeView);
        }catch (Exception e){
            Log.i("wz",e.getMessage());
        }
    }

    /**
     * 阅读夜间模式
     */
    private void night() {
        // Creates the overlay once and reuses it on later calls; it is a translucent black
        // TextView added on top of the window's decor view, and day() removes it.
        tvPageBg.setTextColor(getResources().getColor(R.color.read_night_text_color));
        tvPageBg.setBackgroundColor(getResources().getColor(R.color.read_night_bg_color));
        if (modeView == null) {
            modeView = new TextView(this);
            modeView.setBackgroundColor(0x70000000);
        }
        FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
        decorView.addView(modeView);
    }


    /**
     * 初始化阅读界面模式
     */
    public void intReadMode() {
        if (ReadConfig.getNightModel()) {
            night();
        } else {
            day();
        }
    }

    /**
     * 操作界面显示，返回键直接dismiss挂件
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back key: open popups are dismissed and the key is consumed. Otherwise, for a logged-in
        // user whose book is not on the shelf, a dialog appears: "加入" shows the loader and calls
        // followBook, while "不加入" finishes the activity. Every other case falls through to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isPopShow()) {
                this.popDismiss();
                return true;
            } else if (ReaderApplication.getInstance().isLogin() && !isShelf) {
                final IxvatiaDialog.Builder builder = new IxvatiaDialog.Builder(this);
                final IxvatiaDialog ixvatiaDialog = builder
                        .setTitle("提示")
                        .setMessage("亲，加入书架方便追更哦～")
                        .setCancel("不加入")
                        .setCommit("加入")
                        .create();
                builder.setCommitClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ixvatiaDialog.dismiss();
                        loadView.showLoading();
                        followBook();
                    }
                });
                builder.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ixvatiaDialog.dismiss();
                        finish();
                    }
                });

                ixvatiaDialog.show();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    protected void followBook() {
        // Posts the bookId to the shelf-add endpoint. On success it hides the loader, toasts the
        // server message and finishes, but a null result returns early and leaves the screen open.
        // On failure it hides the loader, toasts, and stays.
        Map<String, Object> params = new HashMap<>(16);
        params.put("bookId", bookId);
        NetModel model = new NetModel();
        model.doPost(NetApi.ANDROID_URL_BOOK_SHELF_ADD, params, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                dimissLoading();
                if (result == null) return;
                JsonUtil.getInt(result, "code");
                ToastUtil.showToast(JsonUtil.getString(result, "message"));
                finish();
            }

            @Override
            public void onFail(String message) {
                dimissLoading();
                ToastUtil.showToast(message);
            }
        });
    }

    /**
     * QQ分享回调
     */
    class QQShareListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            shareDialog.dismiss();
        }

        @Override
        public void onError(UiError e) {
            LogUtil.logd("read:qq分享", e.errorMessage);
        }

        @Override
        public void onCancel() {
            LogUtil.logd("read:qq分享", "onCancel");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The QQ and QZone request codes are handed to the Tencent SDK together with the shared
        // listener; the login code (100) and the recharge code (200) trigger the follow-up
        // requests.
        if (requestCode == Constants.REQUEST_QQ_SHARE || requestCode == Constants.REQUEST_QZONE_SHARE) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        } else if (requestCode == REQUEST_LOGIN_CODE) {
            presenter.getChapter(bookId, curChapterId);
        } else if (requestCode == REQUEST_RECHARGE_CODE) {
            presenter.getUserInfo();
        }
    }

    /**
     * QQ分享
     *
     * @param params
     */
    @Override
    public void shareToQQ(Bundle params) {
        mTencent.shareToQQ(this, params, qqShareListener);
    }

    /**
     * QQ空间分享
     *
     * @param params
     */
    @Override
    public void shareToQQZone(Bundle params) {
        mTencent.shareToQzone(this, params, qqShareListener);
    }

    /**
     * 微信好友分享
     *
     * @param book
     */
    @Override
    public void shareToWX(Book book) {
        // Needs the cover bitmap loaded in initReadTopWindow; the dialog closes only when
        // WeiXinUtil reports that the send was started, so with no cover nothing happens.
        if (shareBookCover != null && weiXinUtil.sendWeixin(shareBookCover, book)) {
            shareDialog.dismiss();
        }
    }

    /**
     * 微信朋友圈分享
     *
     * @param book
     */
    @Override
    public void shareToWXZone(Book book) {
        if (shareBookCover != null && weiXinUtil.sendWeixinZone(shareBookCover, book)) {
            shareDialog.dismiss();
        }
    }

    /**
     * Required by ReadTouchListener; this class does nothing on a list touch.
     */
    @Override
    public void touchScrollPage() {
    }

}
