/*
 * Buffers log text in memory and appends it to runningLog.log under the app's files directory. The
 * constructor starts a single-thread scheduler that runs a FlushTask every 30 seconds, with the
 * first run 30 seconds after construction. flush holds lock so that file writes run one at a time.
 * It appends through a FileOutputStream opened in append mode and clears the buffer only once the
 * write has returned.
 */
package app.analytics;

import com.torbelia.proxy.fast.base.APP;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import org.jetbrains.annotations.NotNull;

public final class LogWriter {

    @NotNull
    public static final LogWriter instance;

    /**
     * runningLog.log文件路径
     */
    public String logPath;

    /**
     * 用于异步写日志
     */
    public ScheduledExecutorService executor;

    public final FlushTask flushTask;

    /**
     * 日志缓存
     */
    public StringBuilder logBuffer;

    public final Object lock;

    public LogWriter() {
        // A single thread means scheduled flushes run one after another and never in parallel.
        executor = Executors.newSingleThreadScheduledExecutor();
        flushTask = new FlushTask(this);
        // Fixed delay: each next run starts 30 seconds after the previous run ends.
        executor.scheduleWithFixedDelay(flushTask, 30, 30, TimeUnit.SECONDS);
        logPath = new StringBuilder()
                .append(APP.getAppContext().getFilesDir().getAbsolutePath())
                .append(File.separator)
                .append("runningLog.log")
                .toString();
        lock = new Object();
        logBuffer = new StringBuilder();
    }

    @NotNull
    public static final Lazy instanceLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, InstanceFactory.INSTANCE);

    static {
        // instance and instanceLazy hold the same writer.
        instance = (LogWriter) instanceLazy.getValue();
    }

    /**
     * 将缓存的日志追加写入文件并清空缓存
     */
    public final void flush() {
        // An empty buffer returns before the file is created or opened.
        if (logBuffer.length() == 0) return;
        synchronized (lock) {
            FileOutputStream fos = null;
            FileLock fileLock = null;
            try {
                File logFile = new File(logPath);
                if (!logFile.exists()) logFile.createNewFile();
                fos = new FileOutputStream(logFile, true);
                // tryLock does not block and returns null when another process holds the lock; the
                // write still goes ahead.
                fileLock = fos.getChannel().tryLock();
                // Reading and clearing happen under the logBuffer monitor, so text appended under
                // that monitor cannot fall between toString and setLength.
                synchronized (logBuffer) {
                    String content = logBuffer.toString();
                    fos.write(content.getBytes(StandardCharsets.UTF_8));
                    // Reached only after write returns, so a failed write keeps the text for the
                    // next flush.
                    logBuffer.setLength(0);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Releases the file lock before closing the stream. Errors here are printed, not
                // thrown.
                try {
                    if (fileLock != null) fileLock.release();
                    if (fos != null) {
                        fos.flush();
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
