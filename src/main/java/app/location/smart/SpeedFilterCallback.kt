/*
 * Handles one ping result: once the presenter is stopped it reports false to the handler,
 * otherwise it queues the entity on pendingLoads.
 */
package app.location.smart

import app.proxy.check.PingEntity
import kotlin.jvm.internal.Lambda

class SpeedFilterCallback(
    val speedState: ServerPresenter,
    val callback: Function1<Boolean, Unit>
) : Lambda<Unit>(1), Function1<PingEntity, Unit> {
    override fun invoke(entity: PingEntity) {
        if (speedState.stopped.get()) {
            callback.invoke(false)
        } else {
            speedState.pendingLoads.offer(entity)
        }
    }
}
