/*
 * Network model for the book detail screen: each method forwards its URL, parameters and callback
 * to BaseNetModel, using GET for detail and status and POST for adding to the shelf.
 */
package com.ixvatia.reader.mvp.BookDetail;

import com.ixvatia.reader.net.INetCallBack;
import com.ixvatia.reader.net.netmodel.BaseNetModel;

import java.util.Map;

public class BookDetailModel extends BaseNetModel{

    public void getBookDetail(String url, Map paramMap,INetCallBack callBack) {
        doGet(url,paramMap,callBack);
    }

    public void addBookShelf(String url,Map paramMap, INetCallBack callBack){
        doPost(url,paramMap,callBack);
    }

    public void getBookStatus(String url,Map paramMap, INetCallBack callBack) {
        doGet(url,paramMap,callBack);
    }
}
