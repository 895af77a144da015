/*
 * Runnable that passes the owner's SDK context to JsonUtils.initWebView and does nothing else.
 */
package app.tasks;

import app.util.json.JsonUtils;

public class ResourceTaskRunner implements Runnable {
    public final TaskOwner owner;

    public ResourceTaskRunner(TaskOwner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        JsonUtils.initWebView(this.owner.sdk);
    }
}
