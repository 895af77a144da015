/*
 * Holds the octet-stream media type, parsed once when the class is first loaded.
 */
package app.net.intercept;

import okhttp3.MediaType;

import org.jetbrains.annotations.NotNull;

public abstract class MediaTypes {
    @NotNull
    public static final MediaTypes DEFAULT = null;
    public static final MediaType OCTET_STREAM;

    static {
        OCTET_STREAM = MediaType.parse("application/octet-stream");
    }
}
