/*
 * Callback taking a Boolean and a nullable Int that does nothing for case indices 0 and 1 and
 * throws NullPointerException for any other index; the companion holds shared instances of both
 * cases.
 */
package unnamed

/**
 * No-op (Boolean, Int) callback that captures nothing.
 */
class BoolIntNoopLambda(
    private val caseIndex: Int,
) : Function2<Boolean, Int?, Unit> {
    override fun invoke(p1: Boolean, p2: Int?) {
        when (caseIndex) {
            0, 1 -> {
            }
            else -> throw NullPointerException()
        }
    }

    companion object {
        val caseZero: Function2<Boolean, Int?, Unit> = BoolIntNoopLambda(0)
        val caseOne: Function2<Boolean, Int?, Unit> = BoolIntNoopLambda(1)
    }
}
