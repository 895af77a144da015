/*
 * Carries one ping reply: an optional input stream, a type label and the entity it belongs to.
 */
package app.proxy.ping.runner;

import java.io.InputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.proxy.check.PingEntity;

import java.util.Objects;

public final class PingResponse {
    public final InputStream stream;
    @NotNull
    public final String type;
    public final PingEntity pingEntity;

    /**
     * Only the stream may be null; type and pingEntity are checked at construction, so readers can
     * rely on them being present.
     */
    public PingResponse(@Nullable InputStream inputStream, @NotNull String str, @NotNull PingEntity pingEntity) {
        Objects.requireNonNull(str, "type");
        Objects.requireNonNull(pingEntity, "pingEntity");
        this.stream = inputStream;
        this.type = str;
        this.pingEntity = pingEntity;
    }
}
