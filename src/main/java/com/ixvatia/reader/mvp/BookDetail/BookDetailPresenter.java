/*
 * Presenter for the book detail screen: each method copies the base parameter map from
 * getParamMap, adds bookId, calls the matching BookDetailModel request and turns the JSON reply
 * into calls on IBookDetailView. Detail replies become a flat list of ItemBean rows for the view;
 * the shelf-add and status replies are gated on the response's success flag.
 */
package com.ixvatia.reader.mvp.BookDetail;

import com.ixvatia.reader.bean.ItemBean;
import com.ixvatia.reader.mvp.base.BasePresenter;
import com.ixvatia.reader.net.INetCallBack;
import com.ixvatia.reader.net.NetApi;
import com.ixvatia.reader.net.config.JsonUtil;
import com.ixvatia.reader.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookDetailPresenter extends BasePresenter<IBookDetailView,BookDetailModel>{
    @Override
    public BookDetailModel getModel() {
        return new BookDetailModel();
    }

    public void getBookDetail(String bookId) {
        Map paramMap = getParamMap();
        paramMap.put("bookId",bookId);
        model.getBookDetail(NetApi.ANDROID_URL_BOOK_DETAIL,paramMap, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // A null response ends the call silently, and a missing data object likewise
                // leaves the view untouched.
                if(response == null) return;
                JSONObject data = JsonUtil.getJSONObject(response,"data");
                if(data != null){
                    List<ItemBean> list = new ArrayList<>();
                    // item types: 1 book detail, 2 other-works label, 3 other book
                    JSONObject book = JsonUtil.getJSONObject(data,"book");
                    // The book entry is added even when book is absent, so the list always starts
                    // with the detail row. Example: two otherBooks give four rows, namely detail,
                    // label, book, book; none gives just the detail row.
                    list.add(new ItemBean(1, book, 4));
                    JSONArray otherBooks = JsonUtil.getJSONArray(data,"otherBooks");
                    if(otherBooks != null && otherBooks.length() > 0){
                        list.add(new ItemBean(2, "作者的其他作品", 4));
                        for (int i = 0; i < otherBooks.length(); i++) {
                            JSONObject otherBook = JsonUtil.getJSONObject(otherBooks,i);
                            list.add(new ItemBean(3,otherBook, 1));
                        }
                    }
                    baseView.getBookDetailSuccess(list);
                }
            }

            @Override
            public void onFail(String msg) {
                baseView.NetContentFail(msg);
            }
        });
    }

    public void addBookShelf(String bookId){
        // Loading is shown before the request and dismissed first in both callbacks, so every
        // outcome clears it.
        baseView.showLoading();
        Map paramMap = getParamMap();
        paramMap.put("bookId",bookId);
        model.addBookShelf(NetApi.ANDROID_URL_BOOK_SHELF_ADD,paramMap, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                baseView.dimissLoading();
                if(response == null) return;

                boolean success = JsonUtil.getBoolean(response,"success");
                String msg = JsonUtil.getString(response,"message");
                // On failure the server's message is shown as a toast instead of notifying the
                // view.
                if(success){
                    baseView.AddSuccess();
                }else{
                    ToastUtil.showToast(msg);
                }
            }

            @Override
            public void onFail(String msg) {
                baseView.dimissLoading();
                ToastUtil.showToast("网络连接失败");
            }
        });
    }


    public void getBookStatus(String bookId) {
        Map paramMap = getParamMap();
        paramMap.put("bookId",bookId);
        model.getBookStatus(NetApi.ANDROID_URL_BOOK_STATUS,paramMap, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if(response == null) return;
                boolean success = JsonUtil.getBoolean(response,"success");
                // Only a true success flag reaches the view; a false flag or null response is
                // dropped without feedback.
                if(success){
                    JSONObject data = JsonUtil.getJSONObject(response,"data");
                    baseView.getBookStatusSuccess(data);
                }
            }

            @Override
            public void onFail(String msg) {
                // Network failure dismisses any loading indicator and shows a generic
                // connection-failed toast.
                baseView.dimissLoading();
                ToastUtil.showToast("网络连接失败");
            }
        });
    }

}
