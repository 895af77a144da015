/*
 * Wraps the outcome of one HTTP call: an OkHttp response, a body string read from it, and an
 * optional NetException. Building it with a response reads the body at once. When a named header
 * is present, the body is Base64-decoded and XOR-ed with part of that header's value. The
 * accessors give safe defaults when there is no response.
 */
package app.net;

import android.util.Base64;

import com.base.lib.framework.network.NetException;

import java.nio.charset.Charset;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.io.CloseableKt;

import kotlin.text.Charsets;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import okio.BufferedSource;

public class ApiResponse {
    @Nullable
    public Response response;
    @Nullable
    public String body;
    @Nullable
    public NetException error;

    public final boolean isSuccessful() {
        boolean result;
        if (response == null) {
            result = false;
        } else {
            result = response.isSuccessful();
        }

        return result;
    }

    public final int getCode() {
        int result;
        if (response == null) {
            // Negative one marks a response that never arrived, such as one built from an
            // exception alone.
            result = -1;
        } else {
            result = response.code();
        }

        return result;
    }

    @Nullable
    public final HashMap<String, String> getHeaders() {
        Object headers = null;

        try {
            if (response == null) {
                return null;
            } else {
                Headers responseHeaders = response.headers();
                if (responseHeaders == null) {
                    return null;
                } else {
                    int size = responseHeaders.size();
                    HashMap headersMap = new HashMap(size);

                    for (int i = 0; i < size; ++i) {
                        // A repeated header name keeps only its last value, since each put
                        // replaces the earlier one.
                        headersMap.put(responseHeaders.name(i), responseHeaders.value(i));
                    }

                    return headersMap;
                }
            }
        } catch (Exception e) {
            // headers is still null here, so any failure while copying gives null.
            return (HashMap) headers;
        }
    }

    @Nullable
    public final String getMessage() {
        String result;
        if (response == null) {
            result = null;
        } else {
            result = response.message();
        }

        if (result != null) {
            return result;
        } else {
            return error == null ? null : error.getMessage();
        }
    }

    public final void decodeBody(String keyName, int startIndex) {
        String bodyString;
        try {
            bodyString = null;
            if (response != null && response.body() != null) {
                ResponseBody responseBody = response.body();
                BufferedSource source = responseBody.source();
                try {
                    MediaType contentType = responseBody.contentType();
                    Charset charset;
                    // Uses the charset named in Content-Type, or UTF-8 when there is none.
                    if (contentType == null || (charset = contentType.charset(Charsets.UTF_8)) == null) {
                        charset = Charsets.UTF_8;
                    }
                    // A byte order mark at the start of the body overrides the chosen charset.
                    bodyString = source.readString(Util.readBomAsCharset(source, charset));
                } catch (Throwable t) {
                    CloseableKt.closeFinally(source, t);
                    throw t;
                }
                CloseableKt.closeFinally(source, null);
            }
        } catch (Exception e) {
            // Any read failure leaves the body null, and decoding below is then skipped.
            bodyString = null;
        }

        String keyHeader = null;
        if (response != null) {
            String value = keyName == null ? null : response.headers().get(keyName);
            if (value != null) {
                keyHeader = value;
            }
        }

        // The body is Base64 text XOR-ed with the header value after startIndex
        if (keyHeader != null && keyHeader.length() > startIndex && bodyString != null) {
            String keys = keyHeader.substring(startIndex);
            Charset charset = Charsets.UTF_8;
            byte[] contents = bodyString.getBytes(charset);
            byte[] decoded = Base64.decode(contents, Base64.NO_WRAP);
            byte[] keyBytes = keys.getBytes(charset);
            byte[] decrypted = new byte[decoded.length];
            for (int i = 0; i < decoded.length; i++) {
                decrypted[i] = (byte) (keyBytes[i % keyBytes.length] ^ decoded[i]);
            }
            bodyString = new String(decrypted, charset);
        }
        body = bodyString;
    }

    public ApiResponse(Response result, String keyName, int startIndex, int mask) {
        // Bit 2 of mask swaps in the default header name, and bit 4 swaps in the default start
        // index of 6.
        if ((mask & 2) != 0) {
            keyName = "rennin";
        }

        if ((mask & 4) != 0) {
            startIndex = 6;
        }

        this.response = result;
        decodeBody(keyName, startIndex);
    }

    public ApiResponse(@NotNull String errorMsg, @NotNull Response result) {
        this.error = new NetException(errorMsg);
        this.response = result;
        // An error response still has its body read and decoded with the default header name and
        // index.
        this.decodeBody("rennin", 6);
    }

    public ApiResponse(@NotNull String msg) {
        this.error = new NetException(msg);
    }

    public ApiResponse(@NotNull Exception e) {
        this.error = new NetException(e);
    }
}
