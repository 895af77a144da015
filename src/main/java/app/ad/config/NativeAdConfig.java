/*
 * Immutable display and skip settings for one native ad, read from the "ad_control" object of an
 * ad entry. It is a plain value type: equals, hashCode and toString each cover all ten fields, and
 * the floats are compared by bit pattern so that NaN values can still match.
 */
package app.ad.config;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.util.AppUtils;

public final class NativeAdConfig {
    public final boolean autoSkip;
    public final boolean ctaEnable;
    public final boolean descEnable;
    public final boolean iconEnable;
    public final boolean imgEnable;
    public final boolean skipAds;
    /**
     * Comes from optDouble, so it is NaN when the key is missing.
     */
    public final float skipRange;
    /**
     * Comes from optInt with no fallback, so it is 0 when the key is missing.
     */
    public final int skipTime;
    public final boolean titleEnable;
    /**
     * NaN when its key is missing, as with skipRange.
     */
    public final float topStyleProbability;

    /**
     * The parameter order is the two floats, then the int, then seven booleans, which differs from
     * the alphabetical field order.
     */
    public NativeAdConfig(float topStyleProbability, float skipRange, int skipTime, boolean skipAds, boolean autoSkip, boolean iconEnable, boolean titleEnable, boolean descEnable, boolean imgEnable, boolean ctaEnable) {
        this.topStyleProbability = topStyleProbability;
        this.skipRange = skipRange;
        this.skipTime = skipTime;
        this.skipAds = skipAds;
        this.autoSkip = autoSkip;
        this.iconEnable = iconEnable;
        this.titleEnable = titleEnable;
        this.descEnable = descEnable;
        this.imgEnable = imgEnable;
        this.ctaEnable = ctaEnable;
    }

    @Override
    public boolean equals(@Nullable Object object) {
        if (this != object) {
            if (!(object instanceof NativeAdConfig)) {
                return false;
            }
            NativeAdConfig nativeAdConfig = (NativeAdConfig) object;
            // Float.compare treats NaN as equal to NaN, so two configs with both floats missing
            // still compare equal. It also treats 0.0 and -0.0 as different.
            if (Float.compare(this.topStyleProbability, nativeAdConfig.topStyleProbability) != 0 || Float.compare(this.skipRange, nativeAdConfig.skipRange) != 0 || this.skipTime != nativeAdConfig.skipTime || this.skipAds != nativeAdConfig.skipAds || this.autoSkip != nativeAdConfig.autoSkip || this.iconEnable != nativeAdConfig.iconEnable || this.titleEnable != nativeAdConfig.titleEnable || this.descEnable != nativeAdConfig.descEnable || this.imgEnable != nativeAdConfig.imgEnable || this.ctaEnable != nativeAdConfig.ctaEnable) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int skipAdsHash = this.skipAds ? 1 : 0;
        int autoSkipHash = this.autoSkip ? 1 : 0;
        int iconEnableHash = this.iconEnable ? 1 : 0;
        int titleEnableHash = this.titleEnable ? 1 : 0;
        int descEnableHash = this.descEnable ? 1 : 0;
        int imgEnableHash = this.imgEnable ? 1 : 0;
        int ctaEnableHash = this.ctaEnable ? 1 : 0;
        // floatToIntBits collapses every NaN to one canonical value, which keeps hashCode
        // consistent with equals. Each boolean adds 1 or 0 before the next multiply by 31.
        return ((((((((Float.floatToIntBits(this.topStyleProbability) * 31 + Float.floatToIntBits(this.skipRange)) * 31 + this.skipTime) * 31 + skipAdsHash) * 31 + autoSkipHash) * 31 + iconEnableHash) * 31 + titleEnableHash) * 31 + descEnableHash) * 31 + imgEnableHash) * 31 + ctaEnableHash;
    }

    @Override
    @NotNull
    public String toString() {
        // Lists the fields in constructor order, not declaration order. A missing float prints as
        // NaN.
        return AppUtils.newStringBuilder("NativeAdConfig(topStyleProbability=").append(this.topStyleProbability).append(", skipRange=").append(this.skipRange).append(", skipTime=").append(this.skipTime).append(", skipAds=").append(this.skipAds).append(", autoSkip=").append(this.autoSkip).append(", iconEnable=").append(this.iconEnable).append(", titleEnable=").append(this.titleEnable).append(", descEnable=").append(this.descEnable).append(", imgEnable=").append(this.imgEnable).append(", ctaEnable=").append(this.ctaEnable).append(")").toString();
    }
}
