/*
 * Holds one HTTP exchange as an immutable record. LoggingInterceptor fills it from a completed
 * call, and OkHttpRequester fills it when a request throws. Equality and hashCode cover all eleven
 * fields, and toString prints them in declaration order under the label "OkHttpRequest(...)".
 */
package app.net.intercept;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.util.AppUtils;

import kotlin.jvm.internal.Intrinsics;

public final class RequestLog {
    @Nullable
    public final String url;

    /**
     * True only for a response code of 200 to 299; failure logs from OkHttpRequester always pass
     * false.
     */
    public final boolean success;

    @Nullable
    public final String method;

    /**
     * From the interceptor this is OkHttp's Headers text with one "name: value" per line; from
     * failure logs it is the header map's toString, or null.
     */
    @Nullable
    public final String requestHeader;

    /**
     * Milliseconds: the chain.proceed duration in LoggingInterceptor, or the time until the
     * exception in failure logs.
     */
    public final long tookMs;

    @Nullable
    public final String key;

    @Nullable
    public final Long requestTime;

    @Nullable
    public final String requestBody;

    @Nullable
    public final Integer httpCode;

    @Nullable
    public final String responseBody;

    @Nullable
    public final Exception error;

    public RequestLog(@Nullable String url, boolean success, @Nullable String method, @Nullable String requestHeader, long tookMs, @Nullable String key, @Nullable Long requestTime, @Nullable String requestBody, @Nullable Integer httpCode, @Nullable String responseBody, @Nullable Exception error) {
        this.url = url;
        this.success = success;
        this.method = method;
        this.requestHeader = requestHeader;
        this.tookMs = tookMs;
        this.key = key;
        this.requestTime = requestTime;
        this.requestBody = requestBody;
        this.httpCode = httpCode;
        this.responseBody = responseBody;
        this.error = error;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        // The same reference returns true at once; otherwise anything that is not a RequestLog,
        // including null, returns false.
        if (this != other) {
            if (other instanceof RequestLog) {
                RequestLog that = (RequestLog)other;
                // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals, so
                // error compares by Exception's equals, which is identity.
                if (Intrinsics.areEqual(this.url, that.url) && this.success == that.success && Intrinsics.areEqual(this.method, that.method) && Intrinsics.areEqual(this.requestHeader, that.requestHeader) && this.tookMs == that.tookMs && Intrinsics.areEqual(this.key, that.key) && Intrinsics.areEqual(this.requestTime, that.requestTime) && Intrinsics.areEqual(this.requestBody, that.requestBody) && Intrinsics.areEqual(this.httpCode, that.httpCode) && Intrinsics.areEqual(this.responseBody, that.responseBody) && Intrinsics.areEqual(this.error, that.error)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Folds each field in declaration order as result * 31 + fieldHash. Null counts as 0,
        // success as 1 or 0, and int overflow simply wraps.
        int fieldHash = this.url != null ? this.url.hashCode() : 0;
        int result = fieldHash * 31;
        int successHash = this.success ? 1 : 0;

        result = (result + successHash) * 31;
        fieldHash = this.method != null ? this.method.hashCode() : 0;
        result += fieldHash;
        result *= 31;
        fieldHash = this.requestHeader != null ? this.requestHeader.hashCode() : 0;
        result += fieldHash;
        // Long.hashCode folds the 64-bit tookMs to an int by XORing its high and low halves.
        result = (result * 31 + Long.hashCode(this.tookMs)) * 31;
        fieldHash = this.key != null ? this.key.hashCode() : 0;
        result += fieldHash;
        result *= 31;
        fieldHash = this.requestTime != null ? this.requestTime.hashCode() : 0;
        result += fieldHash;
        result *= 31;
        fieldHash = this.requestBody != null ? this.requestBody.hashCode() : 0;
        result += fieldHash;
        result *= 31;
        fieldHash = this.httpCode != null ? this.httpCode.hashCode() : 0;
        result += fieldHash;
        result *= 31;
        fieldHash = this.responseBody != null ? this.responseBody.hashCode() : 0;
        result += fieldHash;
        result *= 31;
        fieldHash = this.error != null ? this.error.hashCode() : 0;
        result += fieldHash;
        return result;
    }

    @Override
    @NotNull
    public String toString() {
        // Uses the label "OkHttpRequest" and shortened field names such as httpUrl and reqHeader;
        // null fields print as "null".
        return AppUtils.newStringBuilder("OkHttpRequest(httpUrl=").append(this.url).append(", isSuccess=").append(this.success).append(", method=").append(this.method).append(", reqHeader=").append(this.requestHeader).append(", tookMs=").append(this.tookMs).append(", key=").append(this.key).append(", reqTime=").append(this.requestTime).append(", reqBody=").append(this.requestBody).append(", httpCode=").append(this.httpCode).append(", respBody=").append(this.responseBody).append(", error=").append(this.error).append(")").toString();
    }
}
