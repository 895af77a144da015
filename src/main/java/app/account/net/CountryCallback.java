/*
 * Response listener that reads a country and an IP from a JSON body and passes them to the shared
 * request-header object while holding that object's lock; a failed request is ignored.
 */
package app.account.net;

import kotlin.jvm.internal.Intrinsics;
import app.net.ApiResponse;
import app.net.callback.ResultListener;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public final class CountryCallback implements ResultListener {
   public final boolean skipCountry;

   @Override
   public void onSuccess(@NotNull ApiResponse result) {
      Intrinsics.checkNotNullParameter(result, "result");

      // A body that is not valid JSON throws, the exception is swallowed, and receiveInfo is not
      // called.
      try {
         JSONObject object = new JSONObject(result.body);
         // When skipCountry is set, null is passed as the country; optString gives an empty string
         // when a key is absent.
         String country = this.skipCountry ? null : object.optString("country");
         String ip = object.optString("ip");
         RequestHeaders instance = RequestHeaders.INSTANCE;
         // The shared lock keeps receiveInfo calls from different callbacks from overlapping.
         synchronized (RequestHeaders.INSTANCE.getLock()) {
            instance.receiveInfo(country, ip);
         }
      } catch (Exception ignored) {
      }
   }

   @Override
   public void onFailure(@NotNull ApiResponse error) {
      Intrinsics.checkNotNullParameter(error, "error");
   }

   public CountryCallback(boolean skipCountry) {
      this.skipCountry = skipCountry;
   }
}
