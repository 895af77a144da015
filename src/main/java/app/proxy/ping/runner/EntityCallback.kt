package app.proxy.ping.runner

import app.proxy.check.PingEntity

/**
 * Adapter that forwards an entity handled by a [PingResponse] to the
 * owning batch's [BatchPingRunner.onEntity] callback, if one is set.
 *
 * @property owner the per-entity [PingExecutor], gives access to
 *                 [PingExecutor.launcher].`config` for the callback.
 */
class EntityCallback(private val owner: PingExecutor) : (PingEntity) -> Unit {
    override fun invoke(entity: PingEntity) {
        // Does nothing when the batch has no onEntity callback; the entity is passed on unchanged.
        owner.launcher.config.onEntity?.invoke(entity)
    }
}
