package com.ixvatia.reader.net.netmodel;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ixvatia.reader.net.INetCallBack;

import org.json.JSONObject;

/**
 * The model the screens create on the spot (new NetModel().doGet(...)). The application also
 * registers one as its ActivityLifecycleCallbacks; that happens before ConfigService.init, so the
 * constructor touches nothing. Pending callbacks belong to the instance that made the request and
 * are dropped by destroy(); the lifecycle hooks keep no state.
 */
public class NetModel extends BaseNetModel implements Application.ActivityLifecycleCallbacks {

    public NetModel() {
    }

    /**
     * GET without parameters.
     */
    public void doGet(String url, INetCallBack<JSONObject> callBack) {
        doGet(url, null, callBack);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
