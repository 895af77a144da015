package app.version;

import com.tencent.mmkv.MMKV;

import org.jetbrains.annotations.NotNull;

import y0.n.b.g;

public final class ConfigStore {
    @NotNull
    public static final ConfigStore INSTANCE = new ConfigStore();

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
        // A null or empty cryptKey takes this branch, and mode is not used here.
        if (cryptKey == null || cryptKey.length() == 0) {
            MMKV mmkvDefault = MMKV.h();
            g.d(mmkvDefault, "if (cryptKey.isNullOrEmp\u2026, cryptKey)\n            }");
            return mmkvDefault;
        }
        MMKV mmkvConfig = MMKV.s(cryptKey, mode);
        g.d(mmkvConfig, "if (cryptKey.isNullOrEmp\u2026, cryptKey)\n            }");
        return mmkvConfig;
    }
}
