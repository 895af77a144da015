package ads.listener

import android.util.Log
import com.torbelia.proxy.fast.ad.adenum.AdPosition

/**
 * The project's own helpers for ad positions and the connect-ad flow. (The Kotlin standard library
 * and coroutine calls that were once listed here are called directly at their call sites.)
 */
object AdUtils {

    /**
     * The readable name of a position value from [AdPosition], e.g. "mirths" gives "CONNECT_AD".
     * A value not listed there is returned as it is.
     */
    @JvmStatic
    fun getPositionCode(position: String?): String = when (position) {
        AdPosition.MAIN_BACK_AD -> "MAIN_BACK_AD"
        AdPosition.MAIN_BANNER -> "MAIN_BANNER"
        AdPosition.CONNECT_AD -> "CONNECT_AD"
        AdPosition.LOADING_AD -> "LOADING_AD"
        AdPosition.REWARDED_AD -> "REWARDED_AD"
        AdPosition.NATIVE_REWARD_FAILED -> "NATIVE_REWARD_FAILED"
        AdPosition.REWARD_RESULT_NATIVE_AD -> "REWARD_RESULT_NATIVE_AD"
        AdPosition.RESULT_NATIVE_AD -> "RESULT_NATIVE_AD"
        AdPosition.DIALOG_NATIVE -> "DIALOG_NATIVE"
        else -> position ?: "null"
    }

    /** Tag of a position for messages, e.g. "[CONNECT_AD]". */
    @JvmStatic
    fun formatPosition(position: String?): String = "[" + getPositionCode(position) + "]"

    /**
     * End of one connect ([connect] true) or disconnect ad flow; [shown] tells whether an ad was
     * shown or handed to its screen.
     */
    @JvmStatic
    fun onConnectAdHandled(connect: Boolean, shown: Boolean) {
        Log.d("AdFlow", (if (connect) "connect" else "disconnect") + " ad flow done, ad shown: " + shown)
    }
}
