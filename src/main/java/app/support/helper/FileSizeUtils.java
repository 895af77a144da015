/*
 * Static helpers for display strings and sizes. formatDate renders a millisecond timestamp through
 * the caller's date format. formatSize renders a byte count as B, KB, MB or GB with one decimal.
 * getDirectorySize adds up file lengths recursively under a path.
 */
package app.support.helper;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public abstract class FileSizeUtils {

  @NotNull
  public static final String formatDate(long timestamp, @NotNull SimpleDateFormat sdf) {
    Intrinsics.checkNotNullParameter(sdf, "sdf");
    String formatted = sdf.format(new Date(timestamp));
    Intrinsics.checkNotNullExpressionValue(formatted, "sdf.format(date)");
    return formatted;
  }

  @NotNull
  public static final String formatSize(@Nullable Long size) {
    // "#.0" always prints one fraction digit and drops a leading zero, so 512 gives "512.0B" and
    // 1536 gives 1536/1024 = 1.5, "1.5KB".
    DecimalFormat df = new DecimalFormat("#.0");
    // Null and zero both give "0B". A negative count falls into the bytes branch, so -5 gives
    // "-5.0B".
    if(size != null && size.longValue() != 0L) {
      String result;
      if(size.longValue() < 1024L) {
        StringBuilder builder = new StringBuilder();
        String number = df.format((double)size.longValue());
        builder.append(number);
        builder.append("B");
        result = builder.toString();
      } else if(size.longValue() < 1048576L) {
        StringBuilder builder = new StringBuilder();
        String number = df.format((double)size.longValue() / (double)1024);
        builder.append(number);
        builder.append("KB");
        result = builder.toString();
      } else if(size.longValue() < 1073741824L) {
        StringBuilder builder = new StringBuilder();
        String number = df.format((double)size.longValue() / (double)1048576);
        builder.append(number);
        builder.append("MB");
        result = builder.toString();
      } else {
        StringBuilder builder = new StringBuilder();
        String number = df.format((double)size.longValue() / (double)1073741824);
        builder.append(number);
        builder.append("GB");
        result = builder.toString();
      }

      return result;
    } else {
      return "0B";
    }
  }

  /**
   * A missing path counts as 0. A plain file gives its length, and a directory gives the sum of
   * its children's sizes, recursing into subdirectories. A directory whose list() returns null
   * counts as 0.
   */
  public static final long getDirectorySize(@NotNull File file) {
    Intrinsics.checkNotNullParameter(file, "file");
    long size;
    if(!file.exists()) {
      size = 0L;
    } else {
      long total = 0L;
      if(file.isDirectory()) {
        String[] children = file.list();
        if(children != null) {
          String[] names = children;
          int index = 0;

          for(int count = children.length; index < count; ++index) {
            String name = names[index];
            total += getDirectorySize(new File(file, name));
          }
        }
      } else {
        total = file.length();
      }

      size = total;
    }

    return size;
  }
}
