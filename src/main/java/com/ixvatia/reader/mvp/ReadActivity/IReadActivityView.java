/*
 * Callbacks the reading screen implements so the presenter can hand it the chapter menu, open a
 * chapter at a saved position, and report bookshelf, book-status, share, auto-buy and purchase
 * results.
 */
package com.ixvatia.reader.mvp.ReadActivity;

import com.solviro.reader.config.Book;
import com.ixvatia.reader.bean.ChapterMune;
import com.ixvatia.reader.mvp.base.IBaseView;

import org.json.JSONObject;

public interface IReadActivityView extends IBaseView {


    void initChapterMune(ChapterMune.DataBean data);

    boolean openBook(String chapterId, int position);

    void showPageLoading(String chapterId);

    void initReadTopWindow(Book book);

    void collectSuccess();

    void dimissLoading();

    void setBookStatus(JSONObject data);

    void autoBuySuccess(JSONObject data);

    void autoBuyFail();

    void BuyChapterSucess();

    void buyChapterFail(int code);
}
