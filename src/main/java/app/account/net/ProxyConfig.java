/*
 * Requester configuration on top of OkHttpRequester with three switches (crypto, SSL, TLS), plus a
 * shared DEFAULT instance that has all three off. The mask constructor lets a caller force single
 * switches off. bothEnabled returns the given boolean only when isEnabled is true; otherwise it
 * checks whether the last available domain is an IP address.
 */
package app.account.net;

import app.feedback.AppSettings;
import app.net.intercept.OkHttpRequester;
import app.util2.Just;
import app.util2.Maybe;
import app.util2.Nothing;

import kotlin.NoWhenBranchMatchedException;

import org.jetbrains.annotations.NotNull;

public final class ProxyConfig extends OkHttpRequester {
   @NotNull
   public static ProxyConfig DEFAULT;
   @NotNull
   public static final Companion COMPANION = new Companion(null);

   /**
    * Instantiates a new Proxy config.
    *
    * @param enableCrypto the enable crypto
    * @param enableSsl    the enable ssl
    * @param enableTls    the enable tls
    */
   public ProxyConfig(boolean enableCrypto, boolean enableSsl, boolean enableTls) {
      // The trailing false and 8 are passed to the base constructor unchanged.
      super(enableCrypto, enableSsl, enableTls, false, 8);
   }

   public ProxyConfig(boolean enableCrypto, boolean enableSsl, boolean enableTls, int mask) {
      // Each set mask bit forces one switch off: bit 1 crypto, bit 2 SSL, bit 4 TLS. For example,
      // mask 5 keeps only enableSsl as given.
      this((mask & 1) != 0 ? false : enableCrypto,
              (mask & 2) != 0 ? false : enableSsl,
              (mask & 4) != 0 ? false : enableTls);
   }

    @Override
    public boolean bothEnabled(boolean isEnabled, boolean boolValue) {

        // If isEnabled is false, boolValue is ignored and the answer comes from the IP-address
        // check on the last available domain.
        Maybe maybe = (isEnabled) ? new Just(boolValue) : (Maybe) Nothing.INSTANCE;
        Object value;
        if (maybe instanceof Nothing) {
            value = RequestHeaders.INSTANCE.isIpAddress(AppSettings.getInstance().getLastAvailableDomain());
        } else if (maybe instanceof Just) {
            value = ((Just) maybe).value;
        } else {
            throw new NoWhenBranchMatchedException();
        }
        return (Boolean) value;
    }

    static {
      // Mask 7 sets all three bits, so DEFAULT has every switch off whatever arguments are passed.
      ProxyConfig config = new ProxyConfig(false, false, false, 7);
      DEFAULT = config;
   }
}
