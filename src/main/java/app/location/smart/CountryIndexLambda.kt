package app.location.smart

import kotlin.jvm.internal.Lambda

/**
 * Returns the index of the country with the given code, or -1.
 */
class CountryIndexLambda(val countryCode: String) :
    Lambda<Int>(1),
    Function1<ServerPresenter, Int> {
    /**
     * If codes repeat, the first match wins. An empty list returns -1.
     */
    override fun invoke(presenter: ServerPresenter): Int {
        var index = -1
        val s = countryCode
        for (i in presenter.countryList.indices) {
            if (s == presenter.countryList[i].countryCode) {
                index = i
                break
            }
        }
        return index
    }
}
