package app.auth

/**
 * Filters collectionPath by field "name" equal to fieldValue, starts the query once per call, and
 * passes completion to ValueQueryListener.
 */
class FirestoreQueryTask(
    val query: AnonymousAuth,
    val collectionPath: String,
    val fieldValue: String,
    @JvmField val callback: (Any?) -> Unit
) : () -> Unit {

    /**
     * Only delegates, so runQuery can be called directly too; QueryResultHandler reruns it that
     * way.
     */
    override fun invoke() {
        runQuery()
    }

    fun runQuery() {
        // The field is always "name"; only fieldValue changes between calls. Completion goes to
        // ValueQueryListener with this object, which still holds callback.
        query.firestore.collection(collectionPath).whereEqualTo("name", fieldValue).get()
            .addOnCompleteListener(ValueQueryListener<Any>(this))
    }
}
