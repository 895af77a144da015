/*
 * Empty interface with no members; implementing it adds no behaviour.
 */
package app.home.callbacks;

public interface MarkerInterface {
}
