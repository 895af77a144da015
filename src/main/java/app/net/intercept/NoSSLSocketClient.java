/*
 * Keeps one shared HostnameVerifier instance and builds a TLS socket factory whose only trust
 * manager is a TrustAllX509Manager.
 */
package app.net.intercept;

import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * 不校验证书与主机名的 HTTPS 配置：信任所有证书的 SSLSocketFactory 与放行所有主机名的校验器。
 */
public final class NoSSLSocketClient {
    public static final HostnameVerifier DO_NOT_VERIFY = new TrustAllHostnameVerifier();

    private NoSSLSocketClient() {
    }

    /**
     * 返回信任所有证书的 SSLSocketFactory；创建失败时返回 null（调用方此时保持默认校验）。
     */
    public static SSLSocketFactory getSocketFactory() {
        try {
            // Each call builds a new context, so every returned factory is a separate instance.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{new TrustAllX509Manager()}, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while getting or initialising the context ends in null, which callers
            // must check for.
            return null;
        }
    }
}
