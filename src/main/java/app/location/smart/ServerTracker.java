package app.location.smart;

import com.torbelia.proxy.fast.location.item.ContinentMode;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

/**
 * Puts countries back in the order the server list gave them (nIndex), the default sort.
 */
public final class ServerTracker implements Comparator {
    @Override
    public int compare(Object obj1, Object obj2) {
        ContinentMode.CountryMode countryMode1 = (ContinentMode.CountryMode) obj1;
        ContinentMode.CountryMode countryMode2 = (ContinentMode.CountryMode) obj2;
        if (countryMode1 != null && countryMode2 != null) {
            return Intrinsics.compare(countryMode1.getNIndex(), countryMode2.getNIndex());
        }
        return 0;
    }

}
