/*
 * Empty marker type; EventListener methods take it as their event argument.
 */
package app.event;

public interface Event {
}
