package app.proxy.ui.log;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import com.torbelia.proxy.fast.base.APP;
import com.torbelia.proxy.fast.slide.log.DetailsFragment;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import vpn.fastvpn.freevpn.R;

/**
 * 分享日志监听
 */
public final class ShareLogListener implements View.OnClickListener {
    public final DetailsFragment fragment;
    public final String path;

    public ShareLogListener(DetailsFragment detailsFragment, String path) {
        this.fragment = detailsFragment;
        this.path = path;
    }

    @Override
    public final void onClick(View view) {
        Context activity = this.fragment.getActivity();
        // getActivity() is null once the fragment is detached; this check throws rather than
        // sharing without a context.
        Intrinsics.checkNotNull(activity);
        Intrinsics.checkNotNullExpressionValue(activity, "activity!!");
        String path = this.path;
        Intrinsics.checkNotNullParameter(activity, "context");
        Intrinsics.checkNotNullParameter(path, "path");
        Intent intent = new Intent(Intent.ACTION_SEND);
        String authority = APP.getAppContext().getString(R.string.provider_authorities);
        File file = new File(path);
        FileProvider.SimplePathStrategy strategy =
                (FileProvider.SimplePathStrategy) FileProvider.getPathStrategy(activity, authority);
        String canonicalPath;
        try {
            // The canonical path resolves "." and ".." and symbolic links, so the prefix match
            // below compares real locations.
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
        // 选出包含该文件的最长根目录
        Map.Entry<String, File> mostSpecific = null;
        // Keeps the longest root that is a string prefix of the path. With roots "/a" and
        // "/a/logs", the file "/a/logs/x.txt" maps to "/a/logs".
        for (Map.Entry<String, File> root : strategy.mRoots.entrySet()) {
            String rootPath = root.getValue().getPath();
            if (canonicalPath.startsWith(rootPath)
                    && (mostSpecific == null || rootPath.length() > mostSpecific.getValue().getPath().length())) {
                mostSpecific = root;
            }
        }
        // A file outside every configured root cannot get a content URI, so sharing stops here.
        if (mostSpecific == null) {
            throw new IllegalArgumentException("Failed to find configured root that contains " + canonicalPath);
        }
        String rootPath = mostSpecific.getValue().getPath();
        // Skips the separator after the root. Root "/a/logs" and path "/a/logs/x.txt" give
        // "x.txt"; a root ending in "/" already covers it.
        String relativePath = rootPath.endsWith("/") ? canonicalPath.substring(rootPath.length())
                : canonicalPath.substring(rootPath.length() + 1);
        // The root name is fully encoded, while the relative path keeps "/" unencoded as its
        // separator.
        String encodedPath = Uri.encode(mostSpecific.getKey()) + "/" + Uri.encode(relativePath, "/");
        Uri uri = new Uri.Builder().scheme("content").authority(strategy.mAuthority).encodedPath(encodedPath).build();
        intent.setDataAndType(uri, "*/*");
        intent.addFlags(268435456);
        intent.addFlags(3);
        intent.putExtra("android.intent.extra.STREAM", uri);
        activity.startActivity(Intent.createChooser(intent, "log"));
    }
}
