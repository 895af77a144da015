/*
 * Checks the rules behind the app lock, with each test in a fresh lock process set up by
 * LockFlowTest and usage stats shadowed by Host. Pattern lockout: five wrong draws disable the pad
 * with a countdown tip, 30 s in the first round and 60 s in the next. Leave-time choices map to
 * milliseconds that LockService reads when it is created. The service opens the unlock screen only
 * for locked packages while the lock is on, and it skips the screen within a granted leave time. A
 * boot broadcast starts the service. Broadcasts set LockService's static fields, which the tests
 * poll.
 */
package com.torbelia.proxy.fast.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import app.lock.data.AppRepository;
import app.lock.entity.AppLockEntry;
import com.torbelia.proxy.fast.applock.service.LockService;
import com.torbelia.proxy.fast.applock.service.StartLookServiceReceiver;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import vpn.fastvpn.freevpn.Host;
import vpn.fastvpn.freevpn.LockFlowTest;
import vpn.fastvpn.freevpn.R;

/** The rules the app lock rests on: lockout, leave-time choices, the service's decision. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = Host.UsageStats.class)
public class LockRulesTest {
    private Application app;

    @Before
    public void setUp() {
        // newProcess comes before the application is fetched so that no lock state from an earlier
        // test carries over.
        LockFlowTest.newProcess();
        app = RuntimeEnvironment.getApplication();
        LockFlowTest.started(app);
    }

    @After
    public void tearDown() {
        // Stops the services this test started so that the next test begins with none running.
        LockFlowTest.stopServices();
    }

    @Test
    public void fiveWrongPatternsLockThePadLongerEachRound() {
        GCheckActivity check = Robolectric.buildActivity(GCheckActivity.class).setup().get();
        // Two draws of the same pattern on a first check screen store it; the next check screen
        // then asks for it instead of setting one.
        LockFlowTest.draw(check, LockFlowTest.PATTERN);
        LockFlowTest.draw(check, LockFlowTest.PATTERN);
        // the check screen (menu entry) and the unlock screen (over a locked app) share the rule
        GCheckActivity again = Robolectric.buildActivity(GCheckActivity.class).setup().get();
        assertFalse(again.settingMode);
        wrongFiveTimes(again, 30);
        Intent locked = new Intent(app, GUnlockActivity.class).putExtra("lock_package_name", "com.example.chat");
        GUnlockActivity unlock = Robolectric.buildActivity(GUnlockActivity.class, locked).setup().get();
        // The unlock screen's first round of five wrong draws also gives 30 s.
        wrongFiveTimes(unlock, 30);
        LockFlowTest.draw(unlock, LockFlowTest.PATTERN);
        // While locked, even the right pattern does not finish the screen.
        assertFalse("the locked pad ignores even the right pattern", unlock.isFinishing());
        // 31 s covers the 30 s lockout, so the pad is enabled again and the normal tip is back.
        idle(Duration.ofSeconds(31));
        assertTrue(unlock.gestureView.isEnabled());
        assertEquals(app.getString(R.string.password_gestrue_tips), LockFlowTest.tips(unlock));
        wrongFiveTimes(unlock, 60);
        idle(Duration.ofSeconds(31));
        // 31 s into a 60 s lockout the pad is still off; another 30 s (61 s in all) lets the right
        // pattern through.
        assertFalse("the second lockout lasts 60 s", unlock.gestureView.isEnabled());
        idle(Duration.ofSeconds(30));
        LockFlowTest.draw(unlock, LockFlowTest.PATTERN);
        assertTrue(unlock.isFinishing());
    }

    @Test
    public void leaveTimeChoicesGiveTheirDurations() {
        int[] texts = {R.string.pwdsetting_advance_allowleavetime_detail_10second,
                R.string.pwdsetting_advance_allowleavetime_detail_30second,
                R.string.pwdsetting_advance_allowleavetime_detail_1minute,
                R.string.pwdsetting_advance_allowleavetime_detail_2minute,
                R.string.pwdsetting_advance_allowleavetime_detail_5minute};
        // Same index order as texts: 10 s = 10000 ms up to 5 min = 300000 ms.
        long[] millis = {10000, 30000, 60000, 120000, 300000};
        for (int i = 0; i < texts.length; i++) {
            // commit writes synchronously, so the service created on the next line reads this
            // choice.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("allowdLeaveTime", app.getString(texts[i])).commit();
            // Creating the service sets the static leaveTime from the preference; each loop
            // creates a new one.
            Robolectric.buildService(LockService.class).create().destroy();
            // The choice's text is the assert message, so a failure names the choice.
            assertEquals(app.getString(texts[i]), millis[i], LockService.leaveTime);
        }
    }

    @Test
    public void serviceOpensUnlockOnlyForLockedAppsWhileLockIsOn() {
        AppRepository repo = new AppRepository(app);
        repo.init();
        // The chat entry differs from the notes entry only in the third argument; only chat gets
        // the unlock screen.
        repo.dao.insert(new AppLockEntry(null, "com.example.chat", true, false));
        repo.dao.insert(new AppLockEntry(null, "com.example.notes", false, false));
        // Usage access is granted before the service starts, so it can read the foreground app.
        Host.grantUsageAccess();
        Host.service(LockService.class);
        // each "no unlock screen" is checked once the service has looked at that foreground
        foreground("com.example.notes");
        // A 100 ms wait is enough because foreground returns only after the service has looked at
        // the app.
        assertNull("unlocked app", LockFlowTest.nextStarted(GUnlockActivity.class, 100));
        foreground(app.getPackageName());
        assertNull("the app itself", LockFlowTest.nextStarted(GUnlockActivity.class, 100));
        lockState(false);
        foreground("com.example.chat");
        assertNull("lock turned off", LockFlowTest.nextStarted(GUnlockActivity.class, 100));
        lockState(true);
        // Notes is brought up first so that chat becomes a new foreground; the unlock screen may
        // take up to 20 s.
        foreground("com.example.notes");
        Host.bringToForeground("com.example.chat");
        assertEquals("com.example.chat", LockFlowTest.nextStarted(GUnlockActivity.class, 20000).getStringExtra("lock_package_name"));
        // unlocked, with a 5-minute leave allowance: leaving and coming back asks for no pattern
        app.sendBroadcast(new Intent("LOCK_SERVICE_LEAVEAMENT").putExtra("LOCK_SERVICE_LEAVEAMENT", true));
        app.sendBroadcast(new Intent("LOCK_SERVICE_LEAVERTIME").putExtra("LOCK_SERVICE_LEAVERTIME", 300000L));
        app.sendBroadcast(new Intent("LOCK_SERVICE_LASTTIME").putExtra("LOCK_SERVICE_LASTTIME", System.currentTimeMillis()));
        // Waits until the service has applied all three before the leave-and-return below.
        for (int i = 0; i < 200 && !(LockService.leaveAllowed && LockService.leaveTime == 300000L && LockService.lastTime > 0); i++) {
            Host.idle(100);
        }
        foreground("com.example.notes");
        foreground("com.example.chat");
        assertNull("within the leave time", LockFlowTest.nextStarted(GUnlockActivity.class, 100));
    }

    @Test
    public void bootStartsTheLockService() {
        // Clears earlier starts so that the next started service can only be the receiver's.
        shadowOf(app).clearStartedServices();
        new StartLookServiceReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /** The user brings packageName to the foreground; returns once the lock service has looked at it. */
    private static void foreground(String packageName) {
        Host.bringToForeground(packageName);
        // Without this wait, the next check could run before the service has seen the new
        // foreground.
        Host.awaitForegroundSeen();
    }

    private void lockState(boolean on) {
        app.sendBroadcast(new Intent("LOCK_SERVICE_LOCKSTATE").putExtra("LOCK_SERVICE_LOCKSTATE", on));
        // The broadcast reaches the service later, so the flag is polled before the assert.
        for (int i = 0; i < 200 && LockService.lockEnabled != on; i++) Host.idle(100);
        assertEquals(on, LockService.lockEnabled);
    }

    private void wrongFiveTimes(android.app.Activity screen, int seconds) {
        for (int i = 0; i < 5; i++) LockFlowTest.draw(screen, LockFlowTest.WRONG);
        // 10 ms lets the lockout take hold on the pad and the tip update.
        idle(Duration.ofMillis(10));
        assertFalse(screen.findViewById(R.id.gesture_view).isEnabled());
        // The tip is formatted with the lockout's seconds, which tells the 30 s round from the 60
        // s one.
        assertEquals(app.getString(R.string.password_time, seconds), LockFlowTest.tips(screen));
    }

    private static void idle(Duration d) {
        // idleFor moves the main looper's clock forward, so timed lockouts end without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }
}
