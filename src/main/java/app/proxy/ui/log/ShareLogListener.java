/*
 * On click, shares the log file at the stored path through the system share chooser. The file is
 * exposed as a content URI from FileProvider rather than as a file path. The receiving app gets
 * temporary read and write access to that URI.
 */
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
        // getActivity is null once the fragment is detached, and the check below then throws
        // instead of sharing.
        Context activity = this.fragment.getActivity();
        Intrinsics.checkNotNull(activity);
        Intrinsics.checkNotNullExpressionValue(activity, "activity!!");
        String path = this.path;
        Intrinsics.checkNotNullParameter(activity, "context");
        Intrinsics.checkNotNullParameter(path, "path");
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The authority comes from a string resource and has to match the provider declared for
        // the app, or getUriForFile fails.
        String authority = APP.getAppContext().getString(R.string.provider_authorities);
        File file = new File(path);
        // FileProvider maps the file to a content URI under the longest configured root that
        // holds it, and refuses a file outside every root.
        Uri uri = FileProvider.getUriForFile(activity, authority, file);
        // The wildcard type lets the chooser offer every app that accepts any content.
        intent.setDataAndType(uri, "*/*");
        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(268435456);
        // 3 combines FLAG_GRANT_READ_URI_PERMISSION (1) and FLAG_GRANT_WRITE_URI_PERMISSION (2).
        intent.addFlags(3);
        // The URI is also placed in EXTRA_STREAM, the key share targets read for an attached
        // stream.
        intent.putExtra("android.intent.extra.STREAM", uri);
        activity.startActivity(Intent.createChooser(intent, "log"));
    }
}
