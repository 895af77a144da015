// Stand-in for Facebook Audience Network: base of native ads.
package com.facebook.ads;

public abstract class NativeAdBase implements Ad {
}
