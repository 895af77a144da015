/*
 * Same pull-up load states as LoadingWrapper$Type, kept as a separate type.
 */
package com.torbelia.proxy.fast.location.view.treerecyclerview.adpater.wrapper;

/**
 * 上拉加载状态
 */
public enum TreeLoadWrapper$Type {
    /**
     * 数据为空
     */
    EMPTY,
    /**
     * 当下拉刷新是执行
     */
    REFRESH_OVER,
    /**
     *  数据请求成功
     */
    @Deprecated
    SUCCESS,
    LOADING, LOAD_MORE, LOAD_ERROR, LOAD_OVER
}
