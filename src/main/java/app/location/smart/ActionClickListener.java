/*
 * Click handler that hides the activity's extraView and then invokes the stored action. If
 * extraView is null, checkNotNull throws before the action runs, so the action only ever follows a
 * successful hide.
 */
package app.location.smart;

import android.view.View;

import com.torbelia.proxy.fast.location.ui.ServerActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ActionClickListener implements View.OnClickListener {
    public final Function0<Unit> action;
    public final ServerActivity activity;

    public ActionClickListener(ServerActivity activity, Function0<Unit> yVar1) {
        this.activity = activity;
        this.action = yVar1;
    }

    @Override
    public final void onClick(View view) {
        View it = this.activity.extraView;
        Intrinsics.checkNotNull(it);
        it.setVisibility(View.GONE);
        this.action.invoke();
    }

}
