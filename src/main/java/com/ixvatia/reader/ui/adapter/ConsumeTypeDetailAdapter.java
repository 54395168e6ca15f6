/*
 * Binds one JSONObject per row into item_consume_type_detail, showing a chapter name, a time and
 * an amount for each entry. BaseQuickAdapter calls convert for each bound position. The text view
 * ids match those the consume-history rows use.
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

public class ConsumeTypeDetailAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    public ConsumeTypeDetailAdapter(@Nullable List<JSONObject> data) {
        super(R.layout.item_consume_type_detail, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, JSONObject item) {
        String chapterName = JsonUtil.getString(item, "chapterName");
        String yuanBi = JsonUtil.getString(item, "yuanBi");
        String createTime = JsonUtil.getString(item, "createTime");
        // The chapter name is wrapped in title brackets, so a chapter named A shows as 《A》. The
        // time gets a fixed label in front of it.
        helper.setText(R.id.tv_consume_name, "《" + chapterName + "》");
        helper.setText(R.id.tv_data, "  打赏 | " + createTime);
        helper.setText(R.id.tv_money, yuanBi + "源币");
    }
}
