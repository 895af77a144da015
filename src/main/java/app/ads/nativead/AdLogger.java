/*
 * Gates verbose logging on the log settings and, separately, feeds error reports into the
 * application's bounded error-report queue. Whether a report is queued depends only on the
 * caller's flag and the error-reporting setting, not on verbose logging.
 */
package app.ads.nativead;

import android.text.TextUtils;

import app.ads.stats.ErrorReport;
import app.ads.stats.ErrorReportQueue;
import app.ads.nativead.util.StringUtils;

import java.util.Objects;

public class AdLogger {
    public final AppContext sdk;

    public AdLogger(AppContext appContext) {
        this.sdk = appContext;
    }

    /**
     * A null reportError throws NullPointerException when it is unboxed; reporting also needs
     * ERROR_REPORTING_ENABLED.
     */
    public void log(String tag, Boolean reportError, String message, Throwable throwable) {
        if (isEnabled()) {
            String line = "[" + tag + "] " + message;
            String lineWithError = line + " : " + throwable;
        }
        if (reportError.booleanValue() && this.sdk.get(AdSettingKey.ERROR_REPORTING_ENABLED).booleanValue()) {
            ErrorReportQueue errorReportQueue = this.sdk.errorReportQueue;
            if (errorReportQueue != null) {
                Objects.requireNonNull(errorReportQueue);
                // Null or empty messages are never queued.
                if (!TextUtils.isEmpty(message)) {
                    // The size check and the add happen under one lock, so concurrent callers
                    // cannot both pass the check and overrun the limit; for example, with a limit
                    // of 3 and 3 queued, the report is dropped.
                    synchronized (errorReportQueue.lock) {
                        if (errorReportQueue.reports.size() < errorReportQueue.sdk.get(AdSettingKey.MAX_QUEUED_ERROR_REPORTS).intValue()) {
                            errorReportQueue.reports.add(new ErrorReport(message, throwable, null));
                            errorReportQueue.processQueue();
                        }
                    }
                }
            }
        }
    }

    public void logChunked(String tag, String message) {
        if (isEnabled() && StringUtils.isValidString(message)) {
            int intValue = this.sdk.get(AdSettingKey.LOG_CHUNK_SIZE).intValue();
            // A zero or negative chunk size disables chunking entirely.
            if (intValue > 0) {
                int length = message.length();
                // number of chunks, rounded up
                int chunkCount = ((length + intValue) - 1) / intValue;
                // For example, length 10 with size 4 gives (10+3)/4 = 3 chunks: [0,4), [4,8) and
                // [8,10).
                for (int index = 0; index < chunkCount; index++) {
                    int start = index * intValue;
                    // Clamping keeps the last, shorter chunk inside the string.
                    int end = Math.min(length, start + intValue);
                    message.substring(start, end);
                    isEnabled();
                }
            }
        }
    }

    public final boolean isEnabled() {
        return this.sdk.logSettings.isVerboseEnabled();
    }

    /**
     * Always asks for error reporting and passes no throwable.
     */
    public void logSimple(String tag, String message) {
        log(tag, Boolean.TRUE, message, null);
    }
}
