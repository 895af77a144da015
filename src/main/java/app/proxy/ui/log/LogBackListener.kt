package app.proxy.ui.log

import android.view.View
import com.torbelia.proxy.fast.slide.log.LogFragment

/**
 * Back on the log list, the first page of the log screen, leaves the screen.
 */
class LogBackListener(private val fragment: LogFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.activity?.finish()
    }
}
