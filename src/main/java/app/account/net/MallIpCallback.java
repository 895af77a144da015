/*
 * Response listener that parses the body through the shared request-header object and passes the
 * mall and IP from the parsed result to receiveInfo while holding that object's lock; a failed
 * request does nothing.
 */
package app.account.net;

import kotlin.jvm.internal.Intrinsics;
import app.net.ApiResponse;
import app.net.callback.ResultListener;

import org.jetbrains.annotations.NotNull;

public final class MallIpCallback implements ResultListener {
   public final ParseIpAction handler;

   @Override
   public void onSuccess(@NotNull ApiResponse result) {
      Intrinsics.checkNotNullParameter(result, "result");
      RequestHeaders instance = RequestHeaders.INSTANCE;
      // parseResponse may return null, and both values below handle that case.
      ResultInfo info = instance.parseResponse(result.body);
      // 强制刷新时不传 mall
      String mall = this.handler.forceRefresh ? null : (info != null ? (info.result != null ? info.result.optString("mall") : "") : "");
      // When info or its result is missing, ip falls back to null, while mall falls back to an
      // empty string.
      String ip = info != null ? (info.result != null ? info.result.optString("ip") : null) : null;
      // The shared lock keeps receiveInfo calls from different callbacks from overlapping.
      synchronized (RequestHeaders.INSTANCE.getLock()) {
         instance.receiveInfo(mall, ip);
      }

   }

   @Override
   public void onFailure(@NotNull ApiResponse error) {
      Intrinsics.checkNotNullParameter(error, "error");
   }

   public MallIpCallback(ParseIpAction handler) {
      this.handler = handler;
   }
}
