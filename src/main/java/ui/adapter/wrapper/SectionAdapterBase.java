/*
 * Abstract ItemContainer subtype that declares no members of its own.
 */
package ui.adapter.wrapper;

import com.torbelia.proxy.fast.location.view.treerecyclerview.ItemContainer;

public abstract class SectionAdapterBase<T> extends ItemContainer<T> {
}
