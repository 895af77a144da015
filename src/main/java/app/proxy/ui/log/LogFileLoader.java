/*
 * Lists the files in a directory whose names start with a prefix and adds one inflated row per
 * file to a view group. Each row shows the name, a formatted size and a year.month.day
 * modification date. A click on a row passes the file's absolute path to the caller's action
 * through FileClickListener. The loader itself is obtained through getInstance, which resolves a
 * synchronized lazy value.
 */
package app.proxy.ui.log;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.lib.framework.BaseApplication;
import com.torbelia.proxy.fast.base.APP;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import app.support.helper.FileSizeUtils;
import app.utils.DisplayUtils;
import vpn.fastvpn.freevpn.R;

/**
 * 日志文件加载和展示
 */
public final class LogFileLoader {
    @NotNull
    public static final LogFileLoader instance = null;
    @NotNull
    public static final Lazy lazyInstance =
            kotlin.LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, DetailsFactory.INSTANCE);

    public final void populateFileList(@NotNull File fbDir, @NotNull String prefix, @NotNull ViewGroup viewGroup,
            @NotNull Function1<? super String, Unit> action) {
        Intrinsics.checkNotNullParameter(fbDir, "fbDir");
        Intrinsics.checkNotNullParameter(prefix, "prefix");
        Intrinsics.checkNotNullParameter(viewGroup, "viewGroup");
        Intrinsics.checkNotNullParameter(action, "action");
        // A missing path or a plain file adds nothing and leaves the view group as it was.
        if (fbDir.exists() && fbDir.isDirectory()) {
            // 只列出以 prefix 开头的文件
            File[] listFiles = fbDir.listFiles(pathname -> pathname.getName().startsWith(prefix));
            // listFiles returns null on an I/O error, and this check turns that into an exception
            // instead of an empty list.
            Intrinsics.checkNotNullExpressionValue(listFiles, "fbDir.listFiles { pathna…rtsWith(prefix)\n        }");
            View view;
            // Rows follow the order listFiles returns, which the platform does not sort.
            for (File file : listFiles) {
                LayoutInflater inflater = LayoutInflater.from(BaseApplication.getAppContext());
                boolean justLaunched = APP.justLaunched;
                // With a null parent the inflated root gets no layout params, so they are set by
                // hand below.
                view = inflater.inflate(R.layout.layout_file, null);
                // -1 is MATCH_PARENT for the width; the height is 50 dp converted to pixels for
                // the current display density.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, DisplayUtils.dipToPxInt(BaseApplication.getAppContext(), 50));
                Intrinsics.checkNotNullExpressionValue(view, "view");
                view.setLayoutParams(layoutParams);
                View nameView = view.findViewById(R.id.tv_name);
                Intrinsics.checkExpressionValueIsNotNull(nameView, "findViewById(id)");
                TextView tvName = (TextView) nameView;
                View sizeView = view.findViewById(R.id.tv_size);
                Intrinsics.checkExpressionValueIsNotNull(sizeView, "findViewById(id)");
                TextView tvSize = (TextView) sizeView;
                View timeView = view.findViewById(R.id.tv_time);
                Intrinsics.checkExpressionValueIsNotNull(timeView, "findViewById(id)");
                TextView tvTime = (TextView) timeView;
                Intrinsics.checkNotNullExpressionValue(file, "file");
                tvName.setText(file.getName());
                tvSize.setText(FileSizeUtils.formatSize(Long.valueOf(FileSizeUtils.getDirectorySize(file))));
                // A new formatter per row uses the default locale current at that moment.
                tvTime.setText(FileSizeUtils.formatDate(file.lastModified(), new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault())));
                // Each row's listener captures its own file, so clicks report the right path.
                view.setOnClickListener(new FileClickListener(file, action, viewGroup));
                // Rows are only appended and existing children are never removed, so calling this
                // twice on one view group shows every file twice.
                viewGroup.addView(view);
            }
        }
    }

    @NotNull
    public static LogFileLoader getInstance() {
        return (LogFileLoader) lazyInstance.getValue();
    }
}
