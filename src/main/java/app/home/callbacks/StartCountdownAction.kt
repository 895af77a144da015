/*
 * Starts the unlock countdown on the presenter's ad controller. It marks the countdown started,
 * shows the ad dialog and runs an AdLoadingTimer that ticks every second. It then requests the
 * unlock ad and, when countdownType is positive, a "tibia" ad.
 */
package app.home.callbacks

import ads.fullscreen.AdLoadingTimer
import ads.fullscreen.AdStateListener
import ads.cache.AdCache
import app.remoteconfig.RemoteConfigManager
import com.torbelia.proxy.fast.base.APP
import com.torbelia.proxy.fast.home.ui.MainActivity
import kotlin.jvm.internal.Ref

class StartCountdownAction (val countdownSeconds: Int) : (Any?) -> Any
	{

    override fun invoke(obj: Any?): Any {
		val presenter = obj as ConnectPresenter

		val vpnController =  presenter.vpnController
		// While countdownStarted is set, a repeated call changes nothing.
		if (vpnController.countdownStarted)
			{
				return Unit
			}

		vpnController.countdownStarted = true
		vpnController.tickCount = 0
		(vpnController.presenter.view as MainActivity).showAdDialog(true)

		val millisUntilFinished = Ref.LongRef()
		val countdownMillis: Long
		// Positive seconds fix the timer at 10000 ms and set countdownType to 1. Otherwise the
		// remote countdown_time value is used.
		if (countdownSeconds > 0)
			{
				vpnController.countdownType = 1
				countdownMillis = 10000L
			}
		else
			{
				countdownMillis = RemoteConfigManager.getInstance().remoteConfig.getLong("countdown_time")
			}
		millisUntilFinished.element = countdownMillis

		// Anything under 2000 ms becomes 16000 ms, so a countdown_time of 1500 or 0 gives a
		// 16-second timer.
		if (countdownMillis < 2000)
			{
				millisUntilFinished.element = 16000L
			}
		val adLoadingTimer =  AdLoadingTimer(vpnController, countdownSeconds, millisUntilFinished.element, 1000L)
		vpnController.countDownTimer = adLoadingTimer
		adLoadingTimer.start()
		vpnController.countdownMode = countdownSeconds

		vpnController.showUnlockAd(false)

		// The "tibia" load happens only once per adRequested flag and only while secondNativeAd is
		// null.
		if (vpnController.countdownType > 0)
			{
				if (!vpnController.adRequested)
					{
						if (vpnController.secondNativeAd == null)
							{
								vpnController.adRequested = true
								AdCache.instance.loadAd(APP.context, "tibia", AdStateListener(vpnController))
							}
					}
			}
		return Unit
	}
}
