/*
 * Binds one purchase record JSON per row: the book name in 《》, the purchase type with the number
 * of chapters bought, and the amount with the "源币" suffix.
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

//消费明细
public class ConsumeDetailAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
    public ConsumeDetailAdapter(@Nullable List<JSONObject> data) {
        super(R.layout.item_consume_history, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, JSONObject jsonObject) {
        String bookName = JsonUtil.getString(jsonObject, "bookName");
        String consumeType = JsonUtil.getString(jsonObject, "consumeType");
        String yuanBi = JsonUtil.getString(jsonObject, "yuanBi");
        int chapterCount = JsonUtil.getInt(jsonObject, "chapterCount");

        holder.setText(R.id.tv_consume_name, "《" + bookName + "》");
        // For type "X" and 3 chapters this shows "  X | 已购买3章". The two leading spaces are part of
        // the text.
        holder.setText(R.id.tv_data, "  " + consumeType + " | 已购买" + chapterCount + "章");
        // The amount is read as a string and shown unformatted.
        holder.setText(R.id.tv_money, yuanBi + "源币");
    }
}
