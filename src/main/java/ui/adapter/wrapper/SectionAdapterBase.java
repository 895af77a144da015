package ui.adapter.wrapper;

import ui.adapter.container.ItemContainer;

/**
 * Subtype of ItemContainer with no members of its own.
 */
public abstract class SectionAdapterBase<T> extends ItemContainer<T> {
}
