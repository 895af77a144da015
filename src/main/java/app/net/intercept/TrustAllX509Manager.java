/*
 * Implements an X509TrustManager whose checks only reject null arguments and then return. Any
 * non-null certificate chain is therefore accepted for both clients and servers, and it lists no
 * accepted issuers. OkHttpRequester installs it when both of its TLS flags are set.
 */
package app.net.intercept;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

public final class TrustAllX509Manager
implements X509TrustManager {
    @Override
    public void checkClientTrusted(@NotNull X509Certificate[] chain, @NotNull String authType) {
        // Throwing on a null argument is the only way either check can fail.
        Intrinsics.checkNotNullParameter(chain, "chain");
        Intrinsics.checkNotNullParameter(authType, "authType");
    }

    @Override
    public void checkServerTrusted(@NotNull X509Certificate[] chain, @NotNull String authType) {
        Intrinsics.checkNotNullParameter(chain, "chain");
        Intrinsics.checkNotNullParameter(authType, "authType");
    }

    @NotNull
    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
