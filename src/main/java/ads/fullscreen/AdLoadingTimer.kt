package ads.fullscreen

import android.os.CountDownTimer
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import app.home.callbacks.RemainingTimesClickListener
import app.home.callbacks.SplashCountdownTimer
import com.torbelia.proxy.fast.ad.AdFrameLayout
import com.torbelia.proxy.fast.home.ui.MainActivity
import kotlin.math.ceil
import vpn.fastvpn.freevpn.R

/**
 * CountDownTimer shown on the home screen while a video ad loads
 *
 * @property controller HomeAdManager instance
 * @property currentTime when positive, ad loading is retried on finish if no ad is ready
 * @param millisInFuture Total duration for timer
 * @param countDownInterval Duration between tick methods
 */
internal class AdLoadingTimer(
    private val controller: HomeAdManager,
    private val currentTime: Int,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        val activity = controller.presenter.view as MainActivity
        val tv = activity.findViewById<TextView>(R.id.tv_ad_loading)
        val text = String.format(
            activity.getString(R.string.video_ad_loading),
            ceil(millisUntilFinished / (1000.0)).toInt() - 1
        )
        tv.text = text
    }

    override fun onFinish() {
        // This flag is cleared first, so it is reset whichever branch follows.
        controller.countdownStarted = false
        val activity = controller.presenter.view as MainActivity
        activity.showAdDialog(false)
        // Because of short-circuiting, countdownType grows only when no rewarded ad was shown. The
        // native ad path runs once it reaches 2.
        if (!controller.rewardedShown && ++controller.countdownType >= 2) {
            controller.secondNativeAd?.also {
                // secondNativeAd (the unlock ad) is cleared before use, so the same ad is never shown on a later finish.
                controller.secondNativeAd = null
                if (activity.contentView == null) {
                    // The stub is inflated only once; later finishes reuse the stored contentView.
                    activity.contentView = activity.findViewById<ViewStub>(R.id.stub_reward_native).inflate()
                }
                val view = activity.contentView!!
                view.visibility = View.VISIBLE
                activity.viewStack.views.push(view)
                // show ad view
                val tvCountdown = view.findViewById<TextView>(R.id.tv_countdown)
                val img_close = view.findViewById<ImageView>(R.id.img_close)
                img_close.setOnClickListener(RemainingTimesClickListener(activity))
                // The close icon starts hidden, and SplashCountdownTimer runs for 10 s in 1 s
                // ticks with it and tvCountdown.
                img_close.visibility = View.GONE
                tvCountdown.visibility = View.VISIBLE
                val nativeContainer = view.findViewById<AdFrameLayout>(R.id.ad_container)
                nativeContainer.setAd(it)
                nativeContainer.showAdChoice(R.id.ad_choice)
                nativeContainer.registerTitleView(R.id.ad_title)
                nativeContainer.registerDescriptionView(R.id.ad_desc)
                nativeContainer.registerMediaView(R.id.ad_media_view)
                nativeContainer.registerIconView(R.id.ad_icon)
                nativeContainer.registerActionView(R.id.ad_action)
                nativeContainer.release()
                activity.countDownTimer = SplashCountdownTimer(activity, img_close, tvCountdown, 10000, 1000)
                activity.countDownTimer!!.start()
            }?:run {
                // With no unlock ad ready, loading is retried with 600 only when currentTime is
                // positive.
                if (currentTime > 0) {
                    activity.showAd(600)
                }
            }
        }
    }
}
