// Stand-in for Tencent MMKV (com.tencent:mmkv), whose native library cannot load on the JVM.
// A named key-value store that persists per id over the app's SharedPreferences ("mmkv_<id>").
// Like the real MMKV it also implements SharedPreferences and SharedPreferences.Editor.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MMKV implements SharedPreferences, SharedPreferences.Editor {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    private static Context appContext;
    private static String rootDir;
    private static final Map<String, MMKV> opened = new HashMap<>();

    private final String id;
    private final SharedPreferences prefs;

    private MMKV(String id, SharedPreferences prefs) {
        this.id = id;
        this.prefs = prefs;
    }

    public static String initialize(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
        rootDir = appContext.getFilesDir().getAbsolutePath() + "/mmkv";
        return rootDir;
    }

    public static String getRootDir() {
        return rootDir;
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID("mmkv.default", SINGLE_PROCESS_MODE);
    }

    public static MMKV defaultMMKV(int mode, String cryptKey) {
        return mmkvWithID("mmkv.default", mode, cryptKey);
    }

    public static MMKV mmkvWithID(String mmapID) {
        return mmkvWithID(mmapID, SINGLE_PROCESS_MODE);
    }

    public static MMKV mmkvWithID(String mmapID, int mode) {
        return mmkvWithID(mmapID, mode, null);
    }

    /** The crypt key is accepted and not used: the stand-in stores plain values. */
    public static MMKV mmkvWithID(String mmapID, int mode, String cryptKey) {
        if (appContext == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        synchronized (opened) {
            MMKV kv = opened.get(mmapID);
            if (kv == null) {
                // Values go to a SharedPreferences file named mmkv_ plus the id, not under rootDir
                // where real MMKV keeps its files; the mode is ignored, so MULTI_PROCESS_MODE
                // gives none of real MMKV's cross-process sync.
                kv = new MMKV(mmapID, appContext.getSharedPreferences("mmkv_" + mmapID, Context.MODE_PRIVATE));
                opened.put(mmapID, kv);
            }
            return kv;
        }
    }

    public String mmapID() {
        return id;
    }

    // ---- encode / decode ----
    public boolean encode(String key, boolean value) { return prefs.edit().putBoolean(key, value).commit(); }
    public boolean encode(String key, int value) { return prefs.edit().putInt(key, value).commit(); }
    public boolean encode(String key, long value) { return prefs.edit().putLong(key, value).commit(); }
    public boolean encode(String key, float value) { return prefs.edit().putFloat(key, value).commit(); }
    /** Doubles are kept as their raw long bits. */
    public boolean encode(String key, double value) { return prefs.edit().putLong(key, Double.doubleToRawLongBits(value)).commit(); }
    public boolean encode(String key, String value) {
        if (value == null) { removeValueForKey(key); return true; }
        return prefs.edit().putString(key, value).commit();
    }
    public boolean encode(String key, Set<String> value) {
        if (value == null) { removeValueForKey(key); return true; }
        return prefs.edit().putStringSet(key, value).commit();
    }

    public boolean decodeBool(String key) { return decodeBool(key, false); }
    /**
     * A value stored as another type gives the default in this stub, while real MMKV keeps no type
     * per key and so makes no such check.
     */
    public boolean decodeBool(String key, boolean def) { try { return prefs.getBoolean(key, def); } catch (ClassCastException e) { return def; } }
    public int decodeInt(String key) { return decodeInt(key, 0); }
    public int decodeInt(String key, int def) { try { return prefs.getInt(key, def); } catch (ClassCastException e) { return def; } }
    public long decodeLong(String key) { return decodeLong(key, 0L); }
    public long decodeLong(String key, long def) { try { return prefs.getLong(key, def); } catch (ClassCastException e) { return def; } }
    public float decodeFloat(String key) { return decodeFloat(key, 0f); }
    public float decodeFloat(String key, float def) { try { return prefs.getFloat(key, def); } catch (ClassCastException e) { return def; } }
    public double decodeDouble(String key) { return decodeDouble(key, 0.0); }
    public double decodeDouble(String key, double def) {
        if (!prefs.contains(key)) return def;
        try { return Double.longBitsToDouble(prefs.getLong(key, 0L)); } catch (ClassCastException e) { return def; }
    }
    public String decodeString(String key) { return decodeString(key, null); }
    public String decodeString(String key, String def) { try { return prefs.getString(key, def); } catch (ClassCastException e) { return def; } }
    public Set<String> decodeStringSet(String key) { return decodeStringSet(key, null); }
    public Set<String> decodeStringSet(String key, Set<String> def) { try { return prefs.getStringSet(key, def); } catch (ClassCastException e) { return def; } }

    public boolean containsKey(String key) { return prefs.contains(key); }
    public String[] allKeys() { return prefs.getAll().keySet().toArray(new String[0]); }
    public long count() { return prefs.getAll().size(); }
    public void removeValueForKey(String key) { prefs.edit().remove(key).commit(); }
    public void removeValuesForKeys(String[] keys) {
        SharedPreferences.Editor e = prefs.edit();
        for (String k : keys) e.remove(k);
        e.commit();
    }
    public void clearAll() { prefs.edit().clear().commit(); }
    /**
     * Empty, where real MMKV flushes its mapped file to disk; here each encode has already
     * committed.
     */
    public void sync() { }
    public void async() { }

    /** Copies every entry of the given preferences in; returns the count copied. */
    public int importFromSharedPreferences(SharedPreferences preferences) {
        Map<String, ?> all = preferences.getAll();
        SharedPreferences.Editor e = prefs.edit();
        int n = 0;
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            Object v = entry.getValue();
            String k = entry.getKey();
            if (v instanceof Boolean) e.putBoolean(k, (Boolean) v);
            else if (v instanceof Integer) e.putInt(k, (Integer) v);
            else if (v instanceof Long) e.putLong(k, (Long) v);
            else if (v instanceof Float) e.putFloat(k, (Float) v);
            else if (v instanceof String) e.putString(k, (String) v);
            else if (v instanceof Set) e.putStringSet(k, castSet(v));
            else continue;
            n++;
        }
        e.commit();
        return n;
    }

    @SuppressWarnings("unchecked")
    private static Set<String> castSet(Object v) { return (Set<String>) v; }

    // ---- SharedPreferences ----
    @Override public Map<String, ?> getAll() { return prefs.getAll(); }
    @Override public String getString(String key, String defValue) { return decodeString(key, defValue); }
    @Override public Set<String> getStringSet(String key, Set<String> defValues) { return decodeStringSet(key, defValues); }
    @Override public int getInt(String key, int defValue) { return decodeInt(key, defValue); }
    @Override public long getLong(String key, long defValue) { return decodeLong(key, defValue); }
    @Override public float getFloat(String key, float defValue) { return decodeFloat(key, defValue); }
    @Override public boolean getBoolean(String key, boolean defValue) { return decodeBool(key, defValue); }
    @Override public boolean contains(String key) { return containsKey(key); }
    @Override public SharedPreferences.Editor edit() { return this; }
    @Override public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        throw new UnsupportedOperationException("Not implement in MMKV");
    }
    @Override public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        throw new UnsupportedOperationException("Not implement in MMKV");
    }

    // ---- SharedPreferences.Editor: every put writes at once, as in MMKV ----
    @Override public SharedPreferences.Editor putString(String key, String value) { encode(key, value); return this; }
    @Override public SharedPreferences.Editor putStringSet(String key, Set<String> values) { encode(key, values); return this; }
    @Override public SharedPreferences.Editor putInt(String key, int value) { encode(key, value); return this; }
    @Override public SharedPreferences.Editor putLong(String key, long value) { encode(key, value); return this; }
    @Override public SharedPreferences.Editor putFloat(String key, float value) { encode(key, value); return this; }
    @Override public SharedPreferences.Editor putBoolean(String key, boolean value) { encode(key, value); return this; }
    @Override public SharedPreferences.Editor remove(String key) { removeValueForKey(key); return this; }
    @Override public SharedPreferences.Editor clear() { clearAll(); return this; }
    /**
     * Always true with no sync, and apply does nothing, since each put already committed; real
     * MMKV's commit and apply sync the file.
     */
    @Override public boolean commit() { return true; }
    @Override public void apply() { }
}
