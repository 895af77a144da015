/*
 * Runs the same lockout countdown as CheckPasswordTimer, but drives GUnlockActivity. Each tick
 * updates remainingSeconds and the tips text, and the finish re-enables the gesture view.
 */
package app.lock;

import android.os.CountDownTimer;

import com.torbelia.proxy.fast.applock.GUnlockActivity;

import vpn.fastvpn.freevpn.R;

public class UnlockPasswordTimer extends CountDownTimer {
    public final GUnlockActivity.CountdownStarter owner;

    public UnlockPasswordTimer(GUnlockActivity.CountdownStarter countdownStarter, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = countdownStarter;
    }

    @Override
    public void onFinish() {
        this.owner.activity.gestureView.setEnabled(true);
        GUnlockActivity gUnlockActivity = this.owner.activity;
        // Failed attempts go back to zero. lockoutCount goes 0, 1, 2, 3, 4, and on the fifth
        // finish it reaches 5 and wraps to 0.
        gUnlockActivity.failedAttempts = 0;
        gUnlockActivity.lockoutCount++;
        if (gUnlockActivity.lockoutCount > 4) {
            gUnlockActivity.lockoutCount = 0;
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // At 1,999 ms left the value is 1 - 1 = 0, so the final second shows the gesture tips
        // instead of a count.
        int time = ((int) (millisUntilFinished / 1000)) - 1;
        GUnlockActivity gUnlockActivity = this.owner.activity;
        gUnlockActivity.remainingSeconds = time;
        if (time > 0) {
            this.owner.activity.tipsText.setText(String.format(gUnlockActivity.getResources().getString(R.string.password_time), new Object[]{Integer.valueOf(time)}));
            return;
        }
        gUnlockActivity.tipsText.setText(R.string.password_gestrue_tips);
        // Once the count reaches zero, the tips text returns to the gesture hint in white (-1 as
        // ARGB).
        this.owner.activity.tipsText.setTextColor(-1);
    }
}
