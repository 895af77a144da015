// Stand-in for Google Mobile Ads (play-services-ads): the SDK's full-screen activity.
package com.google.android.gms.ads;

import android.app.Activity;

public class AdActivity extends Activity {
}
