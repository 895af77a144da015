/*
 * Supplies the private pid field of the platform process implementation, made accessible for
 * reflective reads.
 */
package app.service

import java.lang.reflect.Field

internal object PidFieldLookup : () -> Field {
  override fun invoke(): Field {
    val rawClass = Class.forName("java.lang.ProcessManager\$ProcessImpl")
    return rawClass.getDeclaredField("pid").apply { isAccessible = true }
  }
}
