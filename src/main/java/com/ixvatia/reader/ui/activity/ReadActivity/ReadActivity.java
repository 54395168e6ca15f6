/*
 * Handles the reader screen's page turns, menu pop-ups and reading settings, working on state
 * inherited from BaseReadActivity such as readManager, presenter, bookId and the neighbouring
 * chapter ids. Touches on readView decide page turns. Turning past either end of a chapter opens
 * the neighbouring chapter through openBook, but only when that chapter is cached; otherwise the
 * turn is refused. Setting changes go to readManager or scrollReadView and are saved through
 * ReadConfig. Buying, auto-buy and shelf actions check login first and open the login screen when
 * logged out.
 */
package com.ixvatia.reader.ui.activity.ReadActivity;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.solviro.reader.config.Book;
import com.solviro.reader.utils.LogUtil;
import com.ixvatia.reader.ReaderApplication;
import com.ixvatia.reader.dao.UserDao;
import com.ixvatia.reader.page.BookmarkDao;
import com.ixvatia.reader.page.ChapterService;
import com.ixvatia.reader.page.Line;
import com.ixvatia.reader.page.ReadConfig;
import com.ixvatia.reader.page.ReadSetting;
import com.ixvatia.reader.page.ReadView;
import com.ixvatia.reader.page.readenum.EnumReadEffect;
import com.ixvatia.reader.page.readenum.EnumReadLineSpace;
import com.ixvatia.reader.page.readenum.EnumReadTheme;
import com.ixvatia.reader.page.view.AutoPollReadView;
import com.ixvatia.reader.ui.dialog.DayNightDialog;
import com.ixvatia.reader.ui.dialog.ShareDialog;
import com.ixvatia.reader.ui.dialog.IxvatiaDialog;
import com.ixvatia.reader.util.ActivityUtils;
import com.ixvatia.reader.util.ToastUtil;

import java.util.List;

public class ReadActivity extends BaseReadActivity implements ReadSetting, ReadView.TouchListener, AutoPollReadView.ReadTouchListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These fields must already be set by super.onCreate or these calls throw; until they run,
        // none of the touch or pop-up callbacks below reach this activity.
        readView.setTouchListener(this);
        popReadFoot.setViewClickLinstener(this);
        popReadSetting.setViewClickLinstener(this);
        popReadTop.setViewClickLinstener(this);
    }

    @Override
    public boolean touchPage(MotionEvent event) {
        // While any pop-up is showing, every event of the gesture is consumed by returning true,
        // so the page does not turn; the pop-ups are closed once, on ACTION_UP.
        if (isPopShow()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                popDismiss();
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean pageUp(int index) {
        LogUtil.logd("wz", "pageUp()--------- index = " + index);
        // A negative index means the turn went before the chapter's first page, so the previous
        // chapter is needed; a null id and "0" are both treated as having none.
        if (index < 0) {
            if (preChapterId == null || preChapterId.equals("0")) {
                ToastUtil.showToast("没有上一页了");
                return false;
            }
            LogUtil.logd("wz", "pageUp() 翻章");
            // The previous chapter is opened only if it is already cached and opens. Otherwise the
            // turn is refused with false, the same as having no previous chapter, and the page
            // being read stays uncovered.
            if (ChapterService.getInstance().hasChapterCache(bookId, preChapterId) && openBook(preChapterId, readView.PRE)) {
                getPreChapter();
                return true;
            } else {
                showPageLoading(null);
                ToastUtil.showToast("没有上一页了");
                return false;
            }
        } else {
            LogUtil.logd("wz", "pageUp() 翻页");
            return true;
        }
    }

    @Override
    public boolean pageDown(int index) {
        LogUtil.logd("wz", "pageDown()----------- index = " + index);
        // An index past the last page means the turn went beyond the chapter's end: with 10 pages,
        // indexes 0 to 9 are plain page turns and index 10 asks for the next chapter. The rest
        // mirrors pageUp, using nextChapterId and readView.NEXT.
        if (index > readManager.getPageSize() - 1) {
            if (nextChapterId == null || nextChapterId.equals("0")) {
                ToastUtil.showToast("没有下一页了");
                return false;
            }
            LogUtil.logd("wz", "pageDown() 翻章");
            if (ChapterService.getInstance().hasChapterCache(bookId, nextChapterId) && openBook(nextChapterId, readView.NEXT)) {
                getNextChapter();
                return true;
            } else {
                showPageLoading(null);
                ToastUtil.showToast("没有下一页了");
                return false;
            }

        } else {
            LogUtil.logd("wz", "pageDown() 翻页");
            return true;
        }
    }

    /**
     * Runs for each page shown and moves the saved bookmark for this book and chapter to that page
     * index, so the stored position follows every turn.
     */
    @Override
    public void showPageAtIndex(int index) {
        //设置书签
        BookmarkDao.updateBookmark(bookId, curChapterId, index);
    }

    @Override
    public void pageCenter() {
        // A centre tap toggles the menu: it closes any open pop-up, or else refreshes the foot
        // bar's progress and mode and shows the foot and top bars.
        if (isPopShow()) {
            popDismiss();
        } else {
            // Percentage of the chapter read, using integer division. For example, page index 4 of
            // 10 pages gives (4 + 1) * 100 / 10 = 50. It is 0 while no chapter is open.
            int progress = readManager.getPageSize() == 0 ? 0 : (readManager.currPageIndex + 1) * 100 / readManager.getPageSize();
            popReadFoot.setProgress(progress);
            popReadFoot.setReadModel();
            popReadFoot.showAtLocation(readView, Gravity.BOTTOM, 0, 0);
            popReadTop.showAtLocation(readView, Gravity.TOP, 0, 0);
        }

    }

    @Override
    public void touchReadBuyChapter(View v) {
        if (isLogin()) {
            // The price comes from the tapped view's tag; a missing or non-Integer tag leaves it
            // 0. With a balance of 30, a price of 50 opens the recharge screen, while a price of
            // 30 or less sends the purchase to presenter behind a loading indicator.
            int price = 0;
            Object tag = v.getTag();
            if (tag instanceof Integer) {
                price = (Integer) tag;
            }
            if (UserDao.getInstance().getUserInfo().getYuanBi() < price) {
                //充值
                ActivityUtils.goRechargeActivity(this, REQUEST_RECHARGE_CODE);
            } else {
                //购买
                showPageLoading("正在处理...");
                presenter.buyChapter(curChapterId, price);
            }
        } else {
            //登录
            ActivityUtils.goLoginActivity(ReadActivity.this, REQUEST_LOGIN_CODE);
        }
    }

    @Override
    public void touchReadAutoBuy(View v) {
        CheckBox cb = (CheckBox) v;
        if (isLogin()) {
            // autoBuy receives the opposite of the checkbox's checked state as read here.
            autoBuy(!cb.isChecked());
            showPageLoading("正在处理...");
        } else {
            ActivityUtils.goLoginActivity(ReadActivity.this, REQUEST_LOGIN_CODE);
        }

    }

    @Override
    public void clickSetting() {
        // Pop-ups are closed first so only the setting panel shows, and it is given the current
        // isAuto value before it appears.
        popDismiss();
        popReadSetting.setAutoBuy(isAuto);
        popReadSetting.showAtLocation(readView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void fontSizeChange(int fontSize) {
        readManager.setFontSize(fontSize);
    }


    @Override
    public void lineSpaceChange(EnumReadLineSpace space) {
        //更改行距
        readManager.setLineSpace(space);
        // After the spacing changes, readManager's relaid lines are copied into paragraphList and
        // the adapter notified, so the list shown by scrollReadView matches the new spacing.
        List<Line> lines = readManager.getLineList();
        paragraphList.clear();
        paragraphList.addAll(lines);
        readViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void brightnessChange(float brightness) {
        // Applied to the window at once and also saved, which is the value initBrightness reads
        // back.
        changeBrightness(brightness);
        ReadConfig.saveBrightness(brightness);
    }

    @Override
    public void pageEffectChange(EnumReadEffect nowEffect) {
        // Any running scrollReadView is stopped before switching effect, so it does not keep
        // running under the new one.
        if (scrollReadView.running) {
            scrollReadView.stop();
        }
        // EFFECT3 and EFFECT4 are shown through scrollReadView, filled with the open chapter's
        // lines, and saved here, and only EFFECT4 starts it. Every other effect hides
        // scrollReadView and is handed to readManager.
        paragraphList.clear();
        paragraphList.addAll(readManager.getLineList());
        if (nowEffect == EnumReadEffect.EFFECT3) {
            scrollReadView.setVisibility(View.VISIBLE);
            readViewAdapter.notifyDataSetChanged();
            ReadConfig.savePageEffect(nowEffect);
        } else if (nowEffect == EnumReadEffect.EFFECT4) {
            scrollReadView.setVisibility(View.VISIBLE);
            readViewAdapter.notifyDataSetChanged();
            scrollReadView.start();
            ReadConfig.savePageEffect(nowEffect);
        } else {
            scrollReadView.setVisibility(View.GONE);
            readManager.setPageEffect(nowEffect);
        }
    }

    @Override
    public void pageThemeChange(EnumReadTheme theme) {
        // The theme is saved before changeReadMode runs. changeNightModel toggles, so it is called
        // only while night mode is on, which leaves night mode always off after a theme is picked.
        ReadConfig.savePageTheme(theme);
        //关闭夜间模式
        if (ReadConfig.getNightModel()) {
            ReadConfig.changeNightModel();
        }
        changeReadMode();
    }

    @Override
    public void clickAddShelf() {
        // Reads the application's login state directly; when logged out, the login screen opens
        // with request code 0 rather than REQUEST_LOGIN_CODE.
        if (ReaderApplication.getInstance().isLogin()) {
            if (isShelf) {
                ToastUtil.showToast("已在书架中");
            } else {
                loadView.showLoading();
                presenter.addBookShelf(bookId);
            }
        } else {
            ActivityUtils.goLoginActivity(ReadActivity.this, 0);
        }

    }

    @Override
    public void clickShareBook(Book book) {
        // A new ShareDialog is built on each call and kept in shareDialog, with this activity as
        // its share listener.
        shareDialog = new ShareDialog(this);
        shareDialog.setShareData(book);
        shareDialog.setOnShareListener(this);
        shareDialog.show();
    }

    @Override
    public void clickBookDetail() {
        ActivityUtils.goBookDetailActivity(ReadActivity.this, bookId);
    }

    @Override
    public void clickBack() {
        // Logged-in users whose book is not on the shelf are asked before leaving: commit shows
        // loading and calls followBook without finishing here, cancel finishes. In every other
        // case the activity finishes at once.
        if (ReaderApplication.getInstance().isLogin() && !isShelf) {
            final IxvatiaDialog.Builder builder = new IxvatiaDialog.Builder(ReadActivity.this);
            final IxvatiaDialog ixvatiaDialog = builder.setTitle("提示").setMessage("亲，加入书架方便追更哦～")
                    .setCancel("不加入").setCommit("加入").create();
            builder.setCommitClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ixvatiaDialog.dismiss();
                    loadView.showLoading();
                    followBook();
                }
            });
            builder.setCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ixvatiaDialog.dismiss();
                    finish();
                }
            });
            ixvatiaDialog.show();
        } else {
            finish();
        }
    }

    @Override
    public void setChapterProgress(int progress) {
        // Maps progress 0 to 100 onto a page index by integer division: with 11 pages, progress 50
        // gives (11 - 1) * 50 / 100 = 5 and progress 100 gives the last page, 10.
        int index = (readManager.getPageSize() - 1) * progress / 100;
        openBook(curChapterId, index);
    }

    @Override
    public void clickPopAutoBuy(boolean autoBuy) {
        if (isLogin()) {
            autoBuy(autoBuy);
        } else {
            ActivityUtils.goLoginActivity(ReadActivity.this, REQUEST_LOGIN_CODE);
        }
    }

    @Override
    public void clickDarOrNinght() {

        // Each call toggles night mode, showing the short dialog first and then redrawing through
        // changeReadMode.
        showDayNightDialog();

        ReadConfig.changeNightModel();
        changeReadMode();
    }

    private void showDayNightDialog() {
        final  DayNightDialog dayNightDialog = new DayNightDialog(this);
        dayNightDialog.show();

        // The Handler is bound to this thread's looper, the UI thread for click callbacks, so the
        // dismiss runs there after 1500 ms.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                dayNightDialog.dismiss();
            }
        }, 1500);//1.5秒后关闭对话框
    }


    @Override
    public void clickPreChapter() {
        // Unlike pageUp, the chapter is opened at page 0 without the cache check or a look at
        // openBook's result.
        if (preChapterId == null || preChapterId.equals("0")) {
            ToastUtil.showToast("没有上一章了");
            return;
        }
        openBook(preChapterId, 0);
        getPreChapter();
    }

    @Override
    public void clickNextChapter() {
        if (nextChapterId == null || nextChapterId.equals("0")) {
            ToastUtil.showToast("没有下一章了");
            return;
        }
        openBook(nextChapterId, 0);
        getNextChapter();
    }

    @Override
    public void clickChapterList() {
        drawerLayout.openDrawer(Gravity.LEFT);
    }

    //滚动翻页时显示菜单
    @Override
    public void touchScrollPage() {
        // Same toggle as pageCenter, except the foot bar's progress and mode are not refreshed
        // before showing.
        if (isPopShow()) {
            popDismiss();
        } else {
            popReadFoot.showAtLocation(readView, Gravity.BOTTOM, 0, 0);
            popReadTop.showAtLocation(readView, Gravity.TOP, 0, 0);
        }
    }

}
