/*
 * Two swipe modes, Single and Multiple, for single or multiple selection.
 */
package com.torbelia.proxy.fast.location.view.treerecyclerview.widget.swipe;

public enum  SwipeMode {
    /**
     * 单选
     */
    Single,
    /**
     * 多选
     */
    Multiple
}
