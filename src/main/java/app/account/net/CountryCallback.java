package app.account.net;

import app.net.ApiResponse;
import app.net.callback.ResultListener;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public final class CountryCallback implements ResultListener {
   public final boolean skipCountry;

   @Override
   public void onSuccess(@NotNull ApiResponse result) {
      y0.n.b.g.e(result, "result");

      // A malformed body throws JSONException, which is ignored, so headers stay as they were.
      try {
         JSONObject object = new JSONObject(result.body);
         // skipCountry passes null rather than an empty string.
         String country = this.skipCountry ? null : object.optString("country");
         // optString gives "" for a missing key, never null.
         String ip = object.optString("ip");
         RequestHeaders instance = RequestHeaders.instance;
         synchronized (RequestHeaders.lock) {
            RequestHeaders.applyMallAndIp(instance, country, ip);
         }
      } catch (Exception ignored) {
      }
   }

   @Override
   public void onFailure(@NotNull ApiResponse error) {
      y0.n.b.g.e(error, "error");
   }

   public CountryCallback(boolean skipCountry) {
      this.skipCountry = skipCountry;
   }
}
