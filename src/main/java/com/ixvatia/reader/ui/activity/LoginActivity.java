/*
 * Login screen that signs users in by phone and SMS code, by QQ through the Tencent SDK, or by
 * WeChat, and hands each path to a LoginPresenter that reports back through ILoginView. Phone
 * login checks the input and the agreement box, may remember the number, then disables the button
 * and shows a spinner until verifyCodeBack. The WeChat authorization code arrives through a
 * broadcast receiver registered in initView and goes to presenter.getAccessToken; weixinCallback
 * then starts thirdLogin. QQ results arrive through onActivityResult into MyQqUiListener. A
 * successful callback, or RESULT_OK from the password screen, finishes the activity.
 */
package com.ixvatia.reader.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.solviro.reader.config.ConfigService;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.ixvatia.reader.R;
import com.ixvatia.reader.mvp.login.ILoginView;
import com.ixvatia.reader.mvp.login.LoginPresenter;
import com.ixvatia.reader.net.NetApi;
import com.ixvatia.reader.net.config.Constants;
import com.ixvatia.reader.net.config.JsonUtil;
import com.ixvatia.reader.ui.views.LoadView;
import com.ixvatia.reader.util.ActivityUtils;
import com.ixvatia.reader.util.StringUtil;
import com.ixvatia.reader.util.ToastUtil;
import com.ixvatia.reader.util.Validation;
import com.ixvatia.reader.util.WeiXinUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements ILoginView {

    @BindView(R.id.ll_password)
    View layoutPassword;
    @BindView(R.id.ll_code)
    View layoutCode;
    @BindView(R.id.cb_remember)
    CheckBox cbRemember;
    @BindView(R.id.load_view)
    LoadView loadView;

    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_verify)
    EditText etVerify;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.tv_verify_code)
    TextView tvVerifyCode;
    @BindView(R.id.tv_set_password)
    TextView tvSetPassword;

    @BindView(R.id.cb_agree)
    CheckBox cbAgree;
    @BindView(R.id.tv_login_btn)
    TextView loginBtn;

    LoginPresenter presenter;

    /**
     * Login kinds; the QQ and WX values are passed to presenter.thirdLogin to tell the two
     * third-party logins apart.
     */
    private final int TYPE_LOGIN_CODE = 0;
    private final int TYPE_LOGIN_PASSWORD = 1;
    private final int TYPE_LOGIN_QQ = 2;
    private final int TYPE_LOGIN_WX = 3;
    private int loginType = TYPE_LOGIN_CODE;
    /**
     * Subscription for the verify-code countdown, kept so onDestroy can dispose it.
     */
    private Disposable timer;
    /**
     * Request code for the password login screen, matched in onActivityResult to finish on
     * RESULT_OK.
     */
    private int REQUEST_PASSWORD_LOGIN = 1001;

    @OnClick({R.id.iv_qq, R.id.tv_privacy, R.id.iv_wx, R.id.tv_verify_code, R.id.tv_user_agreements, R.id.tv_login_btn, R.id.iv_password})
    void setOnViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_password:
                ActivityUtils.goPasswordLoginActivity(this, REQUEST_PASSWORD_LOGIN);
                break;
            case R.id.iv_wx:
                if (!checkAgree()) {
                    return;
                }
                if (weiXinUtil.isWXAppInstalledAndSupported()) {
                    weiXinUtil.sendAuth();
                } else {
                    Toast.makeText(LoginActivity.this, "尚未安装微信", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_qq:
                if (!checkAgree()) {
                    return;
                }
                // With a valid session the tap logs out instead, so a tap after a completed QQ
                // login clears that session.
                if (!tencent.isSessionValid()) {
                    tencent.login(this, "all", qqLoginListener);
                } else {
                    tencent.logout(this);
                }
                break;
            case R.id.tv_login_btn:
                if (!isInputRight()) {
                    return;
                }
                if (!checkAgree()) {
                    return;
                }
                // The number is saved only when the box is checked; otherwise the saved key is
                // removed, so initView leaves the field empty next time.
                if (cbRemember.isChecked()) {
                    ConfigService.saveValue("key_login_remember", etPhone.getText().toString());
                } else {
                    ConfigService.remove("key_login_remember");
                }
                // The button stays disabled, and the spinner visible, until verifyCodeBack
                // re-enables it, which blocks duplicate submissions.
                loginBtn.setEnabled(false);
                loadView.showLoading();
                presenter.verifyCodeLogin(etPhone.getText().toString(), etVerify.getText().toString());
                break;
            case R.id.tv_user_agreements:
                ActivityUtils.goWebViewActivity(this, NetApi.WEB_URL_USERAGREE, "用户协议");
                break;
            case R.id.tv_privacy:
                ActivityUtils.goWebViewActivity(this, NetApi.WEB_URL_PRIVACY, "隐私协议");
                break;
            case R.id.tv_verify_code:
                String phone = etPhone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast("请输入手机号");
                    return;
                }
                // The code request checks only for 11 characters, not Validation.mobileCheck as
                // isInputRight does, then disables the button for the countdown.
                if (phone.length() != 11) {
                    ToastUtil.showToast("请输入正确的手机号");
                    return;
                }

                presenter.getVerifyCode(phone);
                tvVerifyCode.setEnabled(false);
                TimeCountDown(59);
                break;
            default:
                break;
        }
    }

    WeiXinUtil weiXinUtil;
    private Tencent tencent; //qq授权

    @Override
    protected void initView() {
        // Registration with WeChat happens before the receiver is set up so that sendAuth can work
        // on the first tap.
        weiXinUtil = new WeiXinUtil(this);
        weiXinUtil.regToWx();
        IntentFilter weixinLogin = new IntentFilter();
        weixinLogin.addAction(WeiXinUtil.action);
        // The receiver stays registered for the activity's lifetime and is removed in onDestroy.
        registerReceiver(weixinReceiver, weixinLogin);

        //初始化QQ 授权登录
        tencent = Tencent.createInstance(Constants.QQ_APP_ID, getApplicationContext());

        // The remember box is checked only when a saved number exists, matching the save or remove
        // done on a login tap.
        String phone = ConfigService.getStringValue("key_login_remember");
        cbRemember.setChecked(!TextUtils.isEmpty(phone));
        etPhone.setText(phone);

        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The code button turns blue once the phone field has any text and grey when it is
                // empty; this changes only the color, not whether it is enabled.
                if (s.length() > 0) {
                    tvVerifyCode.setTextColor(Color.parseColor("#67A1EC"));
                } else {
                    tvVerifyCode.setTextColor(Color.parseColor("#999999"));
                }
            }

        });

    }

    private BroadcastReceiver weixinReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the "weixinCode" extra from the WeChat broadcast and has the presenter
            // exchange it for an access token.
            String code = intent.getStringExtra("weixinCode");
            presenter.getAccessToken(code);
        }
    };

    /**
     * Shows the code or the password layout according to loginType; the QQ and WX values leave
     * visibility unchanged.
     */
    private void setLoginLayout() {
        if (loginType == TYPE_LOGIN_CODE) {
            layoutCode.setVisibility(View.VISIBLE);
            layoutPassword.setVisibility(View.GONE);
            tvSetPassword.setVisibility(View.GONE);
        } else if (loginType == TYPE_LOGIN_PASSWORD) {
            layoutCode.setVisibility(View.GONE);
            layoutPassword.setVisibility(View.VISIBLE);
            tvSetPassword.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks run in order (empty phone, empty code, then mobileCheck), and only the first
     * failure's toast is shown.
     */
    private boolean isInputRight() {
        String phone = etPhone.getText().toString();
        String verify = etVerify.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast("请输入手机号");
            return false;
        }
        if (TextUtils.isEmpty(verify)) {
            ToastUtil.showToast("请输入验证码");
            return false;
        }

        if (Validation.mobileCheck(phone)) {
            return true;
        } else {
            ToastUtil.showToast("请输入正确的手机号");
            return false;
        }

    }

    @Override
    protected void initData() {
        // Every click, broadcast and SDK callback path calls presenter, so it has to be attached
        // before those can fire.
        presenter = new LoginPresenter();
        presenter.attachView(this);

    }

    //检测复选框
    private boolean checkAgree() {
        if (cbAgree.isChecked()) {
            return true;
        }
        ToastUtil.showToast("请先同意“用户协议”和“隐私协议”");
        return false;
    }

    @Override
    public void weixinCallback(String openId, String unionId) {
        // The WeChat login passes unionId first and openId second, unlike the QQ call, which
        // passes the access token and null.
        presenter.thirdLogin(unionId, openId, TYPE_LOGIN_WX);
    }

    @Override
    public void verifyCodeBack(boolean isSuccess) {
        // The spinner and button are restored whatever the result; only success closes the screen.
        loadView.dimiss();
        loginBtn.setEnabled(true);
        if (isSuccess) {
            finish();
        }
    }

    @Override
    public void thirdLoginBack(boolean isSuccess) {
        if (isSuccess) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The two listed request codes are forwarded to the Tencent SDK, which reports to
        // qqLoginListener; any other code finishes only on a password-login RESULT_OK.
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
        } else if (requestCode == REQUEST_PASSWORD_LOGIN && resultCode == RESULT_OK) {
            finish();
        }

    }

    private MyQqUiListener qqLoginListener = new MyQqUiListener();

    public class MyQqUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            // Parses the SDK response into token, expiry and openid and sets them on the Tencent
            // instance before fetching user info with them.
            JSONObject json = JsonUtil.getJSONObject(response.toString());
            final String access_token = JsonUtil.getString(json, "access_token");
            String expires_in = JsonUtil.getString(json, "expires_in");
            String openId = JsonUtil.getString(json, "openid");
            tencent.setAccessToken(access_token, expires_in);
            if (!StringUtil.isNull(access_token) && !StringUtil.isNull(expires_in)) {
                tencent.setAccessToken(access_token, expires_in);
            }
            // The openid is set only when present, so an empty one keeps the previous value.
            if (!StringUtil.isNull(openId)) {
                tencent.setOpenId(openId);
            }

            // Requests the QQ user profile with the token; a "ret" of 0 starts thirdLogin with the
            // access token, and any other code shows the server's "msg".
            UserInfo userInfo = new UserInfo(LoginActivity.this, tencent.getQQToken());
            userInfo.getUserInfo(new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    JSONObject jsonObject = JsonUtil.getJSONObject(response.toString());
                    int code = JsonUtil.getInt(jsonObject, "ret");
                    if (code == 0) {
                        presenter.thirdLogin(access_token, null, TYPE_LOGIN_QQ);
                    } else {
                        String errorMsg = JsonUtil.getString(jsonObject, "msg");
                        ToastUtil.showToast(errorMsg);
                    }
                }

                @Override
                public void onError(UiError uiError) {
                    ToastUtil.showToast("登录失败，获取用户信息出错." + uiError.errorMessage);
                }

                @Override
                public void onCancel() {

                }
            });
        }

        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {

        }
    }


    private void TimeCountDown(final int timeLong) {

        // interval emits 0, 1, 2 and so on, first at once and then every second. take(timeLong +
        // 1) stops after the tick where time reaches 0. With 59 the label runs 59s to 1s, then at
        // tick 59 the button is re-enabled and its text reset, about 59 seconds after the tap.
        timer = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(timeLong + 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        int time = (int) (timeLong - aLong);
                        tvVerifyCode.setText(time + "s重新获取");
                        if (time == 0) {
                            tvVerifyCode.setEnabled(true);
                            tvVerifyCode.setText("获取验证码");
                        }
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops further ticks, so the countdown never touches views after the activity
        // is destroyed.
        if (timer != null) {
            timer.dispose();
        }
        // Matches registerReceiver in initView.
        unregisterReceiver(weixinReceiver);
    }

    @Override
    protected int getContentRes() {
        // The layout that BaseActivity inflates for this screen, which holds the views bound
        // above.
        return R.layout.activity_login;
    }


}
