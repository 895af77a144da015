/*
 * Config bound to the darkmagic_def_app_config preferences file.
 */
package app.version;

public final class AppConfig extends BaseConfig {
    public AppConfig(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        super("darkmagic_def_app_config");
    }
}
