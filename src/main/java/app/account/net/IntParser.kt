/*
 * Turns a possibly null string into an Int, returning null for null, empty or non-integer input.
 */
package app.account.net

object IntParser : (String?) -> Int? {
    override fun invoke(param: String?): Int? {
        if (param.isNullOrEmpty()) return null
        return try { param.toInt() } catch (ignored: Exception) { null }
    }
}
