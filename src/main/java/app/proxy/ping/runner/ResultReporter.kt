package app.proxy.ping.runner

import app.proxy.check.PingEntity
import java.util.concurrent.atomic.AtomicInteger

/**
 * Completion listener used by [AsyncPingRunner] to forward per-entity
 * results to [onEntity].
 *
 * @property onEntity per-entity result reporter.
 * @property doneCounter counter handed in by the caller.
 * @property totalEntities number of entities handed in by the caller.
 * @property successCounter counter handed in by the caller.
 */
class ResultReporter(
    val onEntity: ((PingEntity) -> Unit)?,
    val doneCounter: AtomicInteger,
    val totalEntities: Int,
    val successCounter: AtomicInteger,
) : (PingEntity, String) -> Unit {
    /**
     * Report one entity's completion by passing it to [onEntity].
     */
    fun report(entity: PingEntity, suffix: String) {
        // Nothing happens when onEntity is null.
        onEntity?.invoke(entity)
    }

    /**
     * Lets an instance be passed where a (PingEntity, String) -> Unit callback is expected; it
     * delegates to report.
     */
    override fun invoke(entity: PingEntity, suffix: String) = report(entity, suffix)
}
