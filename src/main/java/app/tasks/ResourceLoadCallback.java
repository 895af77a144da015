/*
 * Response callback that stores a loaded resource string in a caller-supplied AtomicReference, or
 * on failure reports an error naming the URL to the load task.
 */
package app.tasks;

import java.util.concurrent.atomic.AtomicReference;

import app.ads.sdk.impl.network.ResponseCallback;
import app.common.text.helpers.StringHelper;

public class ResourceLoadCallback implements ResponseCallback {
    public final AdLoadTask target;

    public final AtomicReference result;
    public final String resourceUrl;

    public ResourceLoadCallback(AdLoadTask target, AtomicReference result, String resourceUrl) {
        this.target = target;
        this.result = result;
        this.resourceUrl = resourceUrl;
    }

    @Override
    public void onResult(Object result, int responseCode) {
        // The result must be a String; any other type throws ClassCastException here.
        this.result.set((String) result);
    }

    @Override
    public void onError(int responseCode) {
        this.target.reportError(StringHelper.builder("Failed to load resource from '").append(this.resourceUrl).append("'").toString());
    }
}
