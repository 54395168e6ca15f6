/*
 * Gives support-library fragments one setup path. onCreateView inflates the subclass layout, binds
 * its views and calls initView and initData, then registers with the default EventBus. Because
 * registration runs after initView, a subclass can clear enableEventBus there to opt out.
 * onDestroy tears down in turn: it drops pending replies through netModel, unbinds the views and
 * unregisters from EventBus. Helpers check the login state, open the login screen and size a
 * status bar spacer.
 */
package com.ixvatia.reader.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solviro.reader.config.ConfigService;
import com.ixvatia.reader.ReaderApplication;
import com.ixvatia.reader.dao.MessageEvent;
import com.ixvatia.reader.net.config.Constants;
import com.ixvatia.reader.net.netmodel.NetModel;
import com.ixvatia.reader.util.ActivityUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment {
    Activity activity;
    /**
     * Read only once, right after initView, so a change made later has no effect.
     */
    protected boolean enableEventBus = true;
    Unbinder bind;
    View rootView;
    /** Sends the subclasses' requests, so that onDestroy can drop the replies still to come. */
    protected NetModel netModel=new NetModel();
    /**
     * Request code handed to the login screen so that its result can be matched to this request.
     */
    private int REQUEST_LOGIN_CODE=100;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView=inflater.inflate(getContentRes(),container,false);
        bind = ButterKnife.bind(this, rootView);
        // Stored before initView and initData so that subclass setup can use activity.
        activity=getActivity();
        initView();
        initData();
        eventBusRegister();
        return rootView;
    }

    protected abstract int getContentRes();

    protected abstract void initView();

    protected abstract void initData();

    private void eventBusRegister() {
        // A view built again for the same fragment (it stays registered until onDestroy) must
        // not register twice.
        if (enableEventBus && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    /**
     * 检查用户是否有登录
     * @return
     */
    public boolean isLogin() {
        return ReaderApplication.getInstance().isLogin();
    }

    /**
     * 跳转到登陆界面
     */
    public void toLogin(){
        ActivityUtils.goLoginActivity(getActivity(),REQUEST_LOGIN_CODE);
    }

    /**
     * 调整顶部空间，比如界面中含有tab栏，就需要向下移动避免和状态栏重叠
     * @param view
     */
    public void setStatusBarHeight(View view){
        // The height comes from a stored config value. The view's layout params are replaced
        // whole, so any margins or weight set in XML are dropped and the width becomes
        // MATCH_PARENT.
        int statusBarHeight= ConfigService.getIntValue(Constants.KEY_STATUS_BAR_HEIGHT);
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,statusBarHeight);
        view.setLayoutParams(layoutParams);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The views are unbound here, so a reply still to come must not reach them.
        netModel.destroy();
        bind.unbind();
        EventBus.getDefault().unregister(this);
    }

}
