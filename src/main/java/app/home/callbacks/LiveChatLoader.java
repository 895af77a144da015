/*
 * Runnable that requests live chat message info from the server and hands the reply to
 * ResponseCallback. It fills a URL template from resources with the chat session id, package name
 * and device id, then sends an asynchronous request with the merged default headers plus a fresh
 * request id.
 */
package app.home.callbacks;

import com.torbelia.proxy.fast.base.APP;

import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;

import app.account.signin.AccountStore;
import app.account.net.RequestHeaders;
import app.account.net.Companion;
import app.account.net.ProxyConfig;
import app.feedback.AppSettings;
import app.config.ServerConfig;

import vpn.fastvpn.freevpn.R;

public final class LiveChatLoader implements Runnable {
    public final ConnectPresenter owner;

    public LiveChatLoader(ConnectPresenter connectPresenter) {
        this.owner = connectPresenter;
    }

    @Override
    public void run() {
        ServerConfig instance = ServerConfig.instance;
        String string = APP.getAppContext().getString(R.string.live_chat_messages);
        String buildUrl = instance.buildUrl(string);
        Object[] objArr = new Object[3];
        objArr[0] = AccountStore.getInstance().getChatSessionId();
        objArr[1] = APP.getAppContext().getPackageName();
        AppSettings settingsCompanion = AppSettings.getInstance();
        objArr[2] = AppSettings.getInstance().getDeviceId();
        // The template's format specifiers take the three values in this order: session id,
        // package name, device id.
        String format = String.format(buildUrl, Arrays.copyOf(objArr, objArr.length));
        Companion companion = ProxyConfig.COMPANION;
        ProxyConfig requester = ProxyConfig.DEFAULT;
        RequestHeaders accountApi = RequestHeaders.INSTANCE;
        // The headers are copied into a new map, so adding the request id does not change the map
        // returned by mergeHeaders.
        HashMap map = new HashMap<>(accountApi.mergeHeaders());
        // A new random UUID is made on every run, so each request carries a distinct id under the
        // rennin header.
        String requestId = UUID.randomUUID().toString();
        map.put("rennin", requestId);
        requester.getAsync(format, map, new ResponseCallback(this));
    }
}
