/*
 * Shows a book detail screen as a list with three row types, chosen by the number each ItemBean
 * carries: a header built from one book JSON object, section title rows holding plain strings, and
 * rows for other books built from smaller JSON objects. Header and other-book rows prepend
 * NetApi.ImageHost to the relative "iconUrl" and load the cover through Glide, using the default
 * cover while loading, on a null model and on error. The header registers its chapter views for
 * child clicks, so taps reach whatever item-child click listener the screen sets on this adapter.
 */
package com.ixvatia.reader.ui.adapter;

import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solviro.reader.utils.LogUtil;
import com.ixvatia.reader.R;
import com.ixvatia.reader.bean.ItemBean;
import com.ixvatia.reader.net.NetApi;
import com.ixvatia.reader.net.config.JsonUtil;
import com.ixvatia.reader.util.DensityUtil;
import com.ixvatia.reader.util.StringUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 顶部：书本内容
 * 其他标题
 * 其他书籍item
 */
public class BookDetailAdapter extends BaseMultiItemQuickAdapter<ItemBean, BaseViewHolder> {
    /**
     * Binds each type number to its layout; every ItemBean in the list must report 1, 2 or 3, or
     * the base adapter has no layout to inflate for it.
     */
    public BookDetailAdapter(List<ItemBean> list) {
        super(list);
        addItemType(1, R.layout.item_book_detail_header);
        addItemType(2, R.layout.item_book_detail_other_title);
        addItemType(3, R.layout.item_book_detail_other);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ItemBean bean) {
        // The view type is the number registered in the constructor, so each case must match the
        // data shape the caller put into that ItemBean.
        switch (holder.getItemViewType()) {
            case 1:
                // Type 1 data must be a JSONObject; anything else throws ClassCastException here.
                JSONObject jsonObject = (JSONObject) bean.getData();
                JSONObject author = JsonUtil.getJSONObject(jsonObject, "author");
                JSONObject lastChapter = JsonUtil.getJSONObject(jsonObject, "lastChapter");
                JSONArray chapterMenu = JsonUtil.getJSONArray(jsonObject, "chapterMenu");
                // Clicks, total words and category are merged into one line by getWordSort below.
                String wordSort = getWordSort(JsonUtil.getInt(jsonObject, "clickNum"), //点击
                        JsonUtil.getInt(jsonObject, "words"), //总字数
                        JsonUtil.getString(jsonObject, "sort"));
                int updateDays = JsonUtil.getInt(jsonObject, "days");
                holder.setText(R.id.tv_book_name, JsonUtil.getString(jsonObject, "name"));
                holder.setText(R.id.tv_author_name, JsonUtil.getString(author, "name"));
                holder.setText(R.id.tv_word_sort, wordSort);
                holder.setText(R.id.tv_update, "最后更新时间: " + JsonUtil.getString(jsonObject, "lastChapterTime"));
                holder.setText(R.id.tv_describe, JsonUtil.getString(jsonObject, "introduce"));
                // The days label is hidden when "days" is 0 or negative, but its text is still
                // set, so it is current when it shows again.
                holder.setVisible(R.id.tv_update_days, updateDays > 0);
                holder.setText(R.id.tv_update_days, "连续更新" + updateDays + "天");
                holder.setText(R.id.tv_last_update_chapter, JsonUtil.getString(lastChapter, "name"));
                holder.setText(R.id.tv_update_time, JsonUtil.getString(lastChapter, "publishTime"));
                // Only the first three entries of chapterMenu are shown, each in its own fixed
                // view.
                holder.setText(R.id.tv_chapter_1st, JsonUtil.getString(JsonUtil.getJSONObject(chapterMenu, 0), "name"));
                holder.setText(R.id.tv_chapter_2nd, JsonUtil.getString(JsonUtil.getJSONObject(chapterMenu, 1), "name"));
                holder.setText(R.id.tv_chapter_3th, JsonUtil.getString(JsonUtil.getJSONObject(chapterMenu, 2), "name"));

                ImageView ivCover = holder.getView(R.id.iv_book_cover);
                // The server gives a relative path, so the image host is prepended; the full URL
                // is written to the log.
                String cover = NetApi.ImageHost + JsonUtil.getString(jsonObject, "iconUrl");
                LogUtil.logi("wz",cover);

                // Corner radius is 4 dp converted to pixels, so the rounding looks the same on
                // every screen density.
                RequestOptions options = new RequestOptions().optionalTransform(new RoundedCorners(DensityUtil.dip2px(4)))
                        .placeholder(R.mipmap.book_cover_default)
                        .fallback(R.mipmap.book_cover_default)
                        .error(R.mipmap.book_cover_default);
                Glide.with(mContext).load(cover)
                        .apply(options)
                        .into(ivCover);

                //最新章节点击
                holder.addOnClickListener(R.id.tv_last_update_chapter);
                // Each registered view reports its own id and this row's position to the child
                // click listener, so one handler can tell which chapter was tapped.
                holder.addOnClickListener(R.id.tv_chapter_1st);
                holder.addOnClickListener(R.id.tv_chapter_2nd);
                holder.addOnClickListener(R.id.tv_chapter_3th);
                holder.addOnClickListener(R.id.tv_more_chapter);
                break;
            case 2:
                Object title = bean.getData();
                // Only a String is shown; any other data leaves the text the recycled view held
                // before.
                if (title instanceof String)
                    holder.setText(R.id.tv_title, (String) title);
                break;
            case 3:
                //其他
                JSONObject otherJson = (JSONObject) bean.getData();
                // Same host prefixing as the header cover, but with a smaller 2 dp corner radius
                // below.
                String iconUrl = NetApi.ImageHost + JsonUtil.getString(otherJson, "iconUrl");
                String name = JsonUtil.getString(otherJson, "name");
                ImageView otherBook = holder.getView(R.id.iv_other_book);

                RequestOptions coverOptions = new RequestOptions()
                        .optionalTransform(new RoundedCorners(DensityUtil.dip2px(2)))
                        .placeholder(R.mipmap.book_cover_default)
                        .fallback(R.mipmap.book_cover_default)
                        .error(R.mipmap.book_cover_default);
                Glide.with(mContext).load(iconUrl)
                        .apply(coverOptions)
                        .into(otherBook);
                holder.setText(R.id.iv_other_book_name, name);
                break;
        }
    }

    //点击数 + 字数 + 分类
    private String getWordSort(int watchCount, int words, String bookType) {
        // For clicks 1200, words 350000 and sort "X", the result is formatNum(1200,"点击") + " l " +
        // formatNum(350000,"字") + " l 类型/X".
        return StringUtil.formatNum(watchCount, "点击") + " l " + StringUtil.formatNum(words, "字") + " l 类型/" + bookType;
    }
}
