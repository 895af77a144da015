package com.torbelia.proxy.fast.applock;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.base.lib.framework.ui.activity.DarkmagicAppCompatActivity;

import app.lock.CheckPasswordTimer;
import app.lock.util.LockPassword;
import app.lock.view.GestureLockView;
import vpn.fastvpn.freevpn.R;

/**
 * Entry to the app lock. Without a master pattern (or with the extra change_password=true) the user
 * draws a new pattern twice; otherwise the stored pattern is checked. Then MainLockActivity opens
 * (a changed pattern just closes this screen). Too many wrong patterns lock the pad for a countdown
 * run by CheckPasswordTimer.
 */
public class GCheckActivity extends DarkmagicAppCompatActivity implements GestureLockView.OnPatternListener {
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
    public boolean changePassword;
    /** True while a new pattern is being set. */
    public boolean settingMode;
    /** The first drawing of a new pattern, waiting for its confirmation. */
    public String firstPattern;
    public CheckPasswordTimer timer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_gesture_check;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gestureView = (GestureLockView) findViewById(R.id.gesture_view);
        tipsText = (TextView) findViewById(R.id.tv_tips);
        changePassword = getIntent().getBooleanExtra("change_password", false);
        settingMode = changePassword || !LockPassword.isSet(this);
        showTip(settingMode ? R.string.gesture_set_tips : R.string.password_gestrue_tips, false);
        gestureView.setOnPatternListener(this);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onPatternDrawn(String pattern) {
        if (settingMode) {
            setPattern(pattern);
        } else if (LockPassword.matches(this, pattern)) {
            openMainLock();
        } else {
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
    }

    private void setPattern(String pattern) {
        if (firstPattern == null) {
            if (pattern.length() < LockPassword.MIN_LENGTH) {
                gestureView.showError();
                showTip(R.string.gesture_too_short, true);
                return;
            }
            firstPattern = pattern;
            gestureView.clearPattern();
            showTip(R.string.gesture_confirm_tips, false);
        } else if (firstPattern.equals(pattern)) {
            LockPassword.save(this, pattern);
            if (changePassword) {
                Toast.makeText(this, R.string.gesture_changed, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                openMainLock();
            }
        } else {
            firstPattern = null;
            gestureView.showError();
            showTip(R.string.gesture_mismatch, true);
        }
    }

    private void showTip(int textId, boolean isError) {
        tipsText.setText(textId);
        tipsText.setTextColor(isError ? ERROR_COLOR : Color.WHITE);
    }

    private void openMainLock() {
        startActivity(new Intent(this, MainLockActivity.class));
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
     * One extra second is added because CheckPasswordTimer shows one second less than remains.
     */
    public static class CountdownStarter implements Runnable {
        public final GCheckActivity activity;

        public CountdownStarter(GCheckActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            long millis = (activity.lockoutCount + 1) * LOCKOUT_SECONDS * 1000L + 1000L;
            activity.timer = new CheckPasswordTimer(this, millis, 1000L);
            activity.timer.start();
        }
    }
}
