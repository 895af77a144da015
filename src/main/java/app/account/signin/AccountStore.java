package app.account.signin;

import com.tencent.mmkv.MMKV;

import app.account.net.RequestHeaders;
import app.version.ConfigStore;

/**
 * The signed-in account as kept in the MMKV store "account_config": pro state, user type, vip
 * level, email, (encoded) password, logged-in flag, expiry, present days, device count and the
 * live-chat session id. The single instance is made once, after MigrateAccountPrefs has moved the
 * old shared-preference keys into the store.
 */
public final class AccountStore {
    public static final String STORE_ID = "account_config";

    public static final MMKV mmkv = ConfigStore.getMMKV(STORE_ID);

    public static final AccountStore instance = (AccountStore) new MigrateAccountPrefs().invoke();

    public static final Companion Companion = new Companion();
    public static final Companion companion = Companion;

    /** Static access for callers written against a Kotlin companion object. */
    public static final class Companion {
        private Companion() {
        }

        public AccountStore getInstance() {
            return instance;
        }
    }

    public static AccountStore getInstance() {
        return instance;
    }

    public static AccountStore instance() {
        return instance;
    }

    public static AccountStore getUser() {
        return instance;
    }

    public AccountStore getAccount() {
        return this;
    }

    // pro state, written together with the user type

    public boolean isPro() {
        return mmkv.decodeBool("is_pro", false);
    }

    public boolean isPremium() {
        return isPro();
    }

    public boolean isProMode() {
        return isPro();
    }

    public boolean userState() {
        return isPro();
    }

    public String getUserType() {
        return mmkv.decodeString("user_type", "free");
    }

    /** "purchase" and "charge" are the pro types; any other type, null included, is free. */
    public void setUserType(String type) {
        mmkv.encode("user_type", type == null ? "free" : type);
        mmkv.encode("is_pro", "purchase".equals(type) || "charge".equals(type));
    }

    public String getVipLevel() {
        return mmkv.decodeString("vip_level", "free");
    }

    public void setVipLevel(String level) {
        mmkv.encode("vip_level", level == null ? "free" : level);
    }

    public String getVipType() {
        return getVipLevel();
    }

    // account

    public String getUserEmail() {
        return mmkv.decodeString("user_email", "");
    }

    public void setUserEmail(String email) {
        if (email == null) {
            mmkv.removeValueForKey("user_email");
        } else {
            mmkv.encode("user_email", email);
        }
    }

    /** The password as stored: reversed and Base64-encoded by the account API. */
    public String getUserPassword() {
        return mmkv.decodeString("user_password", null);
    }

    public void setUserPassword(String encodedPassword) {
        if (encodedPassword == null) {
            mmkv.removeValueForKey("user_password");
        } else {
            mmkv.encode("user_password", encodedPassword);
        }
    }

    public boolean isLogined() {
        return mmkv.decodeBool("has_logined", false);
    }

    public boolean hasLogined() {
        return isLogined();
    }

    public void setLogined(boolean logined) {
        mmkv.encode("has_logined", logined);
    }

    // subscription

    public long getProExpireTime() {
        return mmkv.decodeLong("pro_expire_time", 0L);
    }

    public void setProExpireTime(long time) {
        mmkv.encode("pro_expire_time", time);
    }

    /** The expiry is kept in milliseconds, as the server's timestamp gives it. */
    public long getProExpireMillis() {
        return getProExpireTime();
    }

    public int getPresentDays() {
        return mmkv.decodeInt("present_days", 0);
    }

    public void setPresentDays(int days) {
        mmkv.encode("present_days", days);
    }

    /** Records the expiry last shown on the expired page, so that page opens once per expiry. */
    public void resetLastExpiredTime() {
        mmkv.encode("last_expired_time", RequestHeaders.INSTANCE.getLastRequestTime());
    }

    public int getDeviceCount() {
        return mmkv.decodeInt("device_count", 0);
    }

    public void setDeviceCount(int count) {
        mmkv.encode("device_count", count);
    }

    public String getChatSessionId() {
        return mmkv.decodeString("chat_session_id", "");
    }

    public void setChatSessionId(String sessionId) {
        mmkv.encode("chat_session_id", sessionId == null ? "" : sessionId);
    }
}
