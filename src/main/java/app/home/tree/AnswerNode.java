/*
 * Data node for one answer in a tree list, bound to AnswerItem through the TreeItemClass
 * annotation.
 */
package app.home.tree;

import com.torbelia.proxy.fast.home.item.AnswerItem;
import com.torbelia.proxy.fast.location.view.treerecyclerview.annotation.TreeItemClass;

import org.jetbrains.annotations.NotNull;

@TreeItemClass(iClass = AnswerItem.class)
public final class AnswerNode {

    /**
     * Starts empty rather than null.
     */
    @NotNull
    public String answerText = "";
}
