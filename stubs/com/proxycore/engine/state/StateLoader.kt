// Stand-in for the VPN core's StateLoader: loads the session data once (the saved profile file
// is made to exist) and marks SessionState ready. APP runs it with runBlocking.
package com.proxycore.engine.state

import app.config3.ProxyEnvironment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StateLoader : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO) {
            val file = ProxyEnvironment.profileFile
            if (!file.exists()) file.createNewFile()
        }
        SessionState.ready.set(true)
    }
}
