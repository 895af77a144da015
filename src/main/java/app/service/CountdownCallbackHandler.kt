/*
 * Mirrors reward-countdown callbacks from the proxy core into the shared LogStore and into a
 * foreground countdown notification held by owner.tracker. When the reward time elapses, the
 * stored seconds are reset to zero, the tracker is refreshed with zero and a false state is
 * broadcast. A tick whose remaining time equals the total only refreshes the tracker. Other ticks,
 * while a reward is active, build the RemoteViews once, reuse them on later ticks, and repost the
 * notification with the formatted remaining time.
 */
package app.service

import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.widget.RemoteViews
import app.config3.LogStore
import app.config3.ProxyEnvironment
import vpn.fastvpn.freevpn.R
import com.proxy.core.aidl.IFastServiceCallback
import java.util.Locale

class CountdownCallbackHandler(private val owner: CountdownOwner) : IFastServiceCallback.Stub() {
  override fun rewardTimeElapses() {
    LogStore.getSharedInstance().setRts(0)
    val tracker = owner.tracker
    tracker.refresh(tracker.service as Context, 0L, true)
    ProxyEnvironment.instance.broadcastState(false)
  }

  override fun rewardTimeTick(remain: Long, total: Long) {
    // Stores the remaining seconds only on exact 5000 ms multiples, so remain 65000 stores 65 but
    // 64000 stores nothing.
    if (remain % 5000L == 0L) {
      LogStore.getSharedInstance().setRts((remain / 1000L).toInt())
    }

    // A tick equal to the total marks the start of a countdown, so the tracker is refreshed with
    // the total and no notification text is drawn.
    if (total == remain) {
      val tracker = owner.tracker
      tracker.refresh(tracker.service as Context, total, false)
      return
    }

    val tracker = owner.tracker
    if (!tracker.rewardActive) return

    val context = tracker.service as Context
    if (tracker.remoteViews == null) {
      tracker.remoteViews = RemoteViews(
        context.packageName,
        R.layout.layout_notification_countdown
      ).also {
        it.setTextViewText(
          R.id.tv_title,
          context.getString(R.string.notifi_title)
        )
        it.setOnClickPendingIntent(
          R.id.get_more,
          ProxyEnvironment.instance.rewardAdIntent.invoke(tracker.service, false, false) as PendingIntent
        )
        it.setOnClickPendingIntent(
          R.id.root,
          ProxyEnvironment.instance.configureIntent.invoke(tracker.service) as PendingIntent
        )
      }
    }

    val rv = tracker.remoteViews!!
    val formatRes = context.getString(R.string.reward_rest_total)
    val seconds = (remain / 1000L).toInt()
    // Example: 3725000 ms gives 3725 s, which is at least 3600, so it formats as 01:02:05, while
    // 125 s formats as 02:05.
    val timeStr = if (seconds < 3600) {
      String.format(Locale.ENGLISH, "%1\$02d:%2\$02d", seconds / 60, seconds % 60)
    } else {
      String.format(
        Locale.ENGLISH,
        "%1\$02d:%2\$02d:%3\$02d",
        seconds / 3600,
        seconds % 3600 / 60,
        seconds % 60
      )
    }
    val message = String.format(formatRes, timeStr)
    rv.setTextViewText(R.id.tv_content, message)

    // Posting with the same notification id on every tick updates the single foreground
    // notification in place.
    tracker.builder.setCustomContentView(tracker.remoteViews)
    (tracker.service as Service).startForeground(10010, tracker.builder.build())
  }

  override fun stateChanged(state: Int, profileName: String?) {}
}
