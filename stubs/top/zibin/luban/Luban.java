// Stand-in for the Luban image compressor (top.zibin:Luban, not served by Maven Central): a small
// working replacement of the builder the app calls. Images larger than the ignore size are decoded
// with a power-of-two sample size (long side at most 1280 px) and written as JPEG into the target
// folder on a background thread; the listener is called on the main thread.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class Luban {
    private static final int MAX_SIDE = 1280;
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    private final Builder builder;

    private Luban(Builder builder) {
        this.builder = builder;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    private void launch() {
        final Handler main = new Handler(Looper.getMainLooper());
        if (builder.files.isEmpty()) {
            if (builder.listener != null) {
                main.post(() -> builder.listener.onError(new NullPointerException("image file cannot be null")));
            }
            return;
        }
        for (final File file : builder.files) {
            if (builder.listener != null) {
                main.post(builder.listener::onStart);
            }
            EXECUTOR.execute(() -> {
                try {
                    final File result = compress(file);
                    if (builder.listener != null) {
                        main.post(() -> builder.listener.onSuccess(result));
                    }
                } catch (final Exception e) {
                    if (builder.listener != null) {
                        main.post(() -> builder.listener.onError(e));
                    }
                }
            });
        }
        builder.files.clear();
    }

    private File compress(File source) throws IOException {
        if (!source.exists()) {
            throw new IOException("image file does not exist: " + source);
        }
        if (builder.predicate != null && !builder.predicate.apply(source.getAbsolutePath())) {
            return source;
        }
        if (source.length() <= builder.ignoreSizeKb * 1024L) {
            return source;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return source;
        }
        int sample = 1;
        // Halves until the long side is at most 1280 px, e.g. 4000 px gives sample 4 (1000 px);
        // real Luban chooses its sample size by a different rule based on the aspect ratio.
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        // Decodes without reading the EXIF orientation, so unlike real Luban the output is not
        // turned upright.
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            return source;
        }
        File dir = builder.targetDir != null ? new File(builder.targetDir) : builder.context.getCacheDir();
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File target = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
        try (OutputStream out = new FileOutputStream(target)) {
            // Always writes JPEG at quality 60, so transparency is lost; real Luban can write PNG
            // when focusAlpha is set.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
        } finally {
            bitmap.recycle();
        }
        return target;
    }

    public static final class Builder {
        private final Context context;
        private final List<File> files = new ArrayList<>();
        private String targetDir;
        private int ignoreSizeKb = 100;
        private CompressionPredicate predicate;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(File file) {
            files.add(file);
            return this;
        }

        public Builder load(String path) {
            files.add(new File(path));
            return this;
        }

        public Builder ignoreBy(int sizeKb) {
            this.ignoreSizeKb = sizeKb;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public Builder filter(CompressionPredicate predicate) {
            this.predicate = predicate;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        public void launch() {
            new Luban(this).launch();
        }
    }
}
