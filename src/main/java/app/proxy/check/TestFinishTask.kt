/*
 * Sets jot to 0 and reports a null pair with code -1 through the owner's checker result callback.
 */
package app.proxy.check

import app.account.net.ProxyCache

class TestFinishTask(
    val owner: ProxyTestRunner,
) {
    fun run() {
        ProxyCache.codeMap.put("jot", 0)
        owner.checker.result.invoke(owner.checker, null, -1, owner.checker.dataDelay)
    }
}
