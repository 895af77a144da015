/*
 * Handles the live chat reply requested by LiveChatLoader. Failures are dropped, and a successful
 * body's result.u value, when it is a positive integer, is sent to the presenter's view through an
 * AdRewardTimeUpdater.
 */
package app.home.callbacks;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import app.net.ApiResponse;
import app.net.callback.ResultListener;
import unnamed.AdRewardTimeUpdater;

public final class ResponseCallback implements ResultListener {
    public final LiveChatLoader loader;

    public ResponseCallback(LiveChatLoader liveChatLoader) {
        this.loader = liveChatLoader;
    }

    @Override
    public void onFailure(@NotNull ApiResponse apiResponse) {
    }

    @Override
    public void onSuccess(@NotNull ApiResponse apiResponse) {
        JSONObject optJSONObject;
        if (apiResponse.isSuccessful()) {
            try {
                String str = apiResponse.body;
                // A null body or a missing result object skips the update; invalid JSON throws and
                // is swallowed by the catch.
                if (!(str == null || (optJSONObject = new JSONObject(str).optJSONObject("result")) == null)) {
                    // optString returns an empty string when u is absent, so parseInt throws and
                    // the catch drops it; zero or negative values are also ignored.
                    String optString = optJSONObject.optString("u");
                    if (optString != null) {
                        int parseInt = Integer.parseInt(optString);
                        if (parseInt > 0) {
                            this.loader.owner.withView(new AdRewardTimeUpdater(0, parseInt));
                        }
                    }
                }
            } catch (Exception unused) {
            }
        }
    }
}
