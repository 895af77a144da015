/*
 * Holds one ping target: its address, an optional attached object, whether it was reachable and
 * its measured delay. A delay of 99999 marks a value not yet measured, and hasDelay tests for it.
 * The fields accessible and delay stay mutable so a runner can fill them in. equals and hashCode
 * cover all four fields.
 */
package app.proxy.check;

import app.util.AppUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Objects;

public final class PingEntity {
    @Nullable
    public final Object additional;
    @NotNull
    public final String address;
    public boolean accessible;
    public int delay;

    public PingEntity(Object additional, String address, boolean accessible, int delay, int mask) {
        Objects.requireNonNull(address, "address");
        // bits of mask select the defaults for additional (1), accessible (4) and delay (8)
        Object obj = (mask & 1) != 0 ? null : additional;
        // With mask 12, as PingManager passes it, bits 4 and 8 are set, so accessible becomes
        // false and delay becomes 99999 whatever was passed, while additional is kept.
        boolean resolvedAccessible = (mask & 4) != 0 ? false : accessible;
        int resolvedDelay = (mask & 8) != 0 ? 99999 : delay;
        this.additional = obj;
        this.address = address;
        this.accessible = resolvedAccessible;
        this.delay = resolvedDelay;
    }

    public final boolean hasDelay() {
        return this.delay != 99999;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this != other) {
            if (other instanceof PingEntity) {
                PingEntity entity = (PingEntity) other;
                if (Objects.equals(this.additional, entity.additional) && Objects.equals(this.address, entity.address)
                        && this.accessible == entity.accessible && this.delay == entity.delay) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the fields as 31*(31*(31*h(additional)+h(address))+accessible)+delay. A null
        // additional counts as 0 and accessible counts as 1 or 0, which matches the fields equals
        // compares.
        Object obj = this.additional;
        int addressHash = 0;
        int hashCode = (obj != null ? obj.hashCode() : 0) * 31;
        String str = this.address;
        if (str != null) {
            addressHash = str.hashCode();
        }
        int combined = (hashCode + addressHash) * 31;
        boolean accessibleFlag = this.accessible;
        return ((combined + (accessibleFlag ? 1 : 0)) * 31) + this.delay;
    }

    @Override
    @NotNull
    public String toString() {
        StringBuilder builder = AppUtils.newStringBuilder("PingEntity(additional=");
        builder.append(this.additional);
        builder.append(", address=");
        builder.append(this.address);
        builder.append(", isAccessible=");
        builder.append(this.accessible);
        builder.append(", delay=");
        builder.append(this.delay);
        builder.append(")");
        return builder.toString();
    }
}
