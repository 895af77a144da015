/*
 * Passes a feedback submission response to FeedbackActivity's static result method, on the UI
 * thread.
 */
package app.proxy.ui

import com.torbelia.proxy.fast.slide.FeedbackActivity
import app.net.ApiResponse

class FeedbackResultHandler(
    @JvmField val activity: FeedbackActivity
) : (ApiResponse) -> Unit {
    override fun invoke(response: ApiResponse) {
        // Only a response that finds submitting false gets through, and it sets the flag; a
        // finishing or destroyed screen gets none.
        if (activity.isFinishing || activity.isDestroyed ||
            activity.submitting.getAndSet(true)
        ) {
            return
        }
        activity.runOnUiThread {
            FeedbackActivity.onFeedbackSubmitResult(activity, response)
        }
    }
}
