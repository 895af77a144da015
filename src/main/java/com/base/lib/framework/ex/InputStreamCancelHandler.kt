/*
 * Closes the wrapped Closeable when invoked and ignores the throwable; a null closeable does
 * nothing.
 */
package com.base.lib.framework.ex

import java.io.Closeable

class InputStreamCancelHandler(
    private val closeable: Closeable?,
    private val block: Function1<*, *>
) :
    (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        closeable?.close()
    }

}
