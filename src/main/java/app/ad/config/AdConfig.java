/*
 * Value type holding one ad placement's show and click limits and its list of ad unit entries, as
 * assembled by AdConfigManager. equals, hashCode and toString cover every field.
 */
package app.ad.config;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.util.AppUtils;
import kotlin.jvm.internal.Intrinsics;

public final class AdConfig {
    @NotNull
    public final String adPosition;
    /**
     * Taken from the config root and shared across placements. The value is -1 when absent.
     */
    public final int allClickLimit;
    public final int allShowLimit;
    /**
     * Applies to this placement only. The value is -1 when absent.
     */
    public final int clickLimit;
    @NotNull
    public final ArrayList<AdIdConfig> idList;
    public final int showLimit;

    /**
     * Parameters pass the global limits before the placement limits, each as show then click,
     * which differs from the field order.
     */
    public AdConfig(@NotNull String adPosition, int allShowLimit, int allClickLimit, int showLimit, int clickLimit, @NotNull ArrayList<AdIdConfig> idList) {
        this.adPosition = adPosition;
        this.allShowLimit = allShowLimit;
        this.allClickLimit = allClickLimit;
        this.showLimit = showLimit;
        this.clickLimit = clickLimit;
        this.idList = idList;
    }

    @Override
    public boolean equals(@Nullable Object object) {
        if (this != object) {
            if (!(object instanceof AdConfig)) {
                return false;
            }
            AdConfig adConfig = (AdConfig) object;
            // idList is compared with list equality, so two configs are equal only if their
            // entries match in order under AdIdConfig.equals.
            if (!Intrinsics.areEqual(this.adPosition, adConfig.adPosition) || this.allShowLimit != adConfig.allShowLimit || this.allClickLimit != adConfig.allClickLimit || this.showLimit != adConfig.showLimit || this.clickLimit != adConfig.clickLimit || !Intrinsics.areEqual(this.idList, adConfig.idList)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        String adPosition = this.adPosition;
        int adPositionHash = adPosition != null ? adPosition.hashCode() : 0;
        // Standard 31-multiplier chaining over all six fields, treating a null reference as 0.
        return (((((((((adPositionHash * 31) + this.allShowLimit) * 31) + this.allClickLimit) * 31) + this.showLimit) * 31) + this.clickLimit) * 31) + (this.idList != null ? this.idList.hashCode() : 0);
    }

    @Override
    @NotNull
    public String toString() {
        return AppUtils.newStringBuilder("AdConfig(adPosition=").append(this.adPosition).append(", allShowLimit=").append(this.allShowLimit).append(", allClickLimit=").append(this.allClickLimit).append(", showLimit=").append(this.showLimit).append(", clickLimit=").append(this.clickLimit).append(", idList=").append(this.idList).append(")").toString();
    }
}
