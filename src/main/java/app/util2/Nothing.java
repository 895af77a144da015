/*
 * Empty Maybe; its shared instance passes true as the empty flag.
 */
package app.util2;

import org.jetbrains.annotations.NotNull;

public final class Nothing extends Maybe {
    @NotNull
    public static final Nothing INSTANCE = new Nothing();

    public Nothing() {
        super(true, null);
    }
}
