/*
 * Updates the main screen of a ServiceScope that must be a MainActivity, with the action chosen by
 * index. Index 0 reveals the chat reminder view. Any other index shows the premium countdown and
 * the ad-finished panel, then writes the remaining reward time into it. The panel is inflated from
 * its ViewStub once and kept in disconnectDialogView, so later calls reuse it.
 */
package unnamed

import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import com.torbelia.proxy.fast.home.ui.MainActivity
import kotlin.jvm.internal.Lambda
import app.home.callbacks.HomeViewAction
import app.home.callbacks.ServiceScope
import vpn.fastvpn.freevpn.R

class AdRewardTimeUpdater(val index: Int, val remainingSeconds: Int) :
  Lambda<Unit>(1),
  (ServiceScope) -> Unit {
  override fun invoke(main: ServiceScope) {
    when(index) {
      0 -> (main as MainActivity).findCachedView(R.id.view_chat_remind).visibility = View.VISIBLE
      else -> { val act = main as MainActivity

        act.showPremiumCountdown()

        val remainSecs = remainingSeconds
        // A ViewStub can be inflated only once, so this null check keeps later calls from
        // inflating it again. The activity becomes the click listener for both panel buttons.
        if (act.disconnectDialogView == null) {
          val inflated = act.findViewById<ViewStub>(R.id.stub_ad_finished).inflate()
          act.disconnectDialogView = inflated
          inflated.visibility = View.VISIBLE
          act.disconnectDialogView!!.findViewById<View>(R.id.reward_dialog_get_more).setOnClickListener(act)
          (act.disconnectDialogView!!.findViewById<View>(R.id.reward_dialog_close) as ImageView).setOnClickListener(act)
        }

        act.disconnectDialogView!!.visibility = View.VISIBLE
        act.runAction(HomeViewAction)

        // remainSecs / 60 is integer division, so 150 seconds is shown as 2 minutes. The panel is
        // pushed onto viewStack on every call.
        act.disconnectDialogView!!.let { adFinishedView ->
          val timeTipView = adFinishedView.findViewById<TextView>(R.id.tv_ad_time_tip)
          // remaining time is shown in minutes
          timeTipView.text = String.format(act.getString(R.string.reward_remain_time_acount), remainSecs / 60)
          act.viewStack.views.push(act.disconnectDialogView)
        }
      }
    }
  }
}
