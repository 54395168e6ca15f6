/*
 * Network layer for the reading screen, with no fields of its own. Each method passes its URL,
 * parameter map and callback unchanged to the inherited doGet or doPost. Reads use GET: menu,
 * chapter, share data, book status and user info. Writes use POST: read record, bookshelf add and
 * chapter purchase. Results come back only through the callback.
 */
package com.ixvatia.reader.mvp.ReadActivity;

import com.ixvatia.reader.net.INetCallBack;
import com.ixvatia.reader.net.netmodel.BaseNetModel;

import java.util.Map;

import org.json.JSONObject;

public class ReadActivityModel extends BaseNetModel{

    public void getChapterMenu(String url, Map<String, Object> paramMap, INetCallBack callBack){
        doGet(url,paramMap,callBack);
    }

    public void getChapter(String url, Map<String, Object> paramMap,  INetCallBack<JSONObject> callBack) {
        doGet(url,paramMap,callBack);
    }

    public void updataReadRecord(String url, Map<String, Object> paramMap, INetCallBack<JSONObject> callBack) {
        doPost(url,paramMap,callBack);
    }

    public void getShareBook(String url, Map<String, Object> paramMap,INetCallBack<JSONObject> callBack) {
        doGet(url,paramMap,callBack);
    }

    public void addBookShelf(String url, Map<String, Object> paramMap,INetCallBack callBack) {
        this.doPost(url,paramMap,callBack);
    }


    public void getBookStatus(String url, Map<String, Object> paramMap,INetCallBack callBack) {
        doGet(url,paramMap,callBack);
    }

    public void buyChapter(String url, Map<String, Object> paramMap, INetCallBack callBack) {
        doPost(url,paramMap,callBack);
    }

    public void getUserInfo(String url, Map<String, Object> paramMap, INetCallBack callBack) {
        doGet(url,paramMap,callBack);
    }
}
