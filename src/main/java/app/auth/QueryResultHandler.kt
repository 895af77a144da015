/*
 * Acts on a boolean outcome: true runs the held FirestoreQueryTask's query again, and false calls
 * the callback with null.
 */
package app.auth

import app.util2.Just
import app.util2.Nothing

class QueryResultHandler(
    private val task: FirestoreQueryTask,
    private val callback: (Any?) -> Unit
) :
    (Boolean) -> Unit {

    override fun invoke(value: Boolean) {
        val maybe = value.let {
            if (value) {
                task.runQuery()
                Just(Unit)
            } else {
                Nothing.INSTANCE
            }
        }
        // A rerun reports through the task's own query listener, so the Just branch does nothing
        // here.
        when (maybe) {
            is Nothing -> callback(null)
            is Just<*> -> {
            }
        }
    }
}
