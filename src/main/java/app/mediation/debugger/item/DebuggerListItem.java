/*
 * An abstract base type with no members, used here only as a constructor parameter type.
 */
package app.mediation.debugger.item;

public abstract class DebuggerListItem {}
