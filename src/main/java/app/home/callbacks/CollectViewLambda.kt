package app.home.callbacks

import android.view.View
import java.util.ArrayList

/**
 * Collects every non-null view it receives into the given list.
 */
class CollectViewLambda(private val views: ArrayList<View?>) : (View?) -> Unit{
    /**
     * Null views are dropped; duplicates are kept, and the shared list is changed in place.
     */
    fun addView(view: View?) {
        if (view == null) return
        views.add(view)
    }

    override fun invoke(view: View?) {
        addView(view)
    }
}
