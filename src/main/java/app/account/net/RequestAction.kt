/*
 * Fetches a token through RequestHeaders, then invokes the action with 4100.
 */
package app.account.net

internal object RequestAction : ((Int) -> Unit) -> Unit {

    override fun invoke(action: (Int) -> Unit) {
        RequestHeaders.fetchToken()
        action.invoke(4100)
    }
}
