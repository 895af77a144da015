package com.torbelia.proxy.fast.location.view.treerecyclerview.adpater;

/**
 * 用于配置列表树的类型
 */
public enum TreeRecyclerType {

    /**
     * show all data
     */
    SHOW_ALL,

    /**
     * show expand data
     */
    SHOW_EXPAND,

    /**
     * show default data
     */
    SHOW_DEFAULT
}
