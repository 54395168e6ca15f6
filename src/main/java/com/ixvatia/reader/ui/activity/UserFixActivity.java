/*
 * Edits one account field, chosen by the "fixName" intent extra: "nickname" shows the nickname
 * panel and "bindPhone" shows the phone-and-code panel. initView picks the panel and attaches a
 * TextWatcher that enables the commit button only for long enough input. setOnClick routes commit
 * to fixNickName or bindPhone, and the code button to getVerifyCode. The phone number is
 * RSA-encrypted before it is sent, and a successful commit updates the user info cached in
 * UserDao. A one-second countdown locks the send-code button and is disposed in onDestroy.
 */
package com.ixvatia.reader.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixvatia.reader.R;
import com.ixvatia.reader.dao.UserDao;
import com.ixvatia.reader.net.INetCallBack;
import com.ixvatia.reader.net.NetApi;
import com.ixvatia.reader.net.config.JsonUtil;
import com.ixvatia.reader.net.netmodel.NetModel;
import com.ixvatia.reader.util.RSAUtil;
import com.ixvatia.reader.util.StringUtil;
import com.ixvatia.reader.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class UserFixActivity extends BaseActivity {
    /**
     * Public key used to encrypt the phone number before sending, both for the code request and
     * for binding. The password screens encrypt with it too.
     */
    static final String RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCrIqFb8i6Qw9ETZilOQNP8eTdV0UJm1ToOa5G146lF/Ik14ZNwx0hmdK4a8X35DAa2fmYlZD5Jt+1qzh6GsHI6n119NSQgH5QKaQ0RKeDxkJux/RZv0bcEE9dqP0erX2DtMJ46Rt5eT2Qnp7myTUF57+4+d6LEX0bObQ5BdrGWgwIDAQAB";

    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_verify)
    EditText etCode;
    @BindView(R.id.tv_commit_btn)
    TextView tvCommit;
    @BindView(R.id.tv_verify_code)
    TextView tvSendCode;
    @BindView(R.id.ll_bind_phone)
    View llBindPhone;
    @BindView(R.id.ll_nickname)
    View llNickname;
    @BindView(R.id.et_nickname)
    EditText etNickname;

    /**
     * One handler serves both buttons; the send-code branch only rejects an empty phone field,
     * with no length check.
     */
    @OnClick({R.id.tv_verify_code, R.id.tv_commit_btn})
    void setOnClick(View v) {
        switch (v.getId()) {
            case R.id.tv_verify_code:
                if (TextUtils.isEmpty(etPhone.getText().toString())) {
                    ToastUtil.showToast("请输入手机号");
                } else {
                    getVerifyCode();
                }
                break;
            case R.id.tv_commit_btn:
                // fixName must have come from the intent in initView; for any value other than the
                // two names, commit only hides the keyboard.
                if (fixName.equals("nickname")) {
                    fixNickName();
                } else if (fixName.equals("bindPhone")) {
                    bindPhone();
                }
                // Runs on both branches right after the request is sent, without waiting for the
                // response.
                hideKeyBoard();
                break;
        }
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_user_fix;
    }

    @Override
    protected void initView() {
        fixName = getIntent().getStringExtra("fixName");
        // Commit starts disabled until a watcher enables it; the selected state moves together
        // with enabled so the button's look follows.
        tvCommit.setSelected(false);
        tvCommit.setEnabled(false);
        if (fixName.equals("nickname")) {
            initTitle("修改昵称");
            llNickname.setVisibility(View.VISIBLE);
            llBindPhone.setVisibility(View.GONE);
            etNickname.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Needs at least two characters: "a" keeps commit disabled and "ab" enables
                    // it.
                    if (!TextUtils.isEmpty(s) && s.length() > 1) {
                        tvCommit.setEnabled(true);
                        tvCommit.setSelected(true);
                    } else {
                        tvCommit.setEnabled(false);
                        tvCommit.setSelected(false);
                    }
                }
            });
        } else if (fixName.equals("bindPhone")) {
            initTitle("绑定手机");
            llBindPhone.setVisibility(View.VISIBLE);
            llNickname.setVisibility(View.GONE);
            etCode.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The check runs only when the code text changes: an 11-digit phone with a
                    // 4-digit code enables commit, while a 10-digit phone or a 3-digit code does
                    // not.
                    if (etPhone.getText().length() > 10 && s.length() > 3) {
                        tvCommit.setEnabled(true);
                        tvCommit.setSelected(true);
                    } else {
                        tvCommit.setEnabled(false);
                        tvCommit.setSelected(false);
                    }
                }
            });
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * Holds "nickname" or "bindPhone"; initView picks the panel by it and setOnClick the commit
     * action.
     */
    private String fixName;

    private void fixNickName() {
        String userName = etNickname.getText().toString();
        // The StringUtil checks stop the request before anything is sent, each with its own toast.
        if (StringUtil.isNull(userName)) {
            ToastUtil.showToast("请输入昵称");
            return;
        }
        if (!StringUtil.checkNickname(userName)) {
            ToastUtil.showToast("昵称中不能包含特殊字符或为纯数字");
            return;
        }
        Map<String, Object> map = new HashMap<>(16);
        map.put("userName", userName);
        new NetModel().doPost(NetApi.ANDROID_URL_USER_FIX_NICKNAME, map, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject js) {
                boolean success = JsonUtil.getBoolean(js, "success");
                String message = JsonUtil.getString(js, "message");
                // On success the screen closes and the cached name is updated; the server message
                // is toasted whether or not it succeeded.
                if (success) {
                    finish();
                    UserDao.getInstance().getUserInfo().setName(userName);
                }
                ToastUtil.showToast(message);
            }

            @Override
            public void onFail(String failMsg) {
                ToastUtil.showToast(failMsg);
            }
        });
    }

    private void bindPhone() {
        // Kept final so that the success callback can store the plain number locally.
        final String phone = etPhone.getText().toString();
        String code = etCode.getText().toString();
        if (StringUtil.isNull(phone)) {
            ToastUtil.showToast("请输入手机号");
            return;
        }
        if (StringUtil.isNull(code)) {
            ToastUtil.showToast("请输入验证码");
            return;
        }
        // Only the phone number is encrypted; the code is sent as typed.
        String encryptPhone = RSAUtil.encrypt(phone, RSA_PUBLIC_KEY);

        Map<String, Object> map = new HashMap<>(16);
        map.put("mobile", encryptPhone);
        map.put("code", code);
        new NetModel().doPost(NetApi.ANDROID_URL_USER_BIND_MOBILE, map, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject js) {
                if (JsonUtil.getBoolean(js, "success")) {
                    // 更新本地信息
                    UserDao.getInstance().getUserInfo().setMobile(phone);
                    // Success closes the screen without a toast; only a failed bind shows the
                    // server's message.
                    finish();
                } else {
                    ToastUtil.showToast(JsonUtil.getString(js, "message"));
                }
            }

            @Override
            public void onFail(String failMsg) {
                ToastUtil.showToast(failMsg);
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode() {
        //设置是否可点击
        tvSendCode.setEnabled(false);
        //倒计时
        TimeCountDown(59);

        // The button was disabled and the countdown started before this request, so it stays
        // locked for the full countdown even if the request fails.
        String encryptPhone = RSAUtil.encrypt(etPhone.getText().toString(), RSA_PUBLIC_KEY);
        Map<String, Object> map = new HashMap<>(16);
        map.put("mobile", encryptPhone);
        new NetModel().doGet(NetApi.ANDROID_URL_LOGIN_VERIFY_CODE, map, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject js) {
                if (JsonUtil.getBoolean(js, "success")) {
                    ToastUtil.showToast("验证码已发送，请注意查收");
                } else {
                    ToastUtil.showToast(JsonUtil.getString(js, "message"));
                }
            }

            @Override
            public void onFail(String failMsg) {
                // Failures are both logged under the "Login" tag and toasted.
                Log.w("Login", failMsg);
                ToastUtil.showToast(failMsg);
            }
        });
    }

    /**
     * Holds the running countdown's subscription so onDestroy can stop ticks that would update
     * views after the screen is gone.
     */
    private Disposable timer;

    /**
     * 倒计时方法
     *
     * @param timeLong 倒数秒数
     */
    private void TimeCountDown(final int timeLong) {
        // interval emits 0, 1, 2… with the first tick at once; take(timeLong + 1) keeps timeLong +
        // 1 ticks, so 59 shows 59s down to 0s over 59 seconds. Ticks are observed on the main
        // thread because they change the button.
        timer = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(timeLong + 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // The remaining seconds are timeLong minus the tick index: tick 0 gives 59
                        // and tick 59 gives 0.
                        int time = (int) (timeLong - aLong);
                        tvSendCode.setText(time + "s重新获取");
                        // At zero the "0s" text is replaced at once and the button can be tapped
                        // again.
                        if (time == 0) {
                            tvSendCode.setEnabled(true);
                            tvSendCode.setText("获取验证码");
                        }
                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is null when no code was ever requested.
        if (timer != null) {
            timer.dispose();
        }
    }
}
