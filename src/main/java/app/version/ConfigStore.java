package app.version;

import com.tencent.mmkv.MMKV;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

public final class ConfigStore {
    @NotNull
    public static final ConfigStore INSTANCE = new ConfigStore();

    /**
     * Opens the named MMKV store; a non-empty cryptKey encrypts it, multiProcess opens it for
     * several processes.
     */
    @NotNull
    public MMKV mmkv(@NotNull String name, String cryptKey, boolean multiProcess) {
        return getMMKV(this, cryptKey, name, multiProcess, 0);
    }

    /** The single-process store of this name, unencrypted. */
    @NotNull
    public static MMKV getMMKV(@NotNull String name) {
        return getMMKV(INSTANCE, null, name, false, 5);
    }

    public static MMKV getMMKV(ConfigStore store, String cryptKey, String name, boolean multiProcess, int mask) {

        // Mask bit 1 clears cryptKey and bit 4 clears multiProcess, whatever was passed.
        if ((mask & 1) != 0) {
            cryptKey = null;
        }
        if ((mask & 4) != 0) {
            multiProcess = false;
        }
        // multiProcess selects mode 2; otherwise mode 1.
        int mode = multiProcess ? 2 : 1;
        // A null or empty cryptKey opens the named store without encryption.
        if (cryptKey == null || cryptKey.length() == 0) {
            MMKV mmkvDefault = MMKV.mmkvWithID(name, mode);
            Intrinsics.checkNotNullExpressionValue(mmkvDefault, "if (cryptKey.isNullOrEmp\u2026, cryptKey)\n            }");
            return mmkvDefault;
        }
        MMKV mmkvConfig = MMKV.mmkvWithID(name, mode, cryptKey);
        Intrinsics.checkNotNullExpressionValue(mmkvConfig, "if (cryptKey.isNullOrEmp\u2026, cryptKey)\n            }");
        return mmkvConfig;
    }
}
