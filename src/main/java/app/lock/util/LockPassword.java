/*
 * save hashes the pattern string and stores the hex digest. matches hashes a candidate the same
 * way and compares the hex strings. isSet only checks that the key exists, so the raw pattern is
 * never stored.
 */
package app.lock.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The master lock pattern of the app lock, kept as a SHA-256 digest in the default preferences.
 */
public class LockPassword {
    public static final String KEY = "gesture_password";
    /** A pattern must connect at least this many dots. */
    public static final int MIN_LENGTH = 4;

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static boolean isSet(Context context) {
        return prefs(context).getString(KEY, null) != null;
    }

    public static void save(Context context, String pattern) {
        // commit rather than apply, so the digest is written before the caller goes on.
        prefs(context).edit().putString(KEY, digest(pattern)).commit();
    }

    public static boolean matches(Context context, String pattern) {
        String stored = prefs(context).getString(KEY, null);
        // With nothing saved yet, no pattern matches.
        return stored != null && stored.equals(digest(pattern));
    }

    private static String digest(String pattern) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(pattern.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // Two lowercase hex digits per byte, so the 32-byte digest becomes a 64-character
                // string.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
