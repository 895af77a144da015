/*
 * Choice modes for an item group: single or multiple selection.
 */
package com.torbelia.proxy.fast.location.view.treerecyclerview.item;

public enum  TreeSelectItemGroup$SelectFlag {
    /**
     * 单选
     */
    SINGLE_CHOICE,
    /**
     * 多选
     */
    MULTIPLE_CHOICE
}
