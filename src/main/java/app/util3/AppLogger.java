/*
 * Gathers file locations under the app's internal persistent folder and builds log tags that name
 * the calling thread and code position. The persistent and feedback paths are computed once, when
 * the class loads, so BaseApplication's context must already be available by then. The directory
 * helpers create folders on demand under the same root that DirUtils returns.
 */
package app.util3;

import android.text.TextUtils;

import com.base.lib.framework.BaseApplication;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.util.AppUtils;
import kotlin.jvm.internal.Intrinsics;

public final class AppLogger {
    public static final AppLogger INSTANCE = new AppLogger();
    @NotNull
    public static final String persistentDirPath;
    @NotNull
    public static final String feedbackDirPath;

    @NotNull
    public static File ensureDir(@NotNull File rootDir, @NotNull String dirName) {
        Intrinsics.checkNotNullParameter(rootDir, "rootDir");
        Intrinsics.checkNotNullParameter(dirName, "dirName");
        File dir = new File(rootDir, dirName);
        // The mkdirs result is ignored, so the path is returned whether or not creation worked,
        // including when the folder already existed.
        dir.mkdirs();
        return dir;
    }

    @NotNull
    public static File getFeedbackDir() {
        return ensureDir(getPersistentDir(), "feedback");
    }

    @NotNull
    public static File getDirFile(@NotNull String dirName, @Nullable String fileName,  boolean deleteExisting) {
        Intrinsics.checkNotNullParameter(dirName, "dirName");
        File root = getPersistentDir();
        File result;
        // A null file name returns the directory itself, and deleteExisting is not consulted.
        if(fileName == null) {
            result = ensureDir(root, dirName);
        } else {
            result = new File(ensureDir(root, dirName), fileName);
            if(deleteExisting && result.exists()) {
                result.delete();
            }
        }

        return result;
    }

    @NotNull
    public static File getPersistentDir() {
        return DirUtils.getPersistentDir(true);
    }

    @NotNull
    public static String buildTag(@Nullable String tag) {
        // A tag already wrapped in square brackets is taken as built and returned unchanged, so
        // passing a result back in does not nest it.
        if(tag == null || !tag.startsWith("[") ||
                !tag.endsWith("]")) {
            StringBuilder tagBuffer = new StringBuilder();
            Thread thread = Thread.currentThread();
            Intrinsics.checkNotNullExpressionValue(thread, "Thread.currentThread()");
            StackTraceElement[] stack = thread.getStackTrace();
            StackTraceElement caller = null;
            if(stack != null && 5 < stack.length) {
                // Index 5 is taken as the frame of the code that logged; with a shorter stack the
                // position part is left out.
                caller = stack[5];
            }

            tagBuffer.append("[");
            thread = Thread.currentThread();
            Intrinsics.checkNotNullExpressionValue(thread, "Thread.currentThread()");
            tagBuffer.append(thread.getId());
            if(caller != null) {
                tagBuffer.append(":");
                tagBuffer.append(caller.getMethodName());
                tagBuffer.append("(");
                tagBuffer.append(caller.getFileName());
                tagBuffer.append(":");
                tagBuffer.append(caller.getLineNumber());
                tagBuffer.append(")");
            }

            if(!TextUtils.isEmpty((CharSequence)tag)) {
                tagBuffer.append(":" + tag);
            }

            tagBuffer.append("]");
            String built = tagBuffer.toString();
            Intrinsics.checkNotNullExpressionValue(built, "buffer.toString()");
            tag = built;
        }

        return tag;
    }

    public static void logDebug(@NotNull String tag, @Nullable String msg) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        if(isDebugMode()) {
            buildTag(tag);
        }

    }

    public static boolean isDebugMode() {
        return BaseApplication.instance.isDebug();
    }

    static {

        String absolutePath = DirUtils.getPersistentDir(true).getAbsolutePath();
        Intrinsics.checkNotNullExpressionValue(absolutePath, "DirUtils.getPersistentDir(true).absolutePath");
        persistentDirPath = absolutePath;
        // Joins the persistent path, the platform separator and "feedback", which is the same
        // folder getFeedbackDir creates.
        feedbackDirPath = AppUtils.appendPairToString(AppUtils.newStringBuilder(persistentDirPath), File.separator, "feedback");
    }
}
