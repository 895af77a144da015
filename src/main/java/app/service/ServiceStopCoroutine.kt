/*
 * Stops the proxy service. It first cancels and awaits the controller's current job. Inside a new
 * scope it then unregisters receivers and the countdown callback, removes the foreground
 * notification and clears both profiles. Finally it publishes Stopped, shows the reason, and ends
 * either the whole process or only the service.
 */
package app.service

import android.app.NotificationManager
import android.app.Service
import com.proxy.core.aidl.IFastServiceCallback
import com.proxy.core.base.BootReceiver
import com.proxy.core.bg.BaseService
import kotlinx.coroutines.coroutineScope

internal class ServiceStopCoroutine(
  private val service: ProxyService,
  private val reason: String,
  private val exitApp: Boolean
) {
  suspend fun run() {
    service.controller.job?.let {
      it.cancel()
      it.join()
    }

    val androidService = service as Service
    coroutineScope {
      service.launchIn(this)
      val ctrl = service.controller
      // The stopping flag records that the controller's receiver is registered, so the receiver is
      // unregistered at most once.
      if (ctrl.stopping) {
        androidService.unregisterReceiver(ctrl.receiver)
        ctrl.stopping = false
      }

      ctrl.tracker?.let { tracker ->
        (tracker.service as Service).unregisterReceiver(tracker.receiver)
        // The callback is unregistered only if it was registered, and the flag is reset so a
        // repeated stop skips it.
        if (tracker.registered) {
          tracker.service.controller.broadcaster.unregisterCallback(
            tracker.callback.value as IFastServiceCallback
          )
          tracker.registered = false
        }
        (tracker.service as Service).stopForeground(true)
        (tracker.notificationManager.value as NotificationManager).cancel(10010)
      }

      ctrl.tracker = null
      ctrl.primaryProfile = null
      ctrl.secondaryProfile = null
    }

    service.controller.changeState(BaseService.State.Stopped, service.label)
    service.showError(reason)

    // With exitApp the whole process ends; otherwise the boot receiver is disabled and only this
    // service stops.
    if (exitApp) {
      service.stopProcess()
    } else {
      BootReceiver.setEnabled(false)
      androidService.stopSelf()
    }
  }
}
