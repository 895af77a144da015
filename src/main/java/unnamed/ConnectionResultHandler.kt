package unnamed

import com.torbelia.proxy.fast.home.ui.MainActivity
import com.torbelia.proxy.fast.purchase.ui.GuidanceActivity
import kotlin.jvm.internal.Lambda
import lib.vpn.app.base.connect.ConnectCallback
import lib.vpn.app.base.connect.ContactClickListener
import lib.vpn.app.base.home.view.HomePage
import lib.vpn.app.base.service.ConnectResultReceiver
import lib.vpn.app.base.ui.dialog.TipDialog
import vpn.fastvpn.freevpn.R

/**
 * One class serves three receivers; index selects the cast of receiver, so a mismatched index and
 * receiver throws ClassCastException.
 */
class ConnectionResultHandler(val index: Int, val receiver: Any) : Lambda<Unit>(2), (Boolean, Int) -> Unit {

    override fun invoke(success: Boolean, errorCode: Int) {
        when (index) {
            // Index 0 does no UI work and forwards the result unchanged as a pair on the owner's
            // result event.
            0 -> { val res = Pair(success, errorCode)
                (receiver as ConnectResultReceiver).owner.resultEvent.post(res)
                return
            }
            1 -> { val callback = receiver as ConnectCallback
                // The activity can be gone; each step that needs it is skipped when get() returns
                // null.
                val guide = callback.helper.activityRef.get()
                guide?.let {
                    if (guide is MainActivity) {
                        guide.showLoading(false)
                        // Loading and the pending flag are reset before branching, on success and
                        // failure alike.
                        guide.pendingVpnAction.set(false)
                    }

                    // Assumes a HomePage here is also a MainActivity; the cast throws otherwise.
                    if (guide is HomePage) {
                        (guide as MainActivity).onResume()
                    }
                }

                // Only 10084 and 10088 get a positive button that opens contact; other failures
                // get a dialog without a listener.
                if (!success) {
                    if (errorCode == 10084
                            || errorCode == 10088) {
                        callback.helper.activityRef.get()?.let {
                            val title = it.getString(R.string.invalid_subscription)
                            val button = it.getString(R.string.ok)
                            val hint = it.getString(R.string.invalid_contact)
                            TipDialog(it, R.style.MyDialog).apply {
                                titleText = title
                                titleColor = R.color.error_tip_title
                                iconRes = 0
                                messageText = hint
                                messageGravity = 1
                                showPositive = true
                                showNegative = false
                                positiveText = button
                                positiveColor = R.color.app_theme
                                negativeText = null
                                negativeColor = R.color.account_text
                                canceledOnTouchOutside = false
                                // Back key dismisses the dialog, but outside taps do not.
                                dialogCancelable = true
                                positiveListener = ContactClickListener(it)
                                show()
                            }
                        }
                    } else if (errorCode == 10030) {
                        // 10030 shows no dialog; the code is handed to onResult instead.
                        callback.helper.onResult(errorCode)
                    } else {
                        callback.helper.activityRef.get()?.let {
                            val title = it.getString(R.string.connection_failed)
                            val button = it.getString(R.string.ok)
                            val hint = it.getString(R.string.remind_to_restore)
                            TipDialog(it, R.style.MyDialog).apply {
                                titleText = title
                                titleColor = R.color.error_tip_title
                                iconRes = 0
                                messageText = hint
                                messageGravity = 1
                                showPositive = true
                                showNegative = false
                                positiveText = button
                                positiveColor = R.color.app_theme
                                negativeText = null
                                negativeColor = R.color.account_text
                                canceledOnTouchOutside = false
                                dialogCancelable = true
                                show()
                            }
                        }
                    }
                } else {
                    // Success always reports 0, not the received errorCode.
                    callback.helper.onResult(0)
                }
                return
            }
            else -> { val guide = (receiver as GuidanceActivity.VerifyCallback).`this$0`
                if (!success) {
                    // Loading is cleared only on failure; on success onVerifySucceeded takes over.
                    guide.setLoading(false)
                    if (errorCode == 10084
                            || errorCode == 10088) {
                        GuidanceActivity.showInvalidSubscriptionDialog(guide)
                    } else {
                        GuidanceActivity.showConnectionFailedDialog(guide)
                    }
                } else {
                    GuidanceActivity.onVerifySucceeded(guide)
                }
                return
            }
        }
    }
}
