/*
 * Two shared instances update a ServerActivity that arrives as a ServerView. UPDATE_COUNTER
 * batches adapter refreshes, and SHOW_NO_SERVER swaps the loading layout for a no-server layout
 * that is bound on first use.
 */
package unnamed

import android.text.Html
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.torbelia.proxy.fast.location.ui.ServerActivity
import kotlin.jvm.internal.Lambda
import app.location.smart.ServerView
import vpn.fastvpn.freevpn.R

class ServerScreenUpdater(val index: Int) : Lambda<Unit>(1), (ServerView) -> Unit {
  companion object {
    @JvmField val UPDATE_COUNTER = ServerScreenUpdater(0)
    @JvmField val SHOW_NO_SERVER = ServerScreenUpdater(1)
  }

  override fun invoke(task: ServerView) {
    when(index) {
      0 -> { val act = task as ServerActivity

        // 计数器
        val counter = act.pendingCount
        // Only every fifth call notifies the adapter. Counts 1 to 4 return without redrawing; the
        // fifth resets the counter to 0 and redraws the whole list.
        if (counter.incrementAndGet() == 5) {
          // 重置计数器
          counter.set(0)

          act.adapter.notifyDataSetChanged()
        }
        return
      }
      else -> { val act = task as ServerActivity

        // The layout is looked up, and its texts and retry listener are set, only on first use;
        // later calls just make it visible.
        if (act.errorView == null) {
          act.errorView = act.findViewById(R.id.layout_no_server)
          act.errorView!!.let { noLayout ->
            val noServerTip = noLayout.findViewById<TextView>(R.id.tv_tip)
            val refreshTip = act.errorView!!.findViewById<TextView>(R.id.tv_retry)

            noServerTip.text = act.getString(R.string.no_server_tip)
            // server_refresh is parsed as HTML, so markup in the string resource is rendered
            // rather than shown as text.
            refreshTip.text = Html.fromHtml(act.getString(R.string.server_refresh))
            refreshTip.setOnClickListener(act)
          }
        }

        act.errorView!!.visibility = View.VISIBLE
        (act.findViewById<View>(R.id.layout_loading) as RelativeLayout).visibility = View.GONE

        ServerActivity.setLoadingVisible(act, false)
        return
      }
    }
  }
}
