/*
 * Collects views into a caller-owned list: indices 0 and 1 both append in call order, duplicates
 * are kept, and other indices throw NullPointerException.
 */
package unnamed

import android.view.View

/**
 * Adds each non-null view to [viewList].
 */
class ViewCollectLambda(
    private val caseIndex: Int,
    private val viewList: ArrayList<View?>,
) : Function1<View?, Unit> {
    override fun invoke(view: View?) {
        when (caseIndex) {
            0, 1 -> {
                if (view != null) {
                    viewList.add(view)
                }
            }
            else -> throw NullPointerException()
        }
    }
}
