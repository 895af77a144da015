// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which no registry
// serves: a plain recorder that logs what it is given.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        Log.w("FirebaseCrashlytics", "recorded exception", throwable);
    }

    public void log(String message) {
        Log.i("FirebaseCrashlytics", message);
    }

    public void setUserId(String identifier) { }

    public void setCustomKey(String key, String value) { }

    public void setCrashlyticsCollectionEnabled(boolean enabled) { }
}
