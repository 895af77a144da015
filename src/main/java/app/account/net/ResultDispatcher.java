/*
 * Result callback that sends both successes and failures to the target request's callback on the
 * Android main thread. If the call already comes in on the main looper, the callback is invoked
 * directly; otherwise a CallbackRunnable is posted to a Handler on the main looper.
 */
package app.account.net;

import kotlin.jvm.internal.Intrinsics;
import android.os.Handler;
import android.os.Looper;

import app.net.ApiResponse;
import app.net.callback.ResultCallback;
import unnamed.CallbackRunnable;

import org.jetbrains.annotations.NotNull;

public final class ResultDispatcher implements ResultCallback {
   public final PostRequest target;

   public ResultDispatcher(PostRequest target) {
      this.target = target;
   }

   @Override
   public void onSuccess(@NotNull ApiResponse result) {
      Intrinsics.checkNotNullParameter(result, "result");
      this.postToMain(result);
   }

   @Override
   public void onFailure(@NotNull ApiResponse error) {
      Intrinsics.checkNotNullParameter(error, "error");
      this.postToMain(error);
   }

   public final void postToMain(@NotNull ApiResponse result) {
      Intrinsics.checkNotNullParameter(result, "result");
      Looper main = Looper.getMainLooper();
      // Comparing loopers tells whether this is the main thread; on it, delivery is synchronous
      // with no extra post.
      if (Intrinsics.areEqual(Looper.myLooper(), main)) {
         kotlin.jvm.functions.Function1 callback = this.target.callback;
         // With no callback set, the result is dropped.
         if (callback != null) {
            kotlin.Unit unit = (kotlin.Unit)callback.invoke(result);
         }
      } else {
         (new Handler(main)).post(new CallbackRunnable(2, this, result));
      }

   }
}
