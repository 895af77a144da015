/*
 * Makes sure the app's temp and affix cache directories exist, and can wipe them first. Both paths
 * are set once in the static block from AppLogger's feedback and persistent directories. The
 * constructor only creates missing directories and never deletes anything. lazyValue is built on
 * first access, under a lock, by the QueryFactory.INSTANCE initializer.
 */
package app.auth;

import java.io.File;

import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;

import kotlin.LazyKt;
import app.util3.AppLogger;
import app.util3.FileUtils;

import kotlin.Lazy;
import kotlin.jvm.internal.Intrinsics;

public final class CacheDirs {

    @NotNull
    @JvmField
    public static final String tempDirPath;
    @NotNull
    @JvmField
    public static final String affixDirPath;

    @NotNull
    public static final Lazy lazyValue = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, QueryFactory.INSTANCE);

    /**
     * When isInitializing is true, a first pass deletes each existing path recursively. A second
     * pass then creates each missing one with mkdirs. Any exception is printed, and the remaining
     * paths are skipped.
     */
    public final void ensureDirectories(boolean isInitializing, @NotNull String[] filePaths) {
        Intrinsics.checkNotNullParameter(filePaths, "filePaths");
        try {
            if(isInitializing) {
                String[] paths = filePaths;

                for(int index = 0; index < paths.length; ++index) {
                    String path = paths[index];
                    File file = new File(path);
                    if(file.exists() && isInitializing) {
                        FileUtils.INSTANCE.deleteRecursively(file);
                    }
                }
            }

            String[] paths = filePaths;

            for(int index = 0; index < paths.length; ++index) {
                String path = paths[index];
                File file = new File(path);
                if(!file.exists()) {
                    // mkdirs also creates missing parent directories.
                    file.mkdirs();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CacheDirs() {
        String[] paths = new String[]{tempDirPath, affixDirPath};
        this.ensureDirectories(false, paths);
    }

    static {
        AppLogger logger = AppLogger.INSTANCE;
        tempDirPath = AppLogger.feedbackDirPath;
        StringBuilder builder = new StringBuilder();
        builder.append(AppLogger.persistentDirPath);
        builder.append(File.separator);
        builder.append("affix");
        // The result is the persistent directory path, the platform separator, and then "affix",
        // for example a path ending in "/affix" on Android.
        affixDirPath = builder.toString();
    }
}
