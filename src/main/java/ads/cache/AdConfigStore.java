/*
 * Maps each ad position to the id config that AdScheduler.putAd stored for its started request.
 */
package ads.cache;

import app.ad.config.AdIdConfig;

import java.util.HashMap;

public final class AdConfigStore {
   public final HashMap<String, AdIdConfig> configs = new HashMap<>();
}
