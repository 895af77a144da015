/*
 * Handles a (success, errorCode) result in one of three ways chosen by index. Index 0 posts the
 * pair to the sign-in view model's signInResult. Index 1 works through the presenter's weak
 * activityRef: it clears the MainActivity loading state, then shows a tip dialog or hands a code
 * to the presenter. Any other index drives the GuidanceActivity verify flow through its static
 * helpers. In both the presenter branch and the guidance branch, codes 10084 and 10088 share one
 * dialog path, and other failures fall to a connection-failed path.
 */
package unnamed

import com.torbelia.proxy.fast.home.ui.MainActivity
import com.torbelia.proxy.fast.purchase.ui.GuidanceActivity
import kotlin.jvm.internal.Lambda
import app.account.PurchaseStatusHandler as ConnectCallback
import app.account.ContactUsAction as ContactClickListener
import app.home.callbacks.ServiceScope as HomePage
import app.account.signin.SignInAction2 as ConnectResultReceiver
import app.dialog.ErrorTipDialog as TipDialog
import vpn.fastvpn.freevpn.R

class ConnectionResultHandler(val index: Int, val receiver: Any) : Lambda<Unit>(2), (Boolean, Int) -> Unit {

    override fun invoke(success: Boolean, errorCode: Int) {
        when (index) {
            // Success and code travel together as one Pair, so an observer reads both from the
            // same value.
            0 -> { val res = Pair(success, errorCode)
                (receiver as ConnectResultReceiver).viewModel.signInResult.postValue(res)
                return
            }
            1 -> { val callback = receiver as ConnectCallback
                // activityRef is read with get(), so the activity may already be gone, and then
                // every UI step in this block is skipped.
                val guide = callback.presenter.activityRef.get()
                guide?.let {
                    // Only a MainActivity has its loading indicator hidden and pendingVpnAction
                    // set back to false.
                    if (guide is MainActivity) {
                        guide.showLoading(false)
                        guide.pendingVpnAction.set(false)
                    }

                    // A ServiceScope page is resumed by calling onResume directly, after a cast to
                    // MainActivity.
                    if (guide is HomePage) {
                        (guide as MainActivity).onResume()
                    }
                }

                // Failures take three routes. 10084 or 10088 shows the invalid-subscription dialog
                // with a contact listener. 10030 is passed to the presenter. Any other code shows
                // the connection-failed dialog.
                if (!success) {
                    if (errorCode == 10084
                            || errorCode == 10088) {
                        // The weak reference is read again here instead of reusing guide; if it
                        // now returns null, no dialog is shown.
                        callback.presenter.activityRef.get()?.let {
                            val title = it.getString(R.string.invalid_subscription)
                            val button = it.getString(R.string.ok)
                            val hint = it.getString(R.string.invalid_contact)
                            TipDialog(it, R.style.MyDialog).apply {
                                this.title = title
                                titleColor = R.color.error_tip_title
                                iconRes = 0
                                message = hint
                                messageGravity = 1
                                showConfirm = true
                                showCancel = false
                                confirmText = button
                                confirmColor = R.color.app_theme
                                cancelText = null
                                cancelColor = R.color.account_text
                                cancelOnTouchOutside = false
                                setCancelable(true)
                                // Only this dialog is given a listener; the connection-failed
                                // dialog below sets none.
                                listener = ContactClickListener(it)
                                show()
                            }
                        }
                    } else if (errorCode == 10030) {
                        // 10030 shows no dialog here; the code is handed to the presenter instead.
                        callback.presenter.showErrorDialog(errorCode)
                    } else {
                        callback.presenter.activityRef.get()?.let {
                            val title = it.getString(R.string.connection_failed)
                            val button = it.getString(R.string.ok)
                            val hint = it.getString(R.string.remind_to_restore)
                            TipDialog(it, R.style.MyDialog).apply {
                                this.title = title
                                titleColor = R.color.error_tip_title
                                iconRes = 0
                                message = hint
                                messageGravity = 1
                                showConfirm = true
                                showCancel = false
                                confirmText = button
                                confirmColor = R.color.app_theme
                                cancelText = null
                                cancelColor = R.color.account_text
                                cancelOnTouchOutside = false
                                setCancelable(true)
                                show()
                            }
                        }
                    }
                } else {
                    // On success the presenter is still called, with code 0.
                    callback.presenter.showErrorDialog(0)
                }
                return
            }
            else -> { val guide = (receiver as GuidanceActivity.VerifyCallback).activity
                // Loading is cleared here only on failure; on success onVerifySucceeded takes
                // over.
                if (!success) {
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
