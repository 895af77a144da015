/*
 * Counts down a password lockout on GCheckActivity through its CountdownStarter. Each tick stores
 * the remaining seconds and shows them in the tips text. When the countdown finishes it re-enables
 * gesture input, clears the failed attempts and advances the lockout counter.
 */
package app.lock;

import android.os.CountDownTimer;

import com.torbelia.proxy.fast.applock.GCheckActivity;

import vpn.fastvpn.freevpn.R;

public class CheckPasswordTimer extends CountDownTimer {
    public final GCheckActivity.CountdownStarter owner;

    public CheckPasswordTimer(GCheckActivity.CountdownStarter countdownStarter, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = countdownStarter;
    }

    @Override
    public void onFinish() {
        this.owner.activity.gestureView.setEnabled(true);
        GCheckActivity gCheckActivity = this.owner.activity;
        gCheckActivity.failedAttempts = 0;
        // The counter cycles through 0 to 4: from 4 it becomes 5 and wraps back to 0.
        gCheckActivity.lockoutCount++;
        if (gCheckActivity.lockoutCount > 4) {
            gCheckActivity.lockoutCount = 0;
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Whole seconds minus one: 30,500 ms gives 30 - 1 = 29.
        int time = ((int) (millisUntilFinished / 1000)) - 1;
        GCheckActivity gCheckActivity = this.owner.activity;
        gCheckActivity.remainingSeconds = time;
        if (time > 0) {
            this.owner.activity.tipsText.setText(String.format(gCheckActivity.getResources().getString(R.string.password_time), new Object[]{Integer.valueOf(time)}));
            return;
        }
        gCheckActivity.tipsText.setText(R.string.password_gestrue_tips);
        // -1 as an ARGB color is opaque white.
        this.owner.activity.tipsText.setTextColor(-1);
    }
}
