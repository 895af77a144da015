/*
 * Defines the sort order AdCache applies to each position's ad list.
 */
package ads.cache;

import app.ads.base.BaseAd;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

public final class AdWeightComparator implements Comparator<BaseAd> {
   // Orders ads by descending weight
   @Override
   public int compare(BaseAd first, BaseAd second) {
      // Negating the comparison puts heavier ads first: weights 3 and 5 compare as 1, so 5 sorts
      // ahead, and a null on either side counts as equal.
      return first != null && second != null ? Intrinsics.compare(first.weight, second.weight) * -1 : 0;
   }
}
