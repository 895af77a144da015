/*
 * Interface with no methods, so implementing it adds no obligations.
 */
package app.ads.display;

public interface AdStatsCallback {
}
