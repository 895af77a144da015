/*
 * Orders PingEntity values by ascending delay for sorting ping results, so the unmeasured default
 * of 99999 sorts after smaller measured delays; a null on either side compares as equal.
 */
package app.proxy.check;

import java.util.Comparator;

import java.util.Objects;

public final class DelayComparator implements Comparator {
    @Override
    public int compare(Object pingEntity, Object pingEntity2) {
        PingEntity first = (PingEntity) pingEntity;
        PingEntity second = (PingEntity) pingEntity2;
        if (first == null || second == null) {
            return 0;
        }
        return Integer.compare(first.delay, second.delay);
    }
}
