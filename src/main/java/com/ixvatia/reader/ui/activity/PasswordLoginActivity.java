/*
 * Runs a phone-and-password sign-in screen, and initView restores a remembered phone number. A tap
 * on the login button runs through input checks, the remember preference update, a loading
 * indicator and the agreement check, then sends an RSA-encrypted POST. The network callback closes
 * the loading view and re-enables the button; on a success flag it stores the returned user and
 * finishes with RESULT_OK. Other taps open the password-set screen or the agreement and privacy
 * web pages, and the view fields and click wiring come from PasswordLoginActivity_ViewBinding.
 */
package com.ixvatia.reader.ui.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.solviro.reader.config.ConfigService;
import com.ixvatia.reader.R;
import com.ixvatia.reader.ReaderApplication;
import com.ixvatia.reader.bean.UserInfo;
import com.ixvatia.reader.net.INetCallBack;
import com.ixvatia.reader.net.NetApi;
import com.ixvatia.reader.net.config.JsonUtil;
import com.ixvatia.reader.net.netmodel.NetModel;
import com.ixvatia.reader.ui.views.LoadView;
import com.ixvatia.reader.util.ActivityUtils;
import com.ixvatia.reader.util.RSAUtil;
import com.ixvatia.reader.util.ToastUtil;
import com.ixvatia.reader.util.Validation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PasswordLoginActivity extends BaseActivity {

    /**
     * Fields are package-private because the binding class in the same package assigns them
     * directly.
     */
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.cb_remember)
    CheckBox cbRemember;
    @BindView(R.id.tv_login_btn)
    TextView loginBtn;
    @BindView(R.id.load_view)
    LoadView loadView;
    @BindView(R.id.cb_agree)
    CheckBox cbAgree;

    @Override
    protected int getContentRes() {
        return R.layout.activity_password_login;
    }

    @Override
    protected void initData() {

    }

    /**
     * Only these four ids are wired to this method; the default branch covers any other id.
     */
    @OnClick({R.id.tv_set_password, R.id.tv_login_btn, R.id.tv_user_agreements, R.id.tv_privacy})
    void setOnViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_set_password:
                ActivityUtils.goPasswordSetActivity(this);
                break;
            case R.id.tv_login_btn:
                if (isInputRight()) {
                    // The remember preference is written before Login runs the agreement check, so
                    // it is updated even if login stops there.
                    if (cbRemember.isChecked()) {
                        ConfigService.saveValue("key_login_remember", etPhone.getText().toString());
                    } else {
                        ConfigService.remove("key_login_remember");
                    }
                    // Loading is shown here, so every exit from Login, including a refused
                    // agreement, has to dismiss it.
                    loadView.showLoading();
                    Login();
                }
                break;
            case R.id.tv_user_agreements:
                ActivityUtils.goWebViewActivity(this, NetApi.WEB_URL_USERAGREE, "用户协议");
                break;
            case R.id.tv_privacy:
                ActivityUtils.goWebViewActivity(this, NetApi.WEB_URL_PRIVACY, "隐私协议");
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView() {
        initTitle("密码登录");
        // TextUtils.isEmpty treats null and "" alike, so a missing stored value leaves the box
        // unchecked; any saved number checks the box and fills the phone field.
        String remember = ConfigService.getStringValue("key_login_remember");
        cbRemember.setChecked(!TextUtils.isEmpty(remember));
        etPhone.setText(remember);
    }

    private boolean isInputRight() {
        InputMethodManager imm = (InputMethodManager) PasswordLoginActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden on every attempt, whether or not the checks pass.
        imm.hideSoftInputFromWindow(etPassword.getWindowToken(), 0);
        String phoneNum = etPhone.getText().toString();
        String password = etPassword.getText().toString();
        // Checks run in order and stop at the first failure: empty phone, then empty password,
        // then format. Each tap therefore shows at most one toast.
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtil.showToast("请输入手机号");
            return false;
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast("请输入密码");
            return false;
        } else if (!Validation.mobileCheck(phoneNum)) {
            ToastUtil.showToast("请输入正确的手机号");
            return false;
        }
        return true;
    }

    /**
     * Shows its own toast on refusal, so the caller only has to close the loading view.
     */
    private boolean checkAgree() {
        if (cbAgree.isChecked()) {
            return true;
        } else {
            ToastUtil.showToast("请先同意“用户协议”和“隐私协议”");
            return false;
        }
    }

    private void Login() {
        if (!checkAgree()) {
            loadView.dimiss();
            return;
        }
        // Stays disabled until one of the callbacks re-enables it, so a second tap cannot send a
        // parallel request.
        loginBtn.setEnabled(false);
        String phone = etPhone.getText().toString();
        String password = etPassword.getText().toString();
        // Phone and password are both encrypted with the public key held by UserFixActivity before
        // being sent; the input fields still hold plain text.
        String encodePhone = RSAUtil.encrypt(phone, UserFixActivity.RSA_PUBLIC_KEY);
        String encodePassword = RSAUtil.encrypt(password, UserFixActivity.RSA_PUBLIC_KEY);
        // An initial capacity of 16 is well above the two entries added here, so the map does not
        // resize.
        Map<String, Object> params = new HashMap<>(16);
        params.put("account", encodePhone);
        params.put("password", encodePassword);
        new NetModel().doPost(NetApi.ANDROID_URL_PASSWORD_LOGIN, params, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                loadView.dimiss();
                loginBtn.setEnabled(true);
                // Login happens only when the success flag is true; otherwise the server's message
                // field is shown as is.
                if (JsonUtil.getBoolean(object, "success")) {
                    JSONObject json = JsonUtil.getJSONObject(object, "data");
                    // The data object is turned back into a string so Gson can map it onto
                    // UserInfo.
                    UserInfo userInfo = new Gson().fromJson(json.toString(), UserInfo.class);
                    ReaderApplication.getInstance().login(userInfo);
                    ToastUtil.showToast("登录成功");
                    // RESULT_OK tells the calling screen that login completed before this screen
                    // closes.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.showToast(JsonUtil.getString(object, "message"));
                }
            }

            @Override
            public void onFail(String error) {
                loadView.dimiss();
                loginBtn.setEnabled(true);
                ToastUtil.showToast(getString(R.string.net_error));
            }
        });
    }
}
