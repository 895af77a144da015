/*
 * Process-wide singleton that holds a lazily built map from string keys to integer codes, two
 * files in the app cache directory and the device id, and starts report tasks on the global
 * coroutine scope. The static initializer creates the instance and resolves the files and the
 * token, so the app context and settings must be ready when the class first loads. getCodeMap
 * builds the map on first use. launchUsage and launchSwitch each start a coroutine and return
 * without waiting for it.
 */
package app.account.net;

import kotlin.jvm.internal.Intrinsics;
import app.feedback.AppSettings;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;

import com.torbelia.proxy.fast.base.APP;

import java.io.File;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public final class ProxyCache {
   @NotNull
   public static final ProxyCache INSTANCE;
   /**
    * Null until getCodeMap or initCodeMap first runs.
    */
   public static HashMap<String, Integer> codeMap;
   @NotNull
   public static final File ssuseFile;
   @NotNull
   public static final File ssconnectFile;
   public static final String token;
   public static int counter;

   @NotNull
   public final HashMap<String, Integer> getCodeMap() {
      // The map is built on the first call, and later calls return that same map.
      if (codeMap == null) {
         this.initCodeMap();
      }

      HashMap<String, Integer> map = codeMap;
      Intrinsics.checkNotNull(map);
      return map;
   }

   public final void initCodeMap() {
      // Each call replaces the whole map, so calling it again discards anything added to the
      // previous map.
      codeMap = new HashMap<>();
      HashMap<String, Integer> map = codeMap;
      if (map != null) {
         // The map gets nine fixed entries: one key maps to 2, six map to -1 and two map to 0.
         map.put("angry", 2);
      }

      map = codeMap;
      if (map != null) {
         map.put("exists", -1);
      }

      map = codeMap;
      if (map != null) {
         map.put("mommy", -1);
      }

      map = codeMap;
      if (map != null) {
         map.put("auth_in_cnt", -1);
      }

      map = codeMap;
      if (map != null) {
         map.put("auth_out_cnt", -1);
      }

      map = codeMap;
      if (map != null) {
         map.put("forty", -1);
      }

      map = codeMap;
      if (map != null) {
         map.put("jot", -1);
      }

      map = codeMap;
      if (map != null) {
         map.put("pilate", 0);
      }

      map = codeMap;
      if (map != null) {
         map.put("chisel", 0);
      }

   }

   public final void launchUsage(@NotNull String usedMode, long time, boolean onOff) {
      Intrinsics.checkNotNullParameter(usedMode, "usedMode");
      // The task runs on the global scope's default dispatcher, detached from any caller's
      // lifecycle; the returned Job is discarded, so nothing can wait for or cancel it.
      BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> {
         new ReportUploadTask(usedMode, time, onOff).run();
         return Unit.INSTANCE;
      });
   }

   public final void launchSwitch(boolean isGuest) {
      // Same pattern as launchUsage: a detached coroutine runs the switch report, and its Job is
      // not kept.
      BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> {
         new NetworkReportLambda(isGuest).invoke();
         return Unit.INSTANCE;
      });
   }

   static {
      ProxyCache cache = new ProxyCache();
      INSTANCE = cache;
      // Both files sit in the app cache directory, which Android may clear at any time.
      File file = new File(APP.getAppContext().getCacheDir(), "ssuse");
      ssuseFile = file;
      file = new File(APP.getAppContext().getCacheDir(), "ssconnect");
      ssconnectFile = file;
      AppSettings settings = AppSettings.getInstance();
      token = settings.getDeviceId();
   }
}
