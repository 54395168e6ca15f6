/*
 * Binds consume-history rows, each a JSONObject, into the item_consume_history layout.
 * BaseQuickAdapter calls convert once per bound row, and convert copies three string fields from
 * the object into the name, date and amount views.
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

public class ConsumeHistoryAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    public ConsumeHistoryAdapter(@Nullable List<JSONObject> data) {
        super(R.layout.item_consume_history, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, JSONObject item) {
        String consumeType = JsonUtil.getString(item, "consumeType");
        String yuanBi = JsonUtil.getString(item, "yuanBi");
        String lastCreateTime = JsonUtil.getString(item, "lastCreateTime");
        helper.setText(R.id.tv_consume_name, consumeType);
        helper.setText(R.id.tv_data, lastCreateTime);
        // The amount is the raw string plus a fixed suffix, with no number formatting, so a value
        // of "12" shows as 12 followed by that suffix.
        helper.setText(R.id.tv_money, yuanBi + "源币");
    }
}
