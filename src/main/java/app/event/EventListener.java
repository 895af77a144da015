/*
 * Callback contract: four handlers take an Event and each returns a boolean.
 */
package app.event;

public interface EventListener {

    boolean handleEventOnce(Event event);

    boolean handleProgress(Event task, boolean moveNext, float progress);

    boolean handleEvent(Event event);

    boolean handleError(Event event, int error, String msg);

}
