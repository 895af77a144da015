/*
 * Feeds one served list through ServerListParser under the different combinations of its two
 * filter flags. The fixture mixes countries whose tags are only filtered, mixed, free or vip, plus
 * a country with no tags whose city has no IPs. names flattens each result into text, so one
 * equality shows which countries, tags and cities survived, in order.
 */
package app.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torbelia.proxy.fast.location.item.ContinentMode.CountryMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Which cities and countries of the served list a user gets (the tag filters). */
@RunWith(RobolectricTestRunner.class)
public class LocationServerListParserTest {
    /**
     * Each country's tags and each city's tags sit under "booths"; Nowhere has no country tags, so
     * every filter setting drops it.
     */
    private static final String LIST = "{\"all\":["
            + "{\"name\":\"United Kingdom\",\"mall\":\"GB\",\"booths\":[\"limit\"],\"cities\":[{\"name\":\"London\",\"ip\":[\"10.0.0.1\"],\"booths\":[\"limit\"]}]},"
            + "{\"name\":\"France\",\"mall\":\"FR\",\"booths\":[\"free\",\"limit\"],\"cities\":["
            + "{\"name\":\"Paris\",\"ip\":[\"10.0.0.2\"],\"booths\":[\"free\"]},{\"name\":\"Lyon\",\"ip\":[\"10.0.0.3\"],\"booths\":[\"limit\"]}]},"
            + "{\"name\":\"Germany\",\"mall\":\"DE\",\"booths\":[\"free\"],\"cities\":[{\"name\":\"Berlin\",\"ip\":[\"10.0.0.4\"],\"booths\":[\"free\"]}]},"
            + "{\"name\":\"Japan\",\"mall\":\"JP\",\"booths\":[\"vip\"],\"cities\":[{\"name\":\"Tokyo\",\"ip\":[\"10.0.0.5\"],\"booths\":[\"vip\",\"free\"]}]},"
            + "{\"name\":\"Nowhere\",\"mall\":\"NW\",\"cities\":[{\"name\":\"Void\",\"booths\":[\"free\"]}]}]}";

    /**
     * Renders a country as "Name[tags]: City/tag …", with the country's tags printed in list form.
     */
    private static List<String> names(List<CountryMode> countries) {
        List<String> out = new ArrayList<>();
        for (CountryMode c : countries) {
            StringBuilder b = new StringBuilder(c.getCountryName()).append(c.getTags()).append(':');
            // The city tag printed is the parser's, so Tokyo shows "premium" although its booths
            // are vip and free.
            for (CountryMode.CityMode city : c.getCityList()) b.append(' ').append(city.getCityName()).append('/').append(city.getTag());
            out.add(b.toString());
        }
        return out;
    }

    @Test
    public void tagFiltersDropCitiesAndCountries() {
        // single tags: no filter passes all (even ""), a filter on skips "" and its own tag only
        assertFalse(ServerListParser.shouldSkipTag(false, false, ""));
        assertTrue(ServerListParser.shouldSkipTag(true, false, ""));
        assertTrue(ServerListParser.shouldSkipTag(true, false, "limit"));
        assertFalse(ServerListParser.shouldSkipTag(true, false, "free"));
        // The second flag drops "free" and keeps "premium", the other way round from the first.
        assertTrue(ServerListParser.shouldSkipTag(false, true, "free"));
        assertFalse(ServerListParser.shouldSkipTag(false, true, "premium"));
        // country tags: none means dropped; only a lone filtered tag drops it
        assertTrue(ServerListParser.shouldSkipTags(false, false, null));
        assertTrue(ServerListParser.shouldSkipTags(true, false, new ArrayList<>(Arrays.asList("limit"))));
        // A country with "limit" and "free" stays, since only a lone filtered tag drops it.
        assertFalse(ServerListParser.shouldSkipTags(true, false, new ArrayList<>(Arrays.asList("limit", "free"))));
        assertFalse(ServerListParser.shouldSkipTags(false, true, new ArrayList<>(Arrays.asList("limit"))));

        // free account, ad unlock off: "limit" cities go, a country left with one city selects it
        List<CountryMode> free = ServerListParser.parseCountries("all", LIST, true, false);
        // The United Kingdom goes because its only tag is "limit"; France loses Lyon and keeps
        // just "free" in its own tags too.
        assertEquals(Arrays.asList("France[free]: Paris/free", "Germany[free]: Berlin/free", "Japan[vip]: Tokyo/premium"), names(free));
        // France has one city left, so getOnlyOneCity returns it.
        assertEquals("Paris", free.get(0).getOnlyOneCity().getCityName());
        // The city's "ip" array is carried into its IP list.
        assertEquals(Arrays.asList("10.0.0.2"), free.get(0).getCityList().get(0).getIpList());
        // free account, ad unlock on: everything with tags
        assertEquals(Arrays.asList("United Kingdom[limit]: London/limit", "France[free, limit]: Paris/free Lyon/limit",
                "Germany[free]: Berlin/free", "Japan[vip]: Tokyo/premium"), names(ServerListParser.parseCountries("all", LIST, false, false)));
        // France keeps both cities here, so getOnlyOneCity is null.
        assertNull(ServerListParser.parseCountries("all", LIST, false, false).get(1).getOnlyOneCity());
        // premium account: no free cities, the free-only country goes
        assertEquals(Arrays.asList("Japan[vip]: Tokyo/premium"), names(ServerListParser.parseCountries("all", LIST, true, true)));
    }
}
