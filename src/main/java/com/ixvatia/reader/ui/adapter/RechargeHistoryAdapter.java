/*
 * Binds recharge-order records, one JSONObject per row, into item_recharge_history. convert reads
 * five string fields and sets each into its own text view behind a fixed label, with a fixed unit
 * after the money value.
 */
package com.ixvatia.reader.ui.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvatia.reader.R;
import com.ixvatia.reader.net.config.JsonUtil;

import java.util.List;

import org.json.JSONObject;

public class RechargeHistoryAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    public RechargeHistoryAdapter(@Nullable List<JSONObject> data) {
        super(R.layout.item_recharge_history, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, JSONObject item) {
        String id = JsonUtil.getString(item, "id");
        String money = JsonUtil.getString(item, "money");
        String channelName = JsonUtil.getString(item, "channelName");
        String createTime = JsonUtil.getString(item, "createTime");
        String status = JsonUtil.getString(item, "status");
        // Each line is plain concatenation: an id of "1001" shows as the order label followed by
        // 1001. The values are neither formatted nor checked.
        helper.setText(R.id.tv_order_no, "单号：" + id);
        helper.setText(R.id.tv_money, money + "元");
        helper.setText(R.id.tv_channel_name, "充值方式：" + channelName);
        helper.setText(R.id.tv_data, "时间：" + createTime);
        helper.setText(R.id.tv_pay_status, "状态：" + status);
    }
}
