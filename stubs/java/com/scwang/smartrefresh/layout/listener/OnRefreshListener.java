/*
 * Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh.layout), written for this project
 * from how its code uses the library. Not the library's code.
 */
package com.scwang.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** Told when the user pulls the content down far enough and lets go. */
public interface OnRefreshListener {
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
