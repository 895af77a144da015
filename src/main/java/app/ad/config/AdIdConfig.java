/*
 * Immutable description of one ad unit within a placement, except startRequestTms, which can
 * change. The constructor uses bit flags to swap in default values, and equals and hashCode
 * compare every field, including the mutable one.
 */
package app.ad.config;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.util.AppUtils;
import kotlin.jvm.internal.Intrinsics;

public final class AdIdConfig {
    @Nullable
    public final NativeAdConfig adControl;
    @NotNull
    public final String adSource;
    @NotNull
    public final String adType;
    public final boolean enable;
    /**
     * Stored in milliseconds; AdConfigManager converts from seconds.
     */
    public final long expiredTime;
    @NotNull
    public final String id;
    public final int priority;
    /**
     * This is the only non-final field. Because equals and hashCode read it, changing it changes
     * both results for the object.
     */
    public long startRequestTms;
    /**
     * Stored in milliseconds. It is 10000 when mask bit 64 is set.
     */
    public final long timeout;

    @Override
    public boolean equals(@Nullable Object object) {
        if (this != object) {
            if (!(object instanceof AdIdConfig)) {
                return false;
            }
            AdIdConfig adIdConfig = (AdIdConfig) object;
            if (this.enable != adIdConfig.enable || !Intrinsics.areEqual(this.adSource, adIdConfig.adSource) || this.priority != adIdConfig.priority || !Intrinsics.areEqual(this.adType, adIdConfig.adType) || !Intrinsics.areEqual(this.id, adIdConfig.id) || this.expiredTime != adIdConfig.expiredTime || this.timeout != adIdConfig.timeout || this.startRequestTms != adIdConfig.startRequestTms || !Intrinsics.areEqual(this.adControl, adIdConfig.adControl)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Fields are folded in declaration order with a multiplier of 31, using Long.hashCode for
        // long fields and 0 for null references.
        int hash = ((((this.enable ? 1 : 0) * 31 + (this.adSource != null ? this.adSource.hashCode() : 0)) * 31 + this.priority) * 31 + (this.adType != null ? this.adType.hashCode() : 0)) * 31;
        hash = ((((hash + (this.id != null ? this.id.hashCode() : 0)) * 31 + Long.hashCode(this.expiredTime)) * 31 + Long.hashCode(this.timeout)) * 31 + Long.hashCode(this.startRequestTms)) * 31;
        NativeAdConfig nativeAdConfig = this.adControl;
        return hash + (nativeAdConfig != null ? nativeAdConfig.hashCode() : 0);
    }

    @Override
    @NotNull
    public String toString() {
        return AppUtils.newStringBuilder("AdIdConfig(enable=").append(this.enable).append(", adSource=").append(this.adSource).append(", priority=").append(this.priority).append(", adType=").append(this.adType).append(", id=").append(this.id).append(", expiredTime=").append(this.expiredTime).append(", timeout=").append(this.timeout).append(", startRequestTms=").append(this.startRequestTms).append(", adControl=").append(this.adControl).append(")").toString();
    }

    /**
     * Only bits 64 and 128 of defaultMask are read. For example, 128 forces startRequestTms to 0
     * and keeps the timeout, while 192 also forces the timeout to 10000. Any other bits have no
     * effect.
     */
    public AdIdConfig(boolean enable, String adSource, int priority, String adType, String id, long expiredTime, long timeout, long startRequestTms, NativeAdConfig adControl, int defaultMask) {
        // Bits 0x40 and 0x80 select the defaults for timeout and startRequestTms
        timeout = (defaultMask & 64) != 0 ? 10000L : timeout;
        startRequestTms = (defaultMask & 128) != 0 ? 0L : startRequestTms;
        this.enable = enable;
        this.adSource = adSource;
        this.priority = priority;
        this.adType = adType;
        this.id = id;
        this.expiredTime = expiredTime;
        this.timeout = timeout;
        this.startRequestTms = startRequestTms;
        this.adControl = adControl;
    }
}
