/*
 * Small blocking helpers that read and write whole files as UTF-8 text and delete folder trees.
 * Read and write failures are printed and reported as a null or false result. An IOException from
 * closing a stream is rethrown unchecked through sneakyThrow. readText builds on readBytes.
 */
package app.util3;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public final class FileUtils {
    public static final FileUtils INSTANCE = new FileUtils();

    @Nullable
    public static byte[] readBytes(@NotNull InputStream input) throws IOException {
        Intrinsics.checkNotNullParameter(input, "input");
        ByteArrayOutputStream out = null;
        byte[] bytes;
        try {
            out = new ByteArrayOutputStream();
            // Reads in chunks of up to 4096 bytes until read returns -1; a 10000-byte stream takes
            // three reads of data plus the final -1.
            byte[] buffer = new byte[4096];

            while(true) {
                int read = input.read(buffer);
                if(read == -1) {
                    bytes = out.toByteArray();
                    break;
                }

                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if(out != null) {
                out.close();
            }

        }
        return bytes;
    }

    @Nullable
    public static String readText(@NotNull File file) {
        Intrinsics.checkNotNullParameter(file, "file");
        byte[] result;
        byte[] bytes = null;
        FileInputStream input = null;
        // A missing file gives null without opening anything.
        if(file.exists()) {
            try {
                input = new FileInputStream(file);
                result = readBytes(input);
            } catch (Exception e) {
                e.printStackTrace();
                // bytes is still null here, so both branches give null.
                result = input != null?null:bytes;
            } finally {
                if(input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        throw sneakyThrow(e);
                    }
                }

            }

            bytes = result;
        }

        return bytes != null?new String(bytes, Charsets.UTF_8):null;
    }

    public static boolean writeText(@NotNull File outFile, @NotNull String content, boolean append) {
        Intrinsics.checkNotNullParameter(outFile, "outFile");
        Intrinsics.checkNotNullParameter(content, "content");
        byte[] bytes = content.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "(this as java.lang.String).getBytes(charset)");
        boolean result = false;
        // Without append, the old file is removed first, so the write starts from an empty file
        // even if the old one was longer.
        if(!append) {
            outFile.delete();
        }

        File parentFile = outFile.getParentFile();
        if(parentFile != null) {
            parentFile.mkdirs();
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(outFile, append);
            out.write(bytes, 0, bytes.length);
            // True only once every byte has been handed to the stream; a failed flush or sync in
            // the finally block is printed but does not change this.
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(out != null) {
                try {
                    out.flush();
                    // Pushes the written bytes to the storage device before the stream is closed.
                    out.getFD().sync();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    out.close();
                } catch (IOException e) {
                    throw sneakyThrow(e);
                }
            }

        }
        return result;
    }

    public static boolean deleteRecursively(@NotNull File file) {
        Intrinsics.checkNotNullParameter(file, "file");
        // listFiles is null for a plain file or an unreadable folder and empty for an empty
        // folder, and both cases go straight to a single delete.
        File[] files = file.listFiles();
        if(files != null) {
            int length = files.length;
            if(length != 0) {
                boolean total = true;
                File[] children = files;
                int count = files.length;

                for(int i = 0; i < count; ++i) {
                    File f = children[i];
                    Intrinsics.checkNotNullExpressionValue(f, "f");
                    if(f.isDirectory()) {
                        if(!deleteRecursively(f)) {
                            total = false;
                        }
                    } else if(!f.delete()) {
                        total = false;
                    }
                }

                // The folder itself is still deleted after a child failed, but that failure keeps
                // the result false. For a folder whose two files include one that will not delete,
                // the folder delete fails and false is returned.
                return file.delete()?total:false;
            }
        }

        return file.delete();
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
