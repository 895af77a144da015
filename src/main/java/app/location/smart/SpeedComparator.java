/*
 * Orders countries by ascending getSpeedMs, so 80 sorts before 120; when either country is null or
 * special, the pair compares equal.
 */
package app.location.smart;

import com.torbelia.proxy.fast.location.item.ContinentMode;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

public final class SpeedComparator implements Comparator {
    @Override
    public int compare(Object obj1, Object obj2) {
        ContinentMode.CountryMode countryMode1 = (ContinentMode.CountryMode) obj1;
        ContinentMode.CountryMode countryMode2 = (ContinentMode.CountryMode) obj2;
        if (countryMode1 != null && countryMode2 != null) {
            // Special countries, such as the grouped ones ServerListParser builds, get no speed
            // order among themselves or against regular ones.
            if (!countryMode1.isSpecial() && !countryMode2.isSpecial()) {
                return Intrinsics.compare(countryMode1.getSpeedMs(), countryMode2.getSpeedMs());
            }
            return 0;
        }
        return 0;
    }

}
