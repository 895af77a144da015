/*
 * Holds an object reference; its suspend invoke does nothing with it.
 */
package app.account.net

import kotlin.jvm.internal.Ref

internal class RefHolderAction(
    private val ref: Ref.ObjectRef<*>
) {
    suspend operator fun invoke() {
    }
}
