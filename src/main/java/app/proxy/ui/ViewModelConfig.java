package app.proxy.ui;

/**
 * The settings a {@link ConfigViewModel} is built with. Its holders read no field of it, so it
 * carries none.
 */
public final class ViewModelConfig {
}
