// Stand-in for Facebook Audience Network: the SDK's full-screen activity.
package com.facebook.ads;

import android.app.Activity;

public class AudienceNetworkActivity extends Activity {
}
