/*
 * Parses a server-list JSON string into CountryMode objects with their CityMode cities, dropping
 * cities and countries that the noLimit and noFree flags filter out. parseCountries reads the
 * array stored under the type key. For "wattle" and "agama", each element is an object whose keys
 * each become one special country built from groups of cities; for any other key, each element is
 * one regular country. Both paths build cities with parseCity, test each city with shouldSkipTag
 * and test the country with shouldSkipTags. Every failure, malformed JSON included, leaves through
 * sneakyThrow unchanged.
 */
package app.server;

import android.content.Context;

import com.torbelia.proxy.fast.base.APP;
import com.torbelia.proxy.fast.location.item.ContinentMode.CountryMode;
import com.torbelia.proxy.fast.location.item.ContinentMode.CountryMode.CityMode;

import app.config.ServerConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

/**
 * Server parser
 */
public abstract class ServerListParser {


    // Whether a city with this tag is filtered out; an empty tag is filtered whenever a filter is on.
    public static final boolean shouldSkipTag(boolean noLimit, boolean noFree, String tag) {
        // This check comes first, so with no filter a null tag never reaches isEmpty; once a
        // filter is on, the tag must be non-null.
        if (!noLimit && !noFree) {
            return false;
        }
        if (tag.isEmpty()) {
            return true;
        }
        // Each flag drops only its own tag: noFree alone drops "free" but keeps "limit" and
        // "premium", and noLimit alone drops "limit" but keeps "free".
        return (noFree && Intrinsics.areEqual(tag, "free"))
                || (noLimit && Intrinsics.areEqual(tag, "limit"));
    }

    // Whether a country is dropped: it has no tags, or its only tag is a filtered one.
    public static final boolean shouldSkipTags(boolean noLimit, boolean noFree, ArrayList<String> tags) {
        // A null list drops the country even with both filters off, and a single-tag list is
        // dropped only when that tag matches an active filter. For example, noLimit drops
        // ["limit"] but keeps ["limit","free"], and an empty list is always kept.
        return tags == null || (noLimit && tags.size() == 1 && Intrinsics.areEqual(tags.get(0), "limit"))
                || (noFree && tags.size() == 1 && Intrinsics.areEqual(tags.get(0), "free"));
    }

    /**
     * Returns a new list that is empty when the type key is absent or not an array; country and
     * city order follow the JSON. The filters act at three levels: per city through shouldSkipTag,
     * on the country's tag list by removing filtered tags, and per country through shouldSkipTags
     * plus a non-empty city list.
     */
    @NotNull
    public static final ArrayList<CountryMode> parseCountries(@NotNull String citiesBelongType, @NotNull String jsonStr, boolean noLimit, boolean noFree) {
        try {
            Intrinsics.checkNotNullParameter(citiesBelongType, "type");
            Intrinsics.checkNotNullParameter(jsonStr, "jsonStr");
            // Malformed JSON throws JSONException here, and the catch below rethrows it as is.
            JSONObject json = new JSONObject(jsonStr);
            // Only these two exact, case-sensitive keys use the grouped format.
            if (Intrinsics.areEqual(citiesBelongType, "wattle") || Intrinsics.areEqual(citiesBelongType, "agama")) {
                JSONArray jsonArray = json.optJSONArray(citiesBelongType);
                if (jsonArray != null) {
                    ArrayList<CountryMode> result = new ArrayList<>();
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        Object obj = jsonArray.get(i);
                        // Elements that are not objects are skipped.
                        if (!(obj instanceof JSONObject)) {
                            obj = null;
                        }
                        JSONObject json1 = (JSONObject) obj;
                        if (json1 != null) {
                            // Each key of the element yields one special country; an object with
                            // no keys gives a null names array and adds nothing.
                            JSONArray names = json1.names();
                            if (names != null) {
                                int length1 = names.length();
                                for (int j = 0; j < length1; j++) {
                                    String name = names.optString(j);
                                    Intrinsics.checkNotNullExpressionValue(name, "name");
                                    // If a key's value is not an array, optJSONArray gives null
                                    // and this check throws NullPointerException, which ends the
                                    // whole parse.
                                    JSONArray jsonArray1 = json1.optJSONArray(name);
                                    Intrinsics.checkNotNullExpressionValue(jsonArray1, "json.optJSONArray(name)");
                                    CountryMode countryMode = new CountryMode();
                                    // Special countries compare equal to everything in
                                    // SpeedComparator.
                                    countryMode.setSpecial(true);
                                    ArrayList<CityMode> cityList = new ArrayList<>();
                                    int length2 = jsonArray1.length();
                                    // Every group object under one key feeds the same CountryMode,
                                    // so cities and tags accumulate across groups. A group without
                                    // a cities array contributes nothing, not even its booths.
                                    for (int k = 0; k < length2; k++) {
                                        JSONObject cityObject = jsonArray1.optJSONObject(k);
                                        if (cityObject != null) {
                                            JSONArray cities = cityObject.optJSONArray("cities");
                                            if (cities != null) {
                                                Locale locale = Locale.ENGLISH;
                                                Intrinsics.checkNotNullExpressionValue(locale, "Locale.ENGLISH");

                                                // Upper-casing with Locale.ENGLISH makes the match
                                                // case-insensitive and independent of the device
                                                // locale. "game" becomes GPGAME and "Video" becomes
                                                // GPMEDIA, while any other key is kept as written,
                                                // not upper-cased.
                                                String upperName = name.toUpperCase(locale);
                                                Intrinsics.checkNotNullExpressionValue(upperName, "(this as java.lang.String).toUpperCase(locale)");
                                                // Each case rechecks with equals because different
                                                // strings can share a hash code.
                                                switch (upperName.hashCode()) {
                                                    case 2180082:
                                                        if (upperName.equals("GAME")) {
                                                            countryMode.setCountryCode("GPGAME");
                                                        } else {
                                                            countryMode.setCountryCode(name);
                                                        }
                                                        break;
                                                    case 81665115:
                                                        if (upperName.equals("VIDEO")) {
                                                            countryMode.setCountryCode("GPMEDIA");
                                                        } else {
                                                            countryMode.setCountryCode(name);
                                                        }
                                                        break;
                                                    default:
                                                        countryMode.setCountryCode(name);
                                                        break;
                                                }

                                                // The country name is looked up from the mapped
                                                // code, so a GAME key is named through GPGAME; both
                                                // are set again for each group with the same result.
                                                Context context = APP.getAppContext();
                                                String code = countryMode.getCountryCode();
                                                String countryName = ServerConfig.instance.countryName(context, code);
                                                countryMode.setCountryName(countryName);
                                                // The group's name labels every city, its mall code
                                                // becomes each city's country code, and its booths
                                                // feed the country's tags; optString gives an empty
                                                // string for a missing key.
                                                String specialName = cityObject.optString("name");
                                                JSONArray booths = cityObject.optJSONArray("booths");
                                                String countryCode = cityObject.optString("mall");
                                                int count = cities.length();
                                                for (int t = 0; t < count; t++) {
                                                    JSONObject subCityObject = cities.optJSONObject(t);
                                                    if (subCityObject != null) {
                                                        CityMode cityMode = parseCity(subCityObject);
                                                        boolean skip = shouldSkipTag(noLimit, noFree, cityMode.getTag());
                                                        if (!skip) {
                                                            // The city's own name moves to its country name and
                                                            // the group name replaces it. A group named Gaming
                                                            // holding a city Tokyo shows as Gaming, with country
                                                            // Tokyo.
                                                            cityMode.setCountryName(cityMode.getCityName());
                                                            Intrinsics.checkNotNullExpressionValue(specialName, "specialName");
                                                            cityMode.setCityName(specialName);
                                                            cityMode.setBelongType(citiesBelongType);
                                                            cityMode.setSpecial(true);
                                                            Intrinsics.checkNotNullExpressionValue(countryCode, "countryCode");
                                                            cityMode.setCountryCode(countryCode);
                                                            cityList.add(cityMode);
                                                        }
                                                    }
                                                }
                                                // Each booth adds one entry, and remove drops only
                                                // the first match, so ["free","free"] with noFree
                                                // leaves ["free"]. The first group with booths sets
                                                // the list and later groups append to it, so
                                                // duplicates across groups stay.
                                                if (booths != null) {
                                                    ArrayList<String> tagsList = new ArrayList<>();
                                                    int c = booths.length();
                                                    for (int q = 0; q < c; q++) {
                                                        String boothName = booths.optString(q);
                                                        tagsList.add(boothName);
                                                    }
                                                    if (noLimit) {
                                                        tagsList.remove("limit");
                                                    }
                                                    if (noFree) {
                                                        tagsList.remove("free");
                                                    }
                                                    if (countryMode.getTags() == null) {
                                                        countryMode.setTags(tagsList);
                                                    } else {
                                                        ArrayList<String> tags = countryMode.getTags();
                                                        Intrinsics.checkNotNull(tags);
                                                        tags.addAll(tagsList);
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // The city list is set even when empty; a country with no kept
                                    // city, or with null tags, is not added.
                                    countryMode.setCityList(cityList);
                                    List<CityMode> cities2 = countryMode.getCityList();
                                    boolean isEmpty = (cities2 != null) ? cities2.isEmpty() : true;
                                    boolean skip = shouldSkipTags(noLimit, noFree, countryMode.getTags());
                                    if (!skip && !isEmpty) {
                                        result.add(countryMode);
                                    }

                                }
                            }
                        }
                    }
                    return result;
                } else {
                    return new ArrayList<>();
                }
            } else {
                // Regular format: each element is one country whose cities inherit its name and
                // code.
                JSONArray jsonArray = json.optJSONArray(citiesBelongType);
                if (jsonArray != null) {
                    ArrayList<CountryMode> result = new ArrayList<>();
                    int count = jsonArray.length();
                    for (int i = 0; i < count; i++) {
                        JSONObject countryObject = jsonArray.optJSONObject(i);
                        if (countryObject != null) {
                            CountryMode countryMode = new CountryMode();
                            countryMode.setBelongType(citiesBelongType);
                            String countryCode = countryObject.optString("mall");
                            String countryName = countryObject.optString("name");
                            String preIconUrl = countryObject.optString("usher");
                            String postIconUrl = countryObject.optString("trout");
                            JSONArray jsonArray2 = countryObject.optJSONArray("booths");
                            JSONArray jsonArray3 = countryObject.optJSONArray("cities");
                            // A country without a cities array is skipped before any of its fields
                            // are applied.
                            if (jsonArray3 == null) {
                                continue;
                            }
                            ArrayList<CityMode> cityList = new ArrayList<>();
                            int count2 = jsonArray3.length();
                            for (int j = 0; j < count2; j++) {
                                JSONObject cityObject = jsonArray3.optJSONObject(j);
                                if (cityObject != null) {
                                    CityMode cityMode = parseCity(cityObject);
                                    // Filtered cities are dropped; kept ones copy the country's
                                    // name and mall code and are marked not special.
                                    if (!shouldSkipTag(noLimit, noFree, cityMode.getTag())) {
                                        Intrinsics.checkNotNullExpressionValue(countryName, "countryName");
                                        cityMode.setCountryName(countryName);
                                        cityMode.setBelongType(citiesBelongType);
                                        cityMode.setSpecial(false);
                                        Intrinsics.checkNotNullExpressionValue(countryCode, "countryCode");
                                        cityMode.setCountryCode(countryCode);
                                        cityList.add(cityMode);
                                    }
                                }
                            }
                            // optString returns an empty string for a missing key, so absent
                            // fields pass these checks.
                            Intrinsics.checkNotNullExpressionValue(countryCode, "countryCode");
                            countryMode.setCountryCode(countryCode);
                            Intrinsics.checkNotNullExpressionValue(countryName, "countryName");
                            countryMode.setCountryName(countryName);
                            Intrinsics.checkNotNullExpressionValue(preIconUrl, "preIcon");
                            countryMode.setPreIconUrl(preIconUrl);
                            Intrinsics.checkNotNullExpressionValue(postIconUrl, "postIcon");
                            countryMode.setPostIconUrl(postIconUrl);
                            countryMode.setCityList(cityList);
                            countryMode.setSpecial(false);
                            // onlyOneCity is set only when exactly one city survives the filters,
                            // which lets ServerAdapterCallback pick that city from a tap on the
                            // country row.
                            if (cityList.size() == 1) {
                                countryMode.setOnlyOneCity(cityList.get(0));
                            }
                            // Unlike the grouped path, these tags replace the list outright; a
                            // country left with null tags is dropped below.
                            if (jsonArray2 != null) {
                                ArrayList<String> tagsList = new ArrayList<>();
                                int c = jsonArray2.length();
                                for (int l = 0; l < c; l++) {
                                    String tag = jsonArray2.optString(l);
                                    tagsList.add(tag);
                                }
                                if (noLimit) {
                                    tagsList.remove("limit");
                                }
                                if (noFree) {
                                    tagsList.remove("free");
                                }
                                countryMode.setTags(tagsList);
                            }
                            // Example: with noFree, a country whose two cities are both tagged
                            // free keeps no city, so it is skipped.
                            if (!shouldSkipTags(noLimit, noFree, countryMode.getTags()) && !cityList.isEmpty()) {
                                result.add(countryMode);
                            }
                        }
                    }
                    return result;
                } else {
                    return new ArrayList<>();
                }
            }
        } catch (Throwable thrown) {
            // Rethrows any failure unchanged, checked JSONException included, without wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds one CityMode from a city object. Missing string fields become empty strings, the ip
     * array becomes the IP list in order, and the booths array is reduced to one tag. Without an
     * ip or booths array, the matching field is not set here and keeps CityMode's own default.
     */
    public static final CityMode parseCity(JSONObject cityObject) {
        CityMode city = new CityMode();
        JSONArray citiesArray = cityObject.optJSONArray("ip");
        JSONArray jsonArray2 = cityObject.optJSONArray("booths");
        String uuid = cityObject.optString("iodin");
        Intrinsics.checkNotNullExpressionValue(uuid, "cityObject.optString(cnUuid)");
        city.setUuid(uuid);
        String cityName = cityObject.optString("name");
        Intrinsics.checkNotNullExpressionValue(cityName, "cityObject.optString(\"name\")");
        city.setCityName(cityName);
        String actionName = cityObject.optString("origin_name");
        Intrinsics.checkNotNullExpressionValue(actionName, "cityObject.optString(\"origin_name\")");
        city.setActionName(actionName);
        String preIconUrl = cityObject.optString("usher");
        Intrinsics.checkNotNullExpressionValue(preIconUrl, "cityObject.optString(cnPreImg)");
        city.setPreIconUrl(preIconUrl);
        String postIcon = cityObject.optString("trout");
        Intrinsics.checkNotNullExpressionValue(postIcon, "cityObject.optString(cnPostImg)");
        city.setPostIconUrl(postIcon);
        if (citiesArray != null) {
            ArrayList<String> ipList = new ArrayList<>();
            int ipCount = citiesArray.length();
            for (int l = 0; l < ipCount; l++) {
                // Each entry goes through optString, so a non-string entry is stored in its text
                // form.
                String ip = citiesArray.optString(l);
                ipList.add(ip);
            }
            city.setIpList(ipList);
        }
        if (jsonArray2 != null) {
            ArrayList tags = new ArrayList();
            int b = jsonArray2.length();
            for (int q = 0; q < b; q++) {
                String tag = jsonArray2.optString(q);
                tags.add(tag);
            }
            String theTag;
            int size = tags.size();
            // Exactly one booth gives that tag, and none or several give "premium": ["free"] gives
            // "free", while ["free","limit"] and [] both give "premium".
            if (size == 1) {
                Object obj = tags.get(0);
                Intrinsics.checkNotNullExpressionValue(obj, "tags[0]");
                theTag = (String) obj;
            } else {
                theTag = "premium";
            }
            city.setTag(theTag);
        }
        return city;
    }

    // Rethrows a checked exception (such as a JSONException) without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as is. The RuntimeException
        // return type only lets callers write throw sneakyThrow(...); the method never returns.
        throw (T) thrown;
    }
}
