/*
 * Data node for a question in a tree list, bound to QuestionItem, holding its title, child answers
 * and a checked flag.
 */
package app.home.tree;

import com.torbelia.proxy.fast.home.item.QuestionItem;
import com.torbelia.proxy.fast.location.view.treerecyclerview.annotation.TreeItemClass;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@TreeItemClass(iClass = QuestionItem.class)
public final class QuestionNode {

    @NotNull
    public String title = "";

    /**
     * Starts null; code that reads it must handle a question with no answer list.
     */
    @Nullable
    public List<AnswerNode> answers;

    public boolean checked;

}
