/*
 * Holds five pixel dimensions, each computed once in the constructor by converting a
 * density-independent value to pixels against the application context. Three come from the given
 * ad view's m, n and o results, and two come from the small-banner maximum-width and width
 * settings, read through that view's sdk.
 */
package app.ads.display;

import com.applovin.sdk.AppLovinSdkUtils;

import app.ads.nativead.AdSettingKey;
import app.ads.nativead.AppContext;

public class AdViewSizes {
  public final int width;
  public final int height;
  public final int widthMangs;
  public final int smallBannerMaximumWidth;
  public final int smallBannerWidth;

  public AdViewSizes(com.applovin.impl.sdk.ad.g adView, AdStatsBase unused) {
    width = AppLovinSdkUtils.dpToPx( AppContext.applicationContext, adView.m() );
    height = AppLovinSdkUtils.dpToPx( AppContext.applicationContext, adView.n() );
    widthMangs = AppLovinSdkUtils.dpToPx( AppContext.applicationContext, adView.o() );
    smallBannerMaximumWidth = AppLovinSdkUtils.dpToPx( AppContext.applicationContext, adView.sdk.getSetting( AdSettingKey.SMALL_BANNER_MAXIMUM_WIDTH ) );
    smallBannerWidth = AppLovinSdkUtils.dpToPx( AppContext.applicationContext, adView.sdk.getSetting( AdSettingKey.SMALL_BANNER_WIDTH ) );
  }
}
