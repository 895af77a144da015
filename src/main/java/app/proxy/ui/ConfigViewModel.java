/*
 * Wraps a ViewModelConfig, held in a final field, as an AppBase subclass.
 */
package app.proxy.ui;

import app.util4.AppBase;

public final class ConfigViewModel extends AppBase {
    public final ViewModelConfig config;

    public ConfigViewModel(ViewModelConfig viewModelConfig) {
        this.config = viewModelConfig;
    }
}
