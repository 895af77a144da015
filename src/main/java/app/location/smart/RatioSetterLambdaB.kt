/*
 * Asks the presenter to show an ad inside the given view, passing the key "ratio".
 */
package app.location.smart

import android.view.View
import kotlin.jvm.internal.Lambda

class RatioSetterLambdaB(val view: View) : Lambda<Unit>(1),
    Function1<ServerPresenter, Unit> {
    override fun invoke(presenter: ServerPresenter) {
        presenter.showAdInto(view, "ratio")
    }
}
