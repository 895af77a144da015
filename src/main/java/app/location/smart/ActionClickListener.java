package app.location.smart;

import android.view.View;

import com.torbelia.proxy.fast.location.ui.ServerActivity;

import y0.n.a.a_2;
import y0.n.b.g;

public final class ActionClickListener implements View.OnClickListener {
    public final a_2 action;
    public final ServerActivity activity;

    public ActionClickListener(ServerActivity activity, a_2 yVar1) {
        this.activity = activity;
        this.action = yVar1;
    }

    @Override
    public final void onClick(View view) {
        // The banner is hidden before the action runs, so the action sees it gone.
        View it = this.activity.bannerView;
        g.c(it);
        it.setVisibility(View.GONE);
        this.action.invoke();
    }

}
