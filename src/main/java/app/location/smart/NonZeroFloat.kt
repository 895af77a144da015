/*
 * Replaces an exact 0.0f with 1.0f and passes every other value through unchanged.
 */
package app.location.smart

object NonZeroFloat : (Float) -> Float {

    override fun invoke(value: Float): Float {
        return if (value == 0.0f) 1.0f else value
    }
}
