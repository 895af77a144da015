/*
 * Static helpers for dp and sp to pixel conversion, colour lookup, toasts, layout listeners, file
 * MD5 and Java object serialisation to and from files. The Glide header helpers make the stream
 * support mark, mark up to 5 MiB, then ask each parser in list order. After each parser they reset
 * the stream, so the next parser starts from the same bytes. The first answer that is not the
 * "unknown" sentinel wins.
 */
package app.utils;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import androidx.core.content.ContextCompat;

import app.util2.LayoutListener;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public abstract class DisplayUtils {
    /** Reads one value from a parser (Glide's ImageHeaderParserUtils readers). */
    public interface OrientationReader {
        /**
         * getOrientationFromParsers treats -1 as "this parser cannot tell".
         */
        int a(ImageHeaderParser parser) throws IOException;
    }

    public interface TypeReader {
        ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException;
    }

    public static final void addOnGlobalLayoutListener2(@NotNull Context addOnGlobalLayoutListener2, @NotNull View view, @NotNull Function0<Unit> action) {
        Intrinsics.checkNotNullParameter(addOnGlobalLayoutListener2, "$this$addViewTreeObserver");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(action, "action");
        // The listener is added on every call; nothing here removes it.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(view, action));
    }

    public static void checkArgument(boolean expression, @NonNull String errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    // Hex MD5 of the file's contents, 32 digits with leading zeros.
    public static final String getFileMd5(String path) throws Exception {
        File file = new File(path);
        // try-with-resources closes the buffered stream and with it the file stream, even when
        // reading throws.
        try (InputStream stream = new BufferedInputStream(new FileInputStream(file), 1024)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[1024];
            int read;
            do {
                read = stream.read(buffer);
                // Only bytes actually read are hashed, so a short final read adds nothing stale
                // from the buffer.
                if (read > 0) {
                    digest.update(buffer, 0, read);
                }
            } while (read != -1);
            // Signum 1 keeps the digest positive.
            return String.format("%032x", new BigInteger(1, digest.digest()));
        }
    }

    @Nullable
    public static final <T> T readObject(@NotNull File file) {
        Intrinsics.checkNotNullParameter(file, "file");
        ObjectInputStream stream = null;
        FileInputStream input = null;
        try {
            input = new FileInputStream(file);
            stream = new ObjectInputStream(input);
            // Any exception, such as a missing file or a class that cannot be loaded, is printed
            // and turned into null, so a null result can also mean failure.
            return (T) stream.readObject();
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        } finally {
            // Closing the object stream also closes the file; the else branch covers an
            // ObjectInputStream constructor that threw after the file was opened.
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception exception2) {
                }
            } else if (input != null) {
                try {
                    input.close();
                } catch (Exception exception3) {
                }
            }
        }
    }

    public static final float dipToPx(@NotNull Context dipToPx, float dpf) {
        Intrinsics.checkNotNullParameter(dipToPx, "$this$dip2px");
        Resources resources = dipToPx.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "resources");
        // The +0.5 rounds when a caller truncates, for example 10 dp at density 1.75 gives 18.0,
        // which dipToPxInt turns into 18.
        return (dpf * resources.getDisplayMetrics().density) + 0.5f;
    }

    public static int dpToPx(Context context, float dp) {
        // For example, 280 dp at density 2.625 gives 735.5, which truncates to 735.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static final int dipToPxInt(@NotNull Context dipToPxInt, int dip) {
        Intrinsics.checkNotNullParameter(dipToPxInt, "$this$dip2px");
        // The int dip is widened to float and the rounded float result is truncated.
        return (int) dipToPx(dipToPxInt, dip);
    }

    public static final int getColorCompat(@NotNull Context getColorCompat, int colorId) {
        Intrinsics.checkNotNullParameter(getColorCompat, "context");
        // API 23 and up goes through ContextCompat; older levels use the Resources lookup.
        return Build.VERSION.SDK_INT >= 23 ? ContextCompat.getColor(getColorCompat, colorId) : getColorCompat.getResources().getColor(colorId);
    }

    public static int getOrientation(@NonNull List<ImageHeaderParser> parsers, @androidx.annotation.Nullable InputStream os, @NonNull ArrayPool byteArrayPool) throws IOException {
        // A null stream gives the same -1 as "no parser knew".
        if (os == null) {
            return -1;
        }
        if (!os.markSupported()) {
            // Parsers need mark and reset, so a stream without them is wrapped in a buffered
            // stream drawn from the array pool.
            os = new RecyclableBufferedInputStream(os, byteArrayPool);
        }
        // 5242880 is 5 MiB; a parser that reads past that many bytes may leave reset unable to
        // return to the mark.
        os.mark(5242880);
        final InputStream is = os;
        return getOrientationFromParsers(parsers, parser -> {
            try {
                return parser.getOrientation(is, byteArrayPool);
            } finally {
                // The reset sits in finally, so it also runs when a parser throws and the
                // exception still propagates.
                is.reset();
            }
        });
    }

    public static int getOrientationFromParsers(@NonNull List<ImageHeaderParser> parsers, OrientationReader callback) throws IOException {
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            int result = callback.a(parsers.get(i));
            // The first parser giving other than -1 decides; an empty list returns -1.
            if (result != -1) {
                return result;
            }
        }
        return -1;
    }

    @NonNull
    public static ImageHeaderParser.ImageType getImageType(@NonNull List<ImageHeaderParser> parsers, @androidx.annotation.Nullable InputStream os, @NonNull ArrayPool byteArrayPool) throws IOException {
        if (os == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!os.markSupported()) {
            os = new RecyclableBufferedInputStream(os, byteArrayPool);
        }
        os.mark(5242880);
        final InputStream is = os;
        return getImageTypeFromParsers(parsers, parser -> {
            try {
                return parser.getType(is);
            } finally {
                is.reset();
            }
        });
    }

    @NonNull
    public static ImageHeaderParser.ImageType getImageTypeFromParsers(@NonNull List<ImageHeaderParser> parsers, TypeReader callback) throws IOException {
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType result = callback.a(parsers.get(i));
            // The same first-match rule as for orientation, with UNKNOWN as the "no answer" value.
            if (result != ImageHeaderParser.ImageType.UNKNOWN) {
                return result;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    public static boolean isMediaUri(Uri uri) {
        // True only for a content: URI whose authority is the MediaStore one.
        return uri != null && "content".equals(uri.getScheme()) && MediaStore.AUTHORITY.equals(uri.getAuthority());
    }

    public static boolean isValidSize(int width, int height) {
        // Integer.MIN_VALUE is rejected outright; for example 512 by 384 passes and 513 by 384
        // fails, while other negative values pass the bounds.
        return width != Integer.MIN_VALUE && height != Integer.MIN_VALUE && width <= 512 && height <= 384;
    }

    public static final float spToPx(@NotNull Context spToPx, float sp) {
        Intrinsics.checkNotNullParameter(spToPx, "$this$sp2px");
        Resources resources = spToPx.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "resources");
        // Scales by the font-scaled density and adds no +0.5.
        return sp * resources.getDisplayMetrics().scaledDensity;
    }

    public static final void showToast(@NotNull Context showToast, @NotNull CharSequence msg, int duration) {
        Intrinsics.checkNotNullParameter(showToast, "$this$toast");
        Intrinsics.checkNotNullParameter(msg, "msg");
        Toast.makeText(showToast, msg, duration).show();
    }

    public static final <T> void writeObject(T value, @NotNull File file) {
        Intrinsics.checkNotNullParameter(file, "file");
        ObjectOutputStream stream = null;
        try {
            // FileOutputStream replaces any existing file contents before the object is written.
            stream = new ObjectOutputStream(new FileOutputStream(file));
            stream.writeObject(value);
        } catch (Exception exception) {
            // Errors are only printed, so a caller cannot tell whether the write succeeded.
            exception.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception exception2) {
                }
            }
        }
    }
}
