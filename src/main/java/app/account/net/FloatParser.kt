/*
 * Turns a possibly null string into a Float, returning null for null, empty or unparsable input.
 */
package app.account.net

object FloatParser : (String?) -> Float? {
    override fun invoke(param: String?): Float? {
        if (param.isNullOrEmpty()) return null
        return try { param.toFloat() } catch (ignored: Exception) { null }
    }
}
