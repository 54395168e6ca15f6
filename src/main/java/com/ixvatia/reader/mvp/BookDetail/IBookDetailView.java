/*
 * Callbacks BookDetailPresenter drives: detail rows, shelf-add success, book status data,
 * detail-load failure, and showing or dismissing the loading indicator.
 */
package com.ixvatia.reader.mvp.BookDetail;

import com.ixvatia.reader.bean.ItemBean;
import com.ixvatia.reader.mvp.base.IBaseView;

import java.util.List;

import org.json.JSONObject;

public interface IBookDetailView extends IBaseView {
    public void getBookDetailSuccess(List<ItemBean> beans);
    public void AddSuccess();
    public void getBookStatusSuccess(JSONObject object);
    public void NetContentFail(String msg);
    public void showLoading();
    public void dimissLoading();
}
