/*
 * Merges the MAX ad, ad-view and rewarded listener callbacks into one type, declaring nothing of
 * its own.
 */
package mediation.adapter.wrapper;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxRewardedAdListener;

public interface AdEventListener extends MaxAdListener, MaxAdViewAdListener, MaxRewardedAdListener {
}
