/*
 * Runs the set-password screen, which either recovers a password by phone while no user is cached
 * in UserDao, or sets a new one for the cached user. initView picks the mode, fills and locks the
 * phone field when logged in, and attaches text watchers that toggle the commit button. A commit
 * click passes isInputRight and then sends the code and RSA-encrypted fields to one of two
 * endpoints. Both callbacks hide the loader and re-enable the button. The verify-code button
 * starts a 59-second countdown held in timer, which onDestroy disposes.
 */
package com.ixvatia.reader.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixvatia.reader.R;
import com.ixvatia.reader.bean.UserInfo;
import com.ixvatia.reader.dao.UserDao;
import com.ixvatia.reader.net.INetCallBack;
import com.ixvatia.reader.net.NetApi;
import com.ixvatia.reader.net.config.JsonUtil;
import com.ixvatia.reader.net.netmodel.NetModel;
import com.ixvatia.reader.ui.views.LoadView;
import com.ixvatia.reader.util.RSAUtil;
import com.ixvatia.reader.util.ToastUtil;
import com.ixvatia.reader.util.Validation;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class PasswordSetActivity extends BaseActivity {


    /**
     * These fields are assigned from the matching layout ids by PasswordSetActivity_ViewBinding,
     * and its unbind sets them back to null.
     */
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_verify)
    EditText etVerify;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.et_password_again)
    EditText etPasswordAgain;
    /**
     * Verify-code button: it is disabled from the moment a code is requested until the countdown
     * reaches zero.
     */
    @BindView(R.id.tv_verify_code)
    TextView tvGetCode;
    /**
     * Commit button: the text watchers switch its enabled and selected state together, and it is
     * also disabled while a submit request is in flight.
     */
    @BindView(R.id.tv_commit_btn)
    TextView tvCommit;
    @BindView(R.id.load_view)
    LoadView loadView;

    @Override
    protected int getContentRes() {
        return R.layout.activity_password_set;
    }

    @Override
    protected void initData() {

    }

    /**
     * Routes both buttons and chooses the commit mode from whether UserDao holds a UserInfo at
     * click time.
     */
    @OnClick({R.id.tv_commit_btn, R.id.tv_verify_code})
    void setViewClick(View view){
        switch (view.getId()) {
            case R.id.tv_commit_btn:
                // With no cached user, the phone number must be validated too. When logged in, the
                // phone check is skipped because initView filled and locked that field.
                if (UserDao.getInstance().getUserInfo() == null){
                    //手机号找回密码
                    if (isInputRight(true)){
                        // Disabling before the request stops a second tap from sending a
                        // duplicate. Each callback of the request turns the button back on.
                        tvCommit.setEnabled(false);
                        loadView.showLoading();
                        findBackPassword();
                    } else {
                        return;
                    }
                } else {
                    //已经登录情况下，修改密码
                    if (isInputRight(false)) {
                        tvCommit.setEnabled(false);
                        loadView.showLoading();
                        commitPassword();
                    }
                } break;

            case R.id.tv_verify_code:
                // Only emptiness is checked before a code is requested. The phone format is
                // checked on submit, and only in recovery mode.
                if (TextUtils.isEmpty(etPhone.getText().toString())){
                    ToastUtil.showToast("请输入手机号");
                    return;
                }
                getVerifyCode();
                break;

        }
    }

    /**
     * Hides the keyboard first, then checks the fields in a fixed order, and the first failure
     * shows one toast and returns false. For example, an empty code together with mismatched
     * passwords reports only the missing code.
     */
    private boolean isInputRight(boolean checkPhone) {
        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(etPasswordAgain.getWindowToken(), 0);

        String verifyCode = etVerify.getText().toString();
        String password = etPassword.getText().toString();
        String passwordAgain = etPasswordAgain.getText().toString();
        if (checkPhone){
            String phone = etPhone.getText().toString();
            if (TextUtils.isEmpty(phone)){
                ToastUtil.showToast("请输入手机号");
                return false;
            }
            if (!Validation.mobileCheck(phone)){
                ToastUtil.showToast("请输入正确的手机号");
                return false;
            }
        }

        if (TextUtils.isEmpty(verifyCode)){
            ToastUtil.showToast("请输入验证码");
            return false;
        }

        if (TextUtils.isEmpty(password)){
            ToastUtil.showToast("请输入密码");
            return false;
        }

        // An exact string comparison, so a filled password with an empty repeat field fails here,
        // not at the emptiness check above.
        if (!password.equals(passwordAgain)){
            ToastUtil.showToast("密码设置不一致");
            return false;
        }

        return true;
    }

    /**
     * Reads the fields again after validation and encrypts the phone and both passwords with the
     * public key from UserFixActivity. The verification code is sent unencrypted.
     */
    private void findBackPassword(){
        String verifyCode = etVerify.getText().toString();
        String phone = etPhone.getText().toString();
        String password = etPassword.getText().toString();
        String passwordAgain = etPasswordAgain.getText().toString();

        phone = RSAUtil.encrypt(phone,UserFixActivity.RSA_PUBLIC_KEY);
        password = RSAUtil.encrypt(password,UserFixActivity.RSA_PUBLIC_KEY);
        passwordAgain = RSAUtil.encrypt(passwordAgain,UserFixActivity.RSA_PUBLIC_KEY);

        Map<String, Object> map = new HashMap<>(16);
        map.put("mobile", phone);
        map.put("code", verifyCode);
        map.put("password", password);
        map.put("repeatPassword", passwordAgain);
        // Success or failure is read from the response's "success" flag. A network failure ignores
        // its message and shows the generic net_error string.
        new NetModel().doPost(NetApi.ANDROID_URL_USER_FORGET_PASSWORD, map, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                loadView.dimiss();
                tvCommit.setEnabled(true);
                boolean success = JsonUtil.getBoolean(data, "success");
                String msg = JsonUtil.getString(data, "message");
                // The screen closes only on success, and the server's message is shown in either
                // case.
                if (success){
                    finish();
                }
                ToastUtil.showToast(msg);
            }

            @Override
            public void onFail(String msg) {
                loadView.dimiss();
                tvCommit.setEnabled(true);
                ToastUtil.showToast(getString(R.string.net_error));
            }
        });
    }

    /**
     * Unlike recovery, no mobile field is sent.
     */
    private void commitPassword(){
        String verifyCode = etVerify.getText().toString();
        String password = etPassword.getText().toString();
        String passwordAgain = etPasswordAgain.getText().toString();

        password = RSAUtil.encrypt(password,UserFixActivity.RSA_PUBLIC_KEY);
        passwordAgain = RSAUtil.encrypt(passwordAgain,UserFixActivity.RSA_PUBLIC_KEY);

        Map<String, Object> map = new HashMap<>(16);
        map.put("code", verifyCode);
        map.put("password", password);
        map.put("repeatPassword", passwordAgain);
        new NetModel().doPost(NetApi.ANDROID_URL_USER_PASSWORD_SETTING, map, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                loadView.dimiss();
                tvCommit.setEnabled(true);
                boolean success = JsonUtil.getBoolean(data, "success");
                String msg = JsonUtil.getString(data, "message");
                if (success){
                    // Updates the cached user object, so later reads through UserDao report that a
                    // password exists.
                    UserDao.getInstance().getUserInfo().setHasPassword(true);
                    finish();
                }
                ToastUtil.showToast(msg);
            }

            @Override
            public void onFail(String msg) {
                loadView.dimiss();
                tvCommit.setEnabled(true);
                ToastUtil.showToast(getString(R.string.net_error));
            }
        });
    }

    /**
     * Commit starts disabled and stays so until the watchers see the needed fields filled.
     */
    @Override
    protected void initView() {
        initTitle("设置密码");
        tvCommit.setEnabled(false);
        tvCommit.setSelected(false);
        UserInfo userInfo = UserDao.getInstance().getUserInfo();
        if (userInfo != null) {
            etPhone.setEnabled(false);
            etPhone.setText(userInfo.getMobile());
            // No phone watcher is added because the field is locked. The password watchers still
            // require etPhone to be non-empty, which holds because it was just filled with the
            // stored mobile.
            addTextChangeListener(false);
        } else {
            etPhone.setEnabled(true);
            etPhone.setText("");
            addTextChangeListener(true);
        }
    }

    /**
     * Each watcher enables commit only when its own field and the other two of phone, password and
     * repeat are all non-empty. The code field is not watched, so commit can be enabled with an
     * empty code, and isInputRight rejects that case on click. For example, typing the repeat
     * password last, with phone and password filled, enables the button.
     */
    private void addTextChangeListener(boolean watchPhone) {
        if (watchPhone) {
            etPhone.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() != 0 && etPassword.getText().toString().length() != 0 && etPasswordAgain.getText().toString().length() != 0) {
                        tvCommit.setEnabled(true);
                        tvCommit.setSelected(true);
                    } else {
                        tvCommit.setEnabled(false);
                        tvCommit.setSelected(false);
                    }
                }
            });
        }

        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() != 0 && etPhone.getText().toString().length() != 0 && etPasswordAgain.getText().toString().length() != 0) {
                    tvCommit.setEnabled(true);
                    tvCommit.setSelected(true);
                } else {
                    tvCommit.setEnabled(false);
                    tvCommit.setSelected(false);
                }
            }
        });
        etPasswordAgain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() != 0 && etPhone.getText().toString().length() != 0 && etPassword.getText().toString().length() != 0) {
                    tvCommit.setEnabled(true);
                    tvCommit.setSelected(true);
                } else {
                    tvCommit.setEnabled(false);
                    tvCommit.setSelected(false);
                }
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode() {
        // The button is disabled and the countdown started before the request is sent, so the
        // 59-second wait runs whatever the reply is.
        tvGetCode.setEnabled(false);
        TimeCountDown(59);
        // In logged-in mode this encrypts the stored mobile that initView placed in the locked
        // field.
        String encodePhone = RSAUtil.encrypt(etPhone.getText().toString(),UserFixActivity.RSA_PUBLIC_KEY);
        Map<String, Object> map = new HashMap<>(16);
        map.put("mobile", encodePhone);
        new NetModel().doGet(NetApi.ANDROID_URL_LOGIN_VERIFY_CODE, map, new INetCallBack<JSONObject>() {
            /**
             * 请求成功的回调
             */
            @Override
            public void onSuccess(JSONObject data) {
                boolean success = JsonUtil.getBoolean(data, "success");
                if (success) {
                    ToastUtil.showToast("验证码已发送，请注意查收");
                } else {
                    ToastUtil.showToast(JsonUtil.getString(data, "message"));
                }
            }

            /**
             * 请求失败的回调
             */
            @Override
            public void onFail(String msg) {
                // This path shows the raw failure message, while the submit paths show the generic
                // net_error string instead.
                Log.w("Login", msg);
                ToastUtil.showToast(msg);
            }
        });
    }

    /**
     * Holds the countdown subscription so onDestroy can stop it. Each new request replaces it, but
     * the button stays disabled until the previous countdown ends.
     */
    private Disposable timer;//计时器

    /**
     * 计时器,重新获取验证码前的倒计时
     */
    private void TimeCountDown(int timeLong) {
        // interval emits 0, 1, 2 and so on each second, starting at once. take(timeLong + 1) keeps
        // 60 ticks for 59, and ticks are delivered on the main thread because the handler touches
        // views.
        timer = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(timeLong + 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Remaining seconds: tick 0 shows 59 and tick 59 shows 0, where the button
                        // is re-enabled and its label reset.
                        int time = (int) (timeLong - aLong);
                        tvGetCode.setText(time + "s重新获取");
                        if (time == 0) {
                            tvGetCode.setEnabled(true);
                            tvGetCode.setText("获取验证码");
                        }
                    }
                });
    }

    /**
     * Disposing stops further ticks from writing to tvGetCode after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.dispose();
        }
    }
}
