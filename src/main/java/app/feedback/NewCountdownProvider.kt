/*
 * A zero-argument function object that returns a new AppSettings on every call.
 */
package app.feedback

object NewCountdownProvider : () -> Any
	{
    override fun invoke(): Any {
		return AppSettings()
	}
}
