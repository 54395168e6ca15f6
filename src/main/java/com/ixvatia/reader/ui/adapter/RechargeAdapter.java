/*
 * Shows recharge grades as item_recharge rows, one GradeListBean each, with the amount, the coin
 * value plus a fixed suffix, and a selected highlight.
 */
package com.ixvatia.reader.ui.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvatia.reader.R;
import com.ixvatia.reader.bean.RechargeBean;

import java.util.List;

public class RechargeAdapter extends BaseQuickAdapter<RechargeBean.NormalBean.GradeListBean, BaseViewHolder> {

    public RechargeAdapter(@Nullable List<RechargeBean.NormalBean.GradeListBean> data) {
        super(R.layout.item_recharge, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, RechargeBean.NormalBean.GradeListBean item) {
        // The selected state is taken from isDefaultSelect on every bind, so marking a different
        // grade means changing that flag and rebinding.
        helper.getView(R.id.rl_item_view).setSelected(item.isDefaultSelect());
        helper.setText(R.id.tv_amount, String.valueOf(item.getMoney()));
        helper.setText(R.id.tv_yb, item.getYuanBi() + "源币");
    }
}
