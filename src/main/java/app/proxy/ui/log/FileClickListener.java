/*
 * Click listener for one log-file row that hands that file's absolute path to the given callback.
 */
package app.proxy.ui.log;

import android.view.View;
import android.view.ViewGroup;

import java.io.File;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * 文件点击监听
 */
public final class FileClickListener implements View.OnClickListener {
    public final File file;
    public final Function1 callback;
    public final ViewGroup viewGroup;

    public FileClickListener(File file, Function1 callback, ViewGroup viewGroup) {
        this.file = file;
        this.callback = callback;
        this.viewGroup = viewGroup;
    }

    @Override
    public final void onClick(View view) {
        Function1 callback = this.callback;
        File file = this.file;
        // These checks throw before the callback runs if the file is null.
        Intrinsics.checkNotNullExpressionValue(file, "file");
        String absolutePath = file.getAbsolutePath();
        Intrinsics.checkNotNullExpressionValue(absolutePath, "file.absolutePath");
        // The callback receives the path string rather than the File, so the receiver can rebuild
        // the file or pass the path on.
        callback.invoke(absolutePath);
    }
}
