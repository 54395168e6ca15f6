/*
 * Drives the reading screen over the network. Most methods build a parameter map from getParamMap,
 * send it through the model, parse the JSON reply, then call back into baseView or show a toast.
 * Loading a chapter stores it through ChapterService and opens it at the bookmarked position when
 * the bookmark points at that chapter. It then prefetches the neighbouring chapters into the same
 * store. Depending on the request, a reply counts as good either by a code of 1 or by a success
 * flag. A user-info reply logs the application in or out.
 */
package com.ixvatia.reader.mvp.ReadActivity;

import com.google.gson.Gson;
import com.solviro.reader.config.Book;
import com.ixvatia.reader.ReaderApplication;
import com.ixvatia.reader.bean.Bookmark;
import com.ixvatia.reader.bean.ChapterMune;
import com.ixvatia.reader.bean.UserInfo;
import com.ixvatia.reader.mvp.base.BasePresenter;
import com.ixvatia.reader.net.INetCallBack;
import com.ixvatia.reader.net.NetApi;
import com.ixvatia.reader.net.config.JsonUtil;
import com.ixvatia.reader.net.netmodel.NetModel;
import com.ixvatia.reader.page.BookmarkDao;
import com.ixvatia.reader.page.ChapterService;
import com.ixvatia.reader.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReadPresenter extends BasePresenter<IReadActivityView, ReadActivityModel> {

    /**
     * A new instance is made each time this is called; requests below go through the inherited
     * model field.
     */
    @Override
    public ReadActivityModel getModel() {
        return new ReadActivityModel();
    }

    /**
     * The whole reply is turned back into a string and mapped by Gson onto ChapterMune. The view
     * gets the inner data only when that bean reports success. A null reply or a network failure
     * leaves the view unchanged.
     */
    public void getChapterMenu(String bookId){
        Map<String ,Object> paramMap = getParamMap();
        paramMap.put("bookId",bookId);
        model.getChapterMenu(NetApi.ANDROID_URL_BOOK_MEUN, paramMap, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                if (object == null){
                    return;
                }

                Gson gson = new Gson();
                ChapterMune mune = gson.fromJson(object.toString(),ChapterMune.class);
                if (mune.isSuccess()){
                    baseView.initChapterMune(mune.getData());
                }
            }
            @Override
            public void onFail(String message) {

            }
        });
    }

    public void getChapter(final String bookId, String chapterId) {

        Map<String ,Object> paramMap = getParamMap();
        paramMap.put("bookId",bookId);
        // A null chapterId is sent to the server as "0".
        if (chapterId == null){
            chapterId = "0";
        }
        paramMap.put("chapterId",chapterId);

        model.getChapter(NetApi.ANDROID_URL_BOOK_CHAPTER, paramMap, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

              int code = JsonUtil.getInt(jsonObject,"code");
              String message = JsonUtil.getString(jsonObject,"message");
              JSONObject data = JsonUtil.getJSONObject(jsonObject,"data");
                // This check comes before the code check, so a reply with no data object is
                // dropped without showing its message.
                if (data == null){
                    return;
                }
              // Code 1 means the chapter was delivered; any other code shows the server's message.
              if(code == 1){
                  JSONObject chapterObject = JsonUtil.getJSONObject(data,"chapter");
                  String chatperId = JsonUtil.getString(chapterObject,"id");

                  // The cached copy is removed before saving, so one entry stays per book and
                  // chapter. The id used is the one the server returned, not the requested one,
                  // which may have been "0".
                  ChapterService.getInstance().deleteChapterCache(bookId,chatperId);
                  ChapterService.getInstance().saveChapter(data,bookId,chatperId);

                  Bookmark bm = BookmarkDao.getBookmark(bookId);
                  //获取书签   判断书签指向的章节是否是当前章节如果不是则从章节头开始
                  int position = 0;
                  // bm.getChapterId() must be non-null here or equals throws. Example: a bookmark
                  // on chapter "12" at position 340 reopens "12" at 340, while loading "13" opens
                  // at 0.
                  if (bm != null &&  bm.getChapterId().equals(chatperId)){
                      position = bm.getPosition();
                  }
                  
                  // The view is told to open before either neighbouring chapter is requested.
                  baseView.openBook(chatperId,position);

                  // Neighbour ids go straight to getCacheChapter, which drops null or "0" ids, so
                  // no request is made for those.
                  JSONObject preChapterObject = JsonUtil.getJSONObject(chapterObject,"preChapter");
                  JSONObject nextChapterObject= JsonUtil.getJSONObject(chapterObject,"nextChapter");
                  String preChapterId = JsonUtil.getString(preChapterObject,"id");
                  String nextChapterId = JsonUtil.getString(nextChapterObject,"id");
       /**** 缓存下章请求****/
                  getCacheChapter(bookId,nextChapterId);
        /**** 缓存上章请求****/
                  getCacheChapter(bookId,preChapterId);



              }else{
                  ToastUtil.showToast(message);
              }

            }

            @Override
            public void onFail(String message) {
                // A fixed network-failure text is shown here instead of the failure message.
                ToastUtil.showToast("网络连接失败");
            }
        });
    }

    /**
     * Prefetches one chapter into the ChapterService store without touching the view. Only the
     * presence of a data object decides whether the reply is stored, under the id the server
     * reports. Failures are ignored.
     */
    public void getCacheChapter(final String bookId,String chapterId) {

        if (hasNoId(bookId) || hasNoId(chapterId)){
            return;
        }

        Map<String ,Object> paramMap = getParamMap();
        paramMap.put("bookId",bookId);

        paramMap.put("chapterId",chapterId);

        model.getChapter(NetApi.ANDROID_URL_BOOK_CHAPTER, paramMap, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

                int code = JsonUtil.getInt(jsonObject,"code");
                JSONObject data = JsonUtil.getJSONObject(jsonObject,"data");
                if (data == null){
                    return;
                }
               JSONObject chapterObject = JsonUtil.getJSONObject(data,"chapter");
               String chatperId = JsonUtil.getString(chapterObject,"id");

                ChapterService.getInstance().deleteChapterCache(bookId,chatperId);
                ChapterService.getInstance().saveChapter(data,bookId,chatperId);
            }

            @Override
            public void onFail(String message) {

            }
        });
    }

    /**
     * Reports the chapter being read, but only when both ids are real. The reply's code and
     * message are read, but nothing is shown or changed either way.
     */
    public void addReadRecord(final String bookId,String chapterId){
        if (hasNoId(bookId) || hasNoId(chapterId)){
            return;
        }
        Map<String ,Object> paramMap = getParamMap();
        paramMap.put("bookId",bookId);
        paramMap.put("chapterId",chapterId);
        model.updataReadRecord(NetApi.ANDROID_URL_READ_RECORD, paramMap, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                int code = JsonUtil.getInt(object,"code");
                String message = JsonUtil.getString(object,"message");
            }

            @Override
            public void onFail(String message) {

            }
        });

    }

    /**
     * Null and the string "0" both count as no id. For example, null and "0" give true, while "15"
     * gives false.
     */
    private boolean hasNoId(String id) {
        return id == null || id.equals("0");
    }

    /**
     * The data object is mapped by Gson onto Book and passed to the view's top window. A network
     * failure shows its message.
     */
    public void getShareBook(String bookId){
        Map<String ,Object> paramMap = getParamMap();
        paramMap.put("bookId",bookId);
        model.getShareBook(NetApi.ANDROID_URL_GET_SHARE_BOOK, paramMap, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {

                int code = JsonUtil.getInt(object,"code");
                String message = JsonUtil.getString(object,"message");

                JSONObject data = JsonUtil.getJSONObject(object,"data");
                // A failure reply carries no data, and the top menu keeps no share details.
                if (data == null){
                    return;
                }

                Gson gson = new Gson();
                Book book = gson.fromJson(data.toString(),Book.class);

                baseView.initReadTopWindow(book);
            }

            @Override
            public void onFail(String message) {
                ToastUtil.showToast(message);
            }
        });
    }

    /**
     * The raw data object reaches the view only when success is true, so a refused reply changes
     * nothing. A network failure also dismisses loading and shows its message.
     */
    public void getBookStatus(String bookId){
        Map<String ,Object> paramMap = getParamMap();
        paramMap.put("bookId",bookId);
        model.getBookStatus(NetApi.ANDROID_URL_BOOK_STATUS, paramMap, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                if(object == null){
                    return ;
                }

                boolean success = JsonUtil.getBoolean(object,"success");
                if (success){
                    JSONObject data = JsonUtil.getJSONObject(object,"data");
                    baseView.setBookStatus(data);
                }
            }

            @Override
            public void onFail(String message) {
                baseView.dimissLoading();
                ToastUtil.showToast(message);
            }
        });
    }

    /**
     * Loading is dismissed first on every reply, even a null one, and on network failure. So the
     * indicator is closed whichever way the request ends.
     */
    public void addBookShelf(String bookId){
        Map<String ,Object> paramMap = getParamMap();
        paramMap.put("bookId",bookId);
        model.addBookShelf(NetApi.ANDROID_URL_BOOK_SHELF_ADD, paramMap, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                baseView.dimissLoading();
                if(object == null){
                    return ;
                }

                boolean success = JsonUtil.getBoolean(object,"success");
                String message = JsonUtil.getString(object,"message");
                if (success){
                    baseView.collectSuccess();
                }else{
                    ToastUtil.showToast(message);
                }
            }


            @Override
            public void onFail(String message) {
                baseView.dimissLoading();
                ToastUtil.showToast(message);
            }
        });
    }

    /**
     * Sent through a new NetModel instead of the presenter's model. A refused reply and a network
     * failure both end in autoBuyFail, so the view needs only one failure handler.
     */
    public void setAutoBuy(String bookId, boolean open) {
        Map<String ,Object> paramMap = getParamMap();
        paramMap.put("bookId",bookId);
        // open goes into the map as a Boolean value.
        paramMap.put("open",open);

        new NetModel().doPost(NetApi.ANDROID_URL_AUTO_SUBSCRIBE, paramMap, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                boolean success = JsonUtil.getBoolean(object,"success");
                String message = JsonUtil.getString(object,"message");
                if(success){
                    JSONObject data = JsonUtil.getJSONObject(object,"data");
                    baseView.autoBuySuccess(data);
                }else {
                    ToastUtil.showToast(message);
                    baseView.autoBuyFail();
                }
            }

            @Override
            public void onFail(String message) {
                ToastUtil.showToast(message);
                baseView.autoBuyFail();
            }
        });
    }

    /**
     * A refused purchase passes the server's code to buyChapterFail. A network failure passes -1,
     * marking a failure that carried no server reply.
     */
    public void buyChapter(String chapterId, int price) {
        Map<String ,Object> paramMap = getParamMap();
        paramMap.put("chapterId",chapterId);
        paramMap.put("price",price);
        model.buyChapter(NetApi.ANDROID_URL_BUY_CHPATER, paramMap, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                boolean success = JsonUtil.getBoolean(object,"success");
                String message = JsonUtil.getString(object,"message");
                int code = JsonUtil.getInt(object,"code");
                if (success){
                    baseView.BuyChapterSucess();
                }
                else {
                    ToastUtil.showToast(message);
                    baseView.buyChapterFail(code);
                }
            }

            @Override
            public void onFail(String message) {
                ToastUtil.showToast(message);
                baseView.buyChapterFail(-1);
            }
        });
    }

    /**
     * Sends a new empty map rather than one from getParamMap.
     */
    public void getUserInfo() {
        model.getUserInfo(NetApi.ANDROID_URL_USER_INFO, new HashMap<String, Object>(16), new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                boolean success = JsonUtil.getBoolean(object,"success");
               String message =  JsonUtil.getString(object,"message");
                // On success the data object is mapped onto UserInfo and the application logs in.
                // Any unsuccessful reply logs out and refreshes the bookshelf. A network failure
                // changes nothing.
                if 	(success){
                    JSONObject data = JsonUtil.getJSONObject(object,"data");
                    Gson gson = new Gson();
                    UserInfo userInfo = gson.fromJson(data.toString(),UserInfo.class);
                    ReaderApplication.getInstance().login(userInfo);
                }else{
                    ReaderApplication.getInstance().logout();
                    ReaderApplication.getInstance().refreshBookShelf();
                }
            }

            @Override
            public void onFail(String message) {

            }
        });

    }
}
