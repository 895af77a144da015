/*
 * Holds one shared instance and a static, mutable JSONObject slot that any code can read or
 * replace.
 */
package app.analytics;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public final class PayloadHolder {

    @NotNull
    public static final PayloadHolder instance = new PayloadHolder();

    public static JSONObject json;
}
