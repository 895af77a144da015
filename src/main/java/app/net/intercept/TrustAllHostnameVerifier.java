/*
 * Implements a HostnameVerifier that returns true for every hostname and session, so no host name
 * ever fails verification.
 */
package app.net.intercept;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public final class TrustAllHostnameVerifier
implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession session) {
        return true;
    }
}
