/*
 * Binds one category JSON object per row: its name, its book count with the "册" suffix, and two
 * covers from the first two entries of "iconUrlSmall", each prefixed with NetApi.ImageHost and
 * loaded as rounded images.
 */
package com.ixvatia.reader.ui.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvatia.reader.R;
import com.ixvatia.reader.net.NetApi;
import com.ixvatia.reader.net.config.JsonUtil;
import com.ixvatia.reader.util.TransformUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassifyChildAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
    public ClassifyChildAdapter(@Nullable List<JSONObject> data) {
        super(R.layout.item_classify_child, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, JSONObject jsonObject) {
        // The count is read as text and shown as is, for example "120" becomes "120册".
        String bookNum = JsonUtil.getString(jsonObject, "value") + "册";
        JSONArray iconUrls = JsonUtil.getJSONArray(jsonObject, "iconUrlSmall");
        String imgV = "";
        String imgH = "";
        // If reading an entry throws, the URL not yet assigned keeps its empty default. When only
        // the second read fails, imgV keeps its full URL and imgH stays empty.
        try {
            imgV = NetApi.ImageHost + JsonUtil.getString(iconUrls, 0);
            imgH = NetApi.ImageHost + JsonUtil.getString(iconUrls, 1);
        } catch (Exception e) {
            // 图片缺失时保持空地址
        }
        holder.setText(R.id.tv_class_name, JsonUtil.getString(jsonObject, "name"));
        holder.setText(R.id.tv_book_num, bookNum);

        ImageView iv_v = holder.getView(R.id.iv_image_v);
        ImageView iv_h = holder.getView(R.id.iv_image_h);
        Glide.with(mContext).load(imgV).apply(TransformUtil.getBookRoundOptions()).into(iv_v);
        Glide.with(mContext).load(imgH).apply(TransformUtil.getBookRoundOptions()).into(iv_h);
    }
}
