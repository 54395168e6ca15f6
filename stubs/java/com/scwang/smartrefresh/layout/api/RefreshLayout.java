/*
 * Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh.layout), written for this project
 * from how its code uses the library. Not the library's code.
 */
package com.scwang.smartrefresh.layout.api;

/**
 * A pull-to-refresh container as its listeners see it.
 */
public interface RefreshLayout {
}
