/*
 * Load state made of an atomic loading flag, a volatile listener visible across threads, and a
 * plain retry counter that the retry path reads.
 */
package mediation.adapter.wrapper;

import com.applovin.mediation.MaxAdListener;

import java.util.concurrent.atomic.AtomicBoolean;

public class AdState {

    public final AtomicBoolean loading = new AtomicBoolean();
    public volatile MaxAdListener listener;
    public int retryCount;

    public AdState(AdLoadRequest request) {
    }
}
