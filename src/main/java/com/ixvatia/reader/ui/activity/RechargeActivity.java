/*
 * Lets the user pick a top-up amount from a grid or type one, choose WeChat or Alipay, and start
 * payment. initData fetches the amount grades and ratio; the grades fill the adapter, and the
 * grade marked as default sets the starting amount. The shared field amount is changed by grade
 * clicks, typing and focus changes, and the pay button label always shows it. The pay button needs
 * an amount of at least 10 and then posts an order for the chosen payType. initView must run
 * first, because the success callbacks pay through the WeiXinUtil and AliPayUtil objects it
 * creates.
 */
package com.ixvatia.reader.ui.activity;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixvatia.reader.R;
import com.ixvatia.reader.bean.RechargeBean;
import com.ixvatia.reader.net.INetCallBack;
import com.ixvatia.reader.net.NetApi;
import com.ixvatia.reader.net.config.JsonUtil;
import com.ixvatia.reader.net.netmodel.NetModel;
import com.ixvatia.reader.pay.alipay.AliPayUtil;
import com.ixvatia.reader.ui.adapter.RechargeAdapter;
import com.ixvatia.reader.util.ToastUtil;
import com.ixvatia.reader.util.WeiXinUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class RechargeActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Values for payType, which starts at PAY_WX.
     */
    private static final int PAY_WX = 1;
    /**
     * Only PAY_ZFB leads to the Alipay order in setOnClick; any other payType value uses the
     * WeChat order.
     */
    private static final int PAY_ZFB = 2;

    @BindView(R.id.recycle_recharge)
    RecyclerView recyclerView;
    @BindView(R.id.iv_zfb_selector)
    ImageView ivZfbSelector;
    @BindView(R.id.iv_wx_selector)
    ImageView ivWxSelector;
    @BindView(R.id.tv_recharge_rule)
    TextView tvRechargeRule;
    @BindView(R.id.et_input)
    EditText etInput;
    @BindView(R.id.tv_recharge_btn)
    TextView tvRechargeBtn;
    @BindView(R.id.tv_zfb_ratio)
    TextView tvZfbRatil;
    @BindView(R.id.tv_wx_ratio)
    TextView tvWxRatil;

    /**
     * Shares the amountList instance, so the data is changed in place and then the adapter is
     * notified.
     */
    RechargeAdapter adapter;

    // 默认选择微信支付
    private int payType = PAY_WX;

    // 充值的真实金额
    private int amount;
    // 比率
    private int ratio;

    /**
     * Never replaced, only cleared and refilled, because the adapter holds this same list.
     */
    List<RechargeBean.NormalBean.GradeListBean> amountList = new ArrayList<RechargeBean.NormalBean.GradeListBean>();

    @Override
    protected int getContentRes() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void initView() {
        initTitle("充值");

        // Shows the default WeChat choice on the selector images before any data loads.
        setPaySelector();

        // 微信注册
        weiXinUtil = new WeiXinUtil(this);
        // Registration happens here, before any WeChat order callback can call pay.
        weiXinUtil.regToWx();
        // 支付宝支付
        aliPay = new AliPayUtil(this);

        adapter = new RechargeAdapter(amountList);
        // Two-column grid of amount grades.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override

            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable)) {
                    // The whole text is parsed as an int, so "25" gives 25; text outside the int
                    // range throws NumberFormatException.
                    amount = Integer.parseInt(editable.toString());
                } else {
                    amount = 0;
                }
                setPayBtnText();
            }
        });

        // 设置输入框获得焦点的时候清除所有item选择
        etInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Gaining focus makes the typed value the amount and unselects every grade, so
                // only one source of amount is shown as active.
                if (hasFocus) {
                    String s = etInput.getText().toString();
                    if (!TextUtils.isEmpty(s)) {
                        amount = Integer.parseInt(s);
                    } else {
                        amount = 0;
                    }
                    setPayBtnText();
                    for (int i = 0; i < amountList.size(); i++) {
                        amountList.get(i).setDefaultSelect(false);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // Clearing the text fires afterTextChanged, which resets amount to 0 and
                    // relabels the button.
                    etInput.setText("");
                    hideKeybord();
                }
            }
        });
    }

    @Override
    protected void initData() {
        getRechargeItem();
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // Focus is cleared before amount is set: losing focus empties the input, and the watcher
        // then sets amount to 0. If this came after the next line, the grade's amount would be
        // overwritten with 0.
        etInput.clearFocus();
        amount = amountList.get(position).getMoney();
        setPayBtnText();
        // Leaves exactly the clicked grade marked as selected.
        for (int i = 0; i < amountList.size(); i++) {
            RechargeBean.NormalBean.GradeListBean bean = amountList.get(i);
            if (i == position) {
                bean.setDefaultSelect(true);
            } else {
                bean.setDefaultSelect(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @OnClick({R.id.ll_payment_wx, R.id.ll_payment_zfb, R.id.tv_recharge_btn})
    void setOnClick(View view) {
        switch (view.getId()) {
            case R.id.ll_payment_wx:
                payType = PAY_WX;
                setPaySelector();
                break;
            case R.id.ll_payment_zfb:
                payType = PAY_ZFB;
                setPaySelector();
                break;
            case R.id.tv_recharge_btn:
                // An amount of 9 is rejected with a toast, and 10 goes on to create the order.
                if (amount < 10) {
                    ToastUtil.showToast("最低充值10元");
                    return;
                }
                if (payType == PAY_ZFB) {
                    postZfbPayOrder();
                } else {
                    postWxPayOrder();
                }
                break;
        }
    }

    private void setPayBtnText() {
        // For example, an amount of 50 shows as "立即充值：50元".
        tvRechargeBtn.setText("立即充值：" + amount + "元");
    }


    //支付方式选择
    private void setPaySelector() {
        // Exactly one of the two selector images is selected at a time, matching payType.
        if (payType == PAY_ZFB) {
            ivZfbSelector.setSelected(true);
            ivWxSelector.setSelected(false);
        } else {
            ivZfbSelector.setSelected(false);
            ivWxSelector.setSelected(true);
        }
    }

    public void getRechargeItem() {
        // The request has no parameters; the empty map only sets an initial capacity of 16.
        new NetModel().doGet(NetApi.ANDROID_URL_RECHARGE_ITEM, new HashMap(16), new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                //成功后的处理
                JSONObject data = JsonUtil.getJSONObject(response, "data");
                RechargeBean rechargeBean = JsonUtil.jsonToBean(data, RechargeBean.class);
                List<RechargeBean.NormalBean.GradeListBean> gradeList = rechargeBean.getNormal().getGradeList();
                // The same ratio goes on both payment labels, for example "兑换比例 1:10" when ratio
                // is 10.
                ratio = rechargeBean.getNormal().getRatio();
                tvZfbRatil.setText("兑换比例 1:" + ratio);
                tvWxRatil.setText("兑换比例 1:" + ratio);
                // Clearing first keeps a repeated load from duplicating the grades.
                amountList.clear();
                amountList.addAll(gradeList);
                adapter.notifyDataSetChanged();

                tvRechargeRule.setText(rechargeBean.getComment());

                // If several grades are marked default, the last one sets amount; if none is,
                // amount keeps its current value.
                for (int i = 0; i < gradeList.size(); i++) {
                    boolean defaultSelect = gradeList.get(i).isDefaultSelect();
                    if (defaultSelect) {
                        amount = gradeList.get(i).getMoney();
                    }
                }
                setPayBtnText();

            }

            // A failed load shows nothing and leaves the grid and labels unchanged.
            @Override
            public void onFail(String errMsg) {
            }
        });
    }


    WeiXinUtil weiXinUtil;
    AliPayUtil aliPay;

    public void postWxPayOrder() {
        if (amount == 0) {
            ToastUtil.showToast("请输入充值金额");
            return;
        }
        if (payType == 0) {
            ToastUtil.showToast("请选择支付方式");
            return;
        }

        HashMap<String, Object> map = new HashMap(16);
        // The amount is sent multiplied by 100, so 50 is posted as 5000.
        map.put("amount", amount * 100);

        new NetModel().doPost(NetApi.ANDROID_URL_PAY_ORDER_WX, map, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                //成功后的处理
                boolean success = JsonUtil.getBoolean(response, "success");
                String message = JsonUtil.getString(response, "message");
                JSONObject data = JsonUtil.getJSONObject(response, "data");
                // On success the data.wxPayReq object goes to WeiXinUtil; otherwise the server's
                // message is toasted.
                if (success) {
                    // 微信支付
                    JSONObject wxPayReq = JsonUtil.getJSONObject(data, "wxPayReq");
                    weiXinUtil.pay(wxPayReq);
                } else {
                    ToastUtil.showToast(message);
                }
            }

            // Network or request failures show the error text as a toast.
            @Override
            public void onFail(String errMsg) {
                //失败后的处理
                ToastUtil.showToast(errMsg);
            }
        });
    }

    public void postZfbPayOrder() {
        if (amount == 0) {
            ToastUtil.showToast("请输入充值金额");
            return;
        }
        if (payType == 0) {
            ToastUtil.showToast("请选择支付方式");
            return;
        }

        HashMap<String, Object> map = new HashMap(16);
        map.put("amount", amount * 100);

        new NetModel().doPost(NetApi.ANDROID_URL_PAY_ORDER_ZFB, map, new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                //成功后的处理
                boolean success = JsonUtil.getBoolean(response, "success");
                String message = JsonUtil.getString(response, "message");
                JSONObject data = JsonUtil.getJSONObject(response, "data");
                if (success) {
                    //支付宝
                    String orderInfo = JsonUtil.getString(data, "orderInfo");
                    aliPay.pay(orderInfo);
                } else {
                    ToastUtil.showToast(message);
                }
            }

            @Override
            public void onFail(String errMsg) {
                //失败后的处理
                ToastUtil.showToast(errMsg);
            }
        });
    }

    // 隐藏软键盘
    public void hideKeybord() {
        // Closes the soft keyboard for the input's window; HIDE_NOT_ALWAYS leaves it open if it
        // was shown with SHOW_FORCED.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
