package app.account.net

import kotlinx.coroutines.CoroutineScope
import kotlin.concurrent.thread

class StatusReporter(private val owner: IpCheckRequest) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val forceRefresh = owner.forceRefresh
        thread(block = StatusReportTask(forceRefresh))
    }
}
