/*
 * A zero-argument function object that returns a new FeedbackConfig on every call.
 */
package app.feedback

object NewAdSessionProvider : () -> Any
	{
    override fun invoke(): Any {
		return FeedbackConfig()
	}
}
