/*
 * Base for presenters that talk to a network model: attachView stores the view, finds the hosting
 * Activity from it and creates the model through the subclass's getModel. detachView then drops
 * the view, clears the queued RxJava disposables and destroys the model. Subclasses call model
 * methods and report results through baseView between those two calls.
 */
package com.ixvatia.reader.mvp.base;

import android.app.Activity;
import android.support.annotation.CallSuper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.gson.Gson;
import com.ixvatia.reader.net.netmodel.BaseNetModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public abstract class BasePresenter<V extends IBaseView, M extends BaseNetModel> {
    /**
     * Collects the subscriptions passed to addDisposable so that detachView can clear them all at
     * once.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private WeakReference<V> weakReference;
    /**
     * Strong reference taken from weakReference when the view is attached; detachView sets it back
     * to null.
     */
    protected V baseView;
    public M model;
    protected Activity activity;
    private Gson gson = new Gson();
    protected final int GONE = View.GONE;
    protected final int VISIBLE = View.VISIBLE;
    protected final int INVISIBLE = View.INVISIBLE;


    /**
     * 将Disposable加入队列
     *
     * @param disposable
     */
    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /**
     * GSON转bean
     *
     * @param objJson
     * @param cls
     * @param <T>
     * @return
     */
    public <T> T convertBean(String objJson, Class<T> cls) {
        return gson.fromJson(objJson, cls);
    }

    @CallSuper
    public void attachView(V view) {
        weakReference = new WeakReference<V>(view);
        baseView = weakReference.get();
        // The Activity is found only for an Activity or a support Fragment view; for any other
        // view the field keeps its previous value.
        if (baseView instanceof Activity) {
            activity = (Activity) baseView;
        } else if (baseView instanceof Fragment) {
            activity = ((Fragment) baseView).getActivity();
        }
        model = getModel();
    }

    public Map getParamMap(){
        return new HashMap(16);
    }

    @CallSuper
    public void detachView() {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        baseView = null;
        disposables.clear();
        model.destroy();
        model = null;
    }

    public abstract M getModel();


}
