package com.torbelia.proxy.fast.applock;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.lib.framework.ui.activity.DarkmagicAppCompatActivity;

import app.lock.UnlockPasswordTimer;
import app.lock.util.LockPassword;
import app.lock.view.GestureLockView;
import vpn.fastvpn.freevpn.R;

/**
 * Shown over a locked app (extra lock_package_name). The right pattern tells LockService the unlock
 * time (LOCK_SERVICE_LASTTIME) and closes this screen; too many wrong patterns lock the pad for a
 * countdown run by UnlockPasswordTimer. Back leaves to the home screen, not to the locked app.
 */
public class GUnlockActivity extends DarkmagicAppCompatActivity implements GestureLockView.OnPatternListener {
    /** Wrong patterns allowed before the pad is locked. */
    public static final int MAX_ATTEMPTS = 5;
    /** Lockout length per lockout round, in seconds. */
    public static final int LOCKOUT_SECONDS = 30;
    public static final int ERROR_COLOR = Color.parseColor("#FF5252");

    public GestureLockView gestureView;
    public TextView tipsText;
    public int failedAttempts = 0;
    public int lockoutCount = 0;
    public int remainingSeconds = 0;
    public String lockPackageName;
    public UnlockPasswordTimer timer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_gesture_unlock;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gestureView = (GestureLockView) findViewById(R.id.gesture_view);
        tipsText = (TextView) findViewById(R.id.tv_tips);
        tipsText.setText(R.string.password_gestrue_tips);
        tipsText.setTextColor(Color.WHITE);
        gestureView.setOnPatternListener(this);
        showLockedApp(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        gestureView.clearPattern();
        showLockedApp(intent);
    }

    private void showLockedApp(Intent intent) {
        lockPackageName = intent.getStringExtra("lock_package_name");
        ImageView iconView = (ImageView) findViewById(R.id.iv_app_icon);
        TextView nameView = (TextView) findViewById(R.id.tv_app_name);
        if (lockPackageName == null) {
            return;
        }
        try {
            PackageManager pm = getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(lockPackageName, 0);
            iconView.setImageDrawable(pm.getApplicationIcon(info));
            nameView.setText(pm.getApplicationLabel(info));
        } catch (PackageManager.NameNotFoundException e) {
            nameView.setText(lockPackageName);
        }
    }

    @Override
    public void onPatternDrawn(String pattern) {
        // Without a master pattern there is nothing to check against, so the app is let through.
        if (!LockPassword.isSet(this) || LockPassword.matches(this, pattern)) {
            Intent intent = new Intent("LOCK_SERVICE_LASTTIME");
            intent.putExtra("LOCK_SERVICE_LASTTIME", System.currentTimeMillis());
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
            finish();
            return;
        }
        gestureView.showError();
        failedAttempts++;
        if (failedAttempts >= MAX_ATTEMPTS) {
            gestureView.setEnabled(false);
            tipsText.setTextColor(ERROR_COLOR);
            new CountdownStarter(this).run();
        } else {
            tipsText.setText(getString(R.string.gesture_wrong, MAX_ATTEMPTS - failedAttempts));
            tipsText.setTextColor(ERROR_COLOR);
        }
    }

    @Override
    public void onBackPressed() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(home);
        finish();
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Starts the lockout countdown; each lockout round (lockoutCount) lasts LOCKOUT_SECONDS longer.
     * One extra second is added because UnlockPasswordTimer shows one second less than remains.
     */
    public static class CountdownStarter implements Runnable {
        public final GUnlockActivity activity;

        public CountdownStarter(GUnlockActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            long millis = (activity.lockoutCount + 1) * LOCKOUT_SECONDS * 1000L + 1000L;
            activity.timer = new UnlockPasswordTimer(this, millis, 1000L);
            activity.timer.start();
        }
    }
}
