/*
 * Posts the success flag and code to signUpResult as a pair; the string argument is dropped.
 */
package app.account.signin

class ResultPairCallback(private val presenter: SignInAction) : (Boolean, Int, String?) -> Unit {
    override fun invoke(p1: Boolean, p2: Int, p3: String?) {
        presenter.viewModel.signUpResult.value = Pair(p1,
                p2)
    }
}
