/*
 * Gives every ping class that extends it one shared delay comparator for ordering results.
 */
package app.proxy.check;

public abstract class PingBase {
    public final DelayComparator comparator = new DelayComparator();
}
