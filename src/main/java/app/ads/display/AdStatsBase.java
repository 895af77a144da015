/*
 * Abstract type with no members that subclasses inherit nothing from.
 */
package app.ads.display;

public abstract class AdStatsBase {
}
