package app.location.smart;

import app.location.adapter.callback.AdapterCallback;

import com.torbelia.proxy.fast.location.ui.ServerActivity;

/**
 * Declares no members of its own and only keeps the activity.
 */
public final class ServerAdapterCallback implements AdapterCallback {
    public final ServerActivity activity;

    public ServerAdapterCallback(ServerActivity activity) {
        this.activity = activity;
    }

}
