/*
 * Feeds a two-level chapter list to an ExpandableListView: each MenuBean in the list is a group (a
 * volume), and its chapters are that group's children. Counts, items and ids are all read straight
 * from the list held since construction, so whoever changes that list must also notify the view.
 * Group rows show the volume name and an indicator that is selected while the group is expanded.
 * Child rows show the chapter name, with an indicator only for chapters that are not free.
 */
package com.ixvatia.reader.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvatia.reader.R;
import com.ixvatia.reader.bean.ChapterMune;

import java.util.List;

public class ExpandableListChapterAdapter extends BaseExpandableListAdapter {

    /**
     * Shared with the caller: getChapterList returns this same list, not a copy.
     */
    List<ChapterMune.DataBean.MenuBean> mChapterList;

    Context mContext;

    public List<ChapterMune.DataBean.MenuBean> getChapterList() {
        return mChapterList;
    }

    public ExpandableListChapterAdapter(Context context, List<ChapterMune.DataBean.MenuBean> list) {
        mChapterList = list;
        mContext = context;
    }

    @Override
    public int getGroupCount() {
        return mChapterList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's chapter list must be non-null; an empty list gives a volume with no
        // children.
        return mChapterList.get(groupPosition).getChapters().size();
    }

    @Override
    public ChapterMune.DataBean.MenuBean getGroup(int groupPosition) {
        return mChapterList.get(groupPosition);
    }

    @Override
    public ChapterMune.DataBean.MenuBean.ChaptersBean getChild(int groupPosition, int childPosition) {
        return mChapterList.get(groupPosition).getChapters().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are parsed from string ids, so "12" gives 12 and a non-numeric id throws
        // NumberFormatException.
        return Long.parseLong(mChapterList.get(groupPosition).getId());
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return Long.parseLong(mChapterList.get(groupPosition).getChapters().get(childPosition).getId());
    }

    @Override
    public boolean hasStableIds() {
        // Reports ids as unstable, so the parsed ids above are not promised to follow an item
        // across data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ChapterMune.DataBean.MenuBean volume = mChapterList.get(groupPosition);
        convertView = View.inflate(mContext, R.layout.chapter_volumn_view, null);
        TextView textView = convertView.findViewById(R.id.tv_volume_name);
        ImageView indicator = convertView.findViewById(R.id.indicator);
        textView.setText(volume.getName());
        // The selected state lets the indicator's drawable show expanded versus collapsed. It must
        // be set on every call because the view is inflated anew each time.
        indicator.setSelected(isExpanded);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChapterMune.DataBean.MenuBean.ChaptersBean chaptersBean = mChapterList.get(groupPosition).getChapters().get(childPosition);
        convertView = View.inflate(mContext, R.layout.chapter_child_view, null);
        TextView textView = convertView.findViewById(R.id.tv_volume_name);
        ImageView indicator = convertView.findViewById(R.id.indicator);
        // Paid chapters show the indicator; free ones hide it with GONE, so it takes no space.
        indicator.setVisibility(chaptersBean.isFree() ? View.GONE : View.VISIBLE);
        textView.setText(chaptersBean.getName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every chapter row reports as selectable, which the ExpandableListView needs before it
        // treats child rows as clickable.
        return true;
    }

}
