/*
 * Takes a result code, a user status and a prompt flag, and always hides the loading overlay
 * first. Only code 0 goes further: it may show the prompt, then for a logged-in pro user it writes
 * either the lifetime label or a formatted expiry date into tv_time. For a logged-in non-pro user
 * it asks the activity to refresh the account state instead.
 */
package app.account.signin

import com.torbelia.proxy.fast.account.AccountInfoActivity
import com.torbelia.proxy.fast.base.view.RtlTextView
import com.torbelia.proxy.fast.connect.api.entity.UserStatusInfo
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.Lambda
import vpn.fastvpn.freevpn.R

class ExpiryDisplay(val holder: AccountInfoActivity) : Lambda<Unit>(3), (Int, UserStatusInfo?, Boolean) -> Unit {
    override fun invoke(code: Int, info: UserStatusInfo?, showPrompt: Boolean) {

        this.holder.loadingOverlay?.hide()
        if (code == 0) {
            if (showPrompt) {
                PromptHelper.show(holder, null)
            }

            if (AccountStore.instance.hasLogined()) {
                if (holder.isPro) {
                    val expireMillis = AccountStore.instance.getProExpireMillis()
                    // an expiry this far ahead is shown as a lifetime plan
                    if (expireMillis >= 4102358400000L) {
                        holder.findViewById<RtlTextView>(R.id.tv_time).text = holder.getString(R.string.life_time)
                    } else {
                        // SimpleDateFormat uses the default time zone, so the printed day can
                        // differ for users far from UTC.
                        holder.findViewById<RtlTextView>(R.id.tv_time).text = holder.getString(
                            R.string.end_date, SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Date(expireMillis))
                        )
                    }
                } else {
                    // Non-pro users get the account state reloaded rather than a date.
                    holder.refreshAccountState()
                }
            }
        }
    }
}
