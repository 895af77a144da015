package app.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.Source
import com.google.firebase.firestore.core.Filter
import com.google.firestore.v1.Value
import w0.h.d.w.a0.n
import w0.h.d.w.i
import w0.h.d.w.y.m
import w0.h.d.w.y.e0
import java.util.ArrayList
import java.util.Arrays
import java.util.concurrent.Executor

/**
 * Filters collectionPath by field "name" equal to fieldValue, starts the query once per call, and
 * passes completion to ValueQueryListener.
 */
internal class FirestoreQueryTask(
    val query: AnonymousAuth,
    val collectionPath: String,
    val fieldValue: String,
    val callback: (Any?) -> Unit
) : () -> Unit {

    /**
     * Only delegates, so runQuery can be called directly too; QueryResultHandler reruns it that
     * way.
     */
    override fun invoke() {
        runQuery()
    }

    fun runQuery() {
        val firestore: i = query.firestore

        val collectionPath: String = collectionPath
        w0.h.b.e.b.b.E(collectionPath, "Provided collection path must not be null.")
        // Checked again under the lock on firestore.b, so only the first caller assigns
        // firestore.h and later calls skip the lock.
        if (firestore.h == null) {
            synchronized(firestore.b) {
                if (firestore.h == null) {
                    firestore.h = w0.h.d.w.y.s(
                        firestore.a,
                        w0.h.d.w.y.g(firestore.b, firestore.c, firestore.g.a, firestore.g.b),
                        firestore.g,
                        firestore.d,
                        firestore.e,
                        firestore.i
                    )
                }
            }
        }
        val resourcePath = n.m(collectionPath)
        val dbQuery = w0.h.d.w.b(resourcePath, firestore)

        // The field is always "name" and the operator always EQUAL; only fieldValue changes
        // between calls.
        val fieldPath = w0.h.d.w.e.a("name")
        val operator = Filter.Operator.EQUAL

        w0.h.b.e.b.b.E(fieldPath, "Provided field path must not be null.")
        w0.h.b.e.b.b.E(operator, "Provided op must not be null.")

        val value = if (fieldPath.a.m()) {
            if (operator == Filter.Operator.ARRAY_CONTAINS || operator == Filter.Operator.ARRAY_CONTAINS_ANY) {
                throw IllegalArgumentException("Invalid query. You can't perform '" + operator.toString() + "' queries on FieldPath.documentId().")
            }
            if (operator == Filter.Operator.IN || operator == Filter.Operator.NOT_IN) {
                dbQuery.b(fieldValue, operator)
                val arrayBuilder = w0.h.e.a.c.C()
                for (element in fieldValue as List<*>) {
                    val elementValue = dbQuery.a(element)
                    arrayBuilder.e()
                    w0.h.e.a.c.v(arrayBuilder.b, elementValue)
                }

                Value.S().h(arrayBuilder).c()
            } else {
                dbQuery.a(fieldValue)
            }
        } else {
            if (operator == Filter.Operator.IN || operator == Filter.Operator.NOT_IN || operator == Filter.Operator.ARRAY_CONTAINS_ANY) {
                dbQuery.b(fieldValue, operator)
            }
            dbQuery.b.f.b(fieldValue, operator == Filter.Operator.IN || operator == Filter.Operator.NOT_IN)
        }
        val newFilter = w0.h.d.w.y.l.b(fieldPath.a, operator, value)
        val filterOperator = newFilter.a
        // The error texts tie these checks to inequality filters: every one must be on the same
        // field, and the first orderBy must use that field too.
        if (newFilter.c()) {
            val existingInequality = dbQuery.a.g()
            val newInequality = newFilter.c
            if (existingInequality != null && !existingInequality.equals(newInequality)) {
                throw IllegalArgumentException(
                    String.format(
                        "All where filters other than whereEqualTo() must be on the same field. But you have filters on '%s' and '%s'",
                        existingInequality.b(),
                        newInequality.b()
                    )
                )
            }
            val firstOrderBy = dbQuery.a.c()
            if (firstOrderBy != null && !firstOrderBy.equals(newInequality)) {
                throw IllegalArgumentException(
                    String.format(
                        "Invalid query. You have an inequality where filter (whereLessThan(), whereGreaterThan(), etc.) on field '%s' and so you must also have '%s' as your first orderBy() field, but your first orderBy() is currently on field '%s' instead.",
                        newInequality.b(),
                        newInequality.b(),
                        firstOrderBy.b()
                    )
                )
            }
        }
        val coreQuery = dbQuery.a
        // Operators that may not be combined with the new filter's operator
        val list: List<Filter.Operator?>
        // Matches on ordinal, so it depends on the declaration order of Filter.Operator;
        // reordering that enum changes which list applies. Any other ordinal gets an empty list,
        // so no existing filter can conflict.
        when (filterOperator.ordinal) {
            3 -> {
                list = listOf(
                    Filter.Operator.NOT_EQUAL,
                    Filter.Operator.NOT_IN
                )
            }

            6 -> {
                list =
                    Arrays.asList(
                        Filter.Operator.ARRAY_CONTAINS,
                        Filter.Operator.ARRAY_CONTAINS_ANY,
                        Filter.Operator.NOT_IN
                    )
            }

            7 -> {
                list =
                    Arrays.asList(
                        Filter.Operator.ARRAY_CONTAINS,
                        Filter.Operator.ARRAY_CONTAINS_ANY,
                        Filter.Operator.IN,
                        Filter.Operator.NOT_IN
                    )
            }

            8 -> {
                list =
                    Arrays.asList(
                        Filter.Operator.ARRAY_CONTAINS_ANY,
                        Filter.Operator.IN,
                        Filter.Operator.NOT_IN
                    )
            }

            9 -> {
                list =
                    Arrays.asList(
                        Filter.Operator.ARRAY_CONTAINS,
                        Filter.Operator.ARRAY_CONTAINS_ANY,
                        Filter.Operator.IN,
                        Filter.Operator.NOT_IN,
                        Filter.Operator.NOT_EQUAL
                    )
            }

            else -> {
                list = ArrayList()
            }
        }
        var conflictingOperator: Filter.Operator? = null
        var inequalityField: w0.h.d.w.a0.i? = null
        // Find an existing filter whose operator conflicts with the new one
        for (filter in coreQuery.d) {
            if (filter is w0.h.d.w.y.l) {
                if (list.contains(filter.a)) {
                    conflictingOperator = filter.a
                    break
                }
            }
        }
        if (conflictingOperator != null) {
            if (conflictingOperator == filterOperator) {
                throw IllegalArgumentException("Invalid Query. You cannot use more than one '" + filterOperator.toString() + "' filter.")
            }
            throw IllegalArgumentException("Invalid Query. You cannot use '" + filterOperator.toString() + "' filters with '" + conflictingOperator.toString() + "' filters.")
        }
        val baseQuery = dbQuery.a
        // These repeat the rules on baseQuery itself: no filter on a document query, a single
        // inequality field, and a first orderBy matching it.
        w0.h.d.w.d0.a_2.c(!baseQuery.i(), "No filter is allowed for document query")
        if (newFilter.c()) {
            inequalityField = newFilter.c
        }
        val existingInequalityField = baseQuery.g()
        w0.h.d.w.d0.a_2.c(
            existingInequalityField == null || inequalityField == null || existingInequalityField.equals(inequalityField),
            "Query must only have one inequality field"
        )
        w0.h.d.w.d0.a_2.c(
            baseQuery.a.isEmpty() || inequalityField == null || baseQuery.a[0].b.equals(inequalityField),
            "First orderBy must match inequality field"
        )

        val currentFilters = baseQuery.d
        // A copy, so baseQuery's filter list is left untouched; the new core Query reuses every
        // other part of baseQuery.
        val filters = ArrayList<Filter>(currentFilters)
        filters.add(newFilter)

        val newCoreQuery = com.google.firebase.firestore.core.Query(
            baseQuery.e,
            baseQuery.f_2,
            filters,
            baseQuery.a,
            baseQuery.g,
            baseQuery.h,
            baseQuery.i_2,
            baseQuery.j
        )
        val queryFirestore = dbQuery.b
        val filteredQuery = Query(newCoreQuery, queryFirestore)
        // Source is DEFAULT, so the listener path below is taken and task is resultSource's task.
        val source = Source.DEFAULT
        filteredQuery.c()
        val task: Task<*>
        if (source == Source.CACHE) {
            val client = filteredQuery.b.h
            val targetQuery = filteredQuery.a

            synchronized(client.c.a) {
            }
            val getResult = client.c.a(m(client, targetQuery))
            task = getResult.continueWith(w0.h.d.w.d0.s.b, w0.h.d.w.p(filteredQuery))
        } else {
            val resultSource = TaskCompletionSource<Any?>()
            // registrationSource gets its result only after the listen runnable has been queued on
            // client.c.
            val registrationSource = TaskCompletionSource<Any?>()
            val options = w0.h.d.w.y.i()
            options.a = true
            options.b = true
            options.c = true
            val executor: Executor = w0.h.d.w.d0.s.b
            val snapshotListener = w0.h.d.w.q(resultSource, registrationSource, source)
            filteredQuery.c()
            val viewListener = w0.h.d.w.r(filteredQuery, snapshotListener)
            val asyncListener = w0.h.d.w.y.d(executor, viewListener)
            val client = filteredQuery.b.h
            val targetQuery = filteredQuery.a
            synchronized(client.c.a) {
            }
            val queryListener = e0(targetQuery, options, asyncListener)
            val asyncQueue = client.c
            val listenRunnable = w0.h.d.w.y.q(client, queryListener)
            asyncQueue.a(w0.h.d.w.d0.b(listenRunnable))
            val listenClient = filteredQuery.b.h
            registrationSource.setResult(w0.h.d.w.y.y(listenClient, queryListener, asyncListener))
            task = resultSource.task
        }
        // Completion goes to ValueQueryListener with this object, which still holds callback and
        // fieldValue.
        task.addOnCompleteListener(ValueQueryListener(this))
    }
}
