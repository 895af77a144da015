/*
 * Drives the app lock through Robolectric from a fresh per-process state: each test clears the
 * statics a new process would not have, installs two apps, starts the backend, then waits for the
 * app's startup scan before acting. Most flows go from the main screen's menu to GCheckActivity,
 * where the pattern is drawn twice, and on to MainLockActivity. The lock and unlock tests then
 * bring Chat to the foreground so LockService starts GUnlockActivity. The public static helpers
 * cover process setup, drawing and activity lookup.
 */
package vpn.fastvpn.freevpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import app.lock.data.AppRepository;
import app.lock.data.DbHelper;
import app.lock.util.FlagStore;
import app.lock.ui.AppLockAdapter;
import app.lock.ui.ViewHolder;
import app.lock.view.GestureLockView;
import backend.BackendServer;
import com.gc.materialdesign.views.Switch;
import com.torbelia.proxy.fast.applock.AppLockSettingActivity;
import com.torbelia.proxy.fast.applock.GCheckActivity;
import com.torbelia.proxy.fast.applock.GUnlockActivity;
import com.torbelia.proxy.fast.applock.MainLockActivity;
import com.torbelia.proxy.fast.applock.service.LockService;
import com.torbelia.proxy.fast.base.APP;
import com.torbelia.proxy.fast.home.ui.MainActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** App lock, from the main screen's menu: set a pattern, lock an app, unlock it, turn the lock off and on. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class LockFlowTest {
    /**
     * Digits are dot indexes for draw, read row by row: 0124 runs along the top row and then drops
     * to the centre dot, while WRONG shares no dot with it.
     */
    public static final String PATTERN = "0124";
    public static final String WRONG = "3678";

    private Application app;
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // With lazy loading the application is only created by the getApplication call below, so
        // the statics are reset and both apps are installed before its startup code runs.
        newProcess();
        // apps already on the device when the app's process starts
        Host.installApp("com.example.chat", "Chat");
        Host.installApp("com.example.notes", "Notes");
        app = RuntimeEnvironment.getApplication();
        backend = Host.startBackend(app);
        Host.serveBinding(com.proxy.core.bg.VpnService.class, "com.github.shadowsocks.SERVICE");
        // Without this wait a test could read the lock defaults before the scan has written them.
        started(app);
    }

    @After
    public void tearDown() {
        // LockService is destroyed before the backend goes down, so its thread does not outlive
        // the test.
        stopServices();
        backend.stop();
    }

    @Test
    public void menuSetsPatternThenOpensAppList() {
        GCheckActivity check = openLockFromMenu();
        assertEquals(app.getString(R.string.gesture_set_tips), tips(check));
        draw(check, PATTERN);
        assertEquals(app.getString(R.string.gesture_confirm_tips), tips(check));
        draw(check, PATTERN);
        assertTrue(check.isFinishing());
        MainLockActivity list = start(MainLockActivity.class);
        List<String> labels = new ArrayList<>();
        // Each row's tag is its ViewHolder; the labels come out in list order, so Chat must come
        // before Notes.
        for (View row : rows(list)) labels.add(((ViewHolder) row.getTag()).titleView.getText().toString());
        assertEquals(List.of("Chat", "Notes"), labels);
    }

    @Test
    public void lockingAnAppStoresIt() {
        Host.grantUsageAccess();
        View row = row(openAppList(), "Chat");
        row.performClick();
        assertTrue(((ViewHolder) row.getTag()).lockBox.isChecked());
        // A new repository reads what is stored, so it checks what the click persisted rather than
        // the checkbox on screen; init must run before isLocked.
        AppRepository repo = new AppRepository(app);
        repo.init();
        assertTrue(repo.isLocked("com.example.chat"));
        assertFalse(repo.isLocked("com.example.notes"));
    }

    @Test
    public void lockedAppInForegroundOpensUnlockScreen() {
        GUnlockActivity unlock = Robolectric.buildActivity(GUnlockActivity.class, lockChatAndOpenIt()).setup().get();
        assertEquals("Chat", ((TextView) unlock.findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals(app.getString(R.string.password_gestrue_tips), tips(unlock));
    }

    @Test
    public void wrongPatternShowsTipRightOneCloses() {
        GUnlockActivity unlock = Robolectric.buildActivity(GUnlockActivity.class, lockChatAndOpenIt()).setup().get();
        draw(unlock, WRONG);
        // The tip counts the attempts that are left: 4 after the first wrong pattern, 3 after the
        // second.
        assertEquals(app.getString(R.string.gesture_wrong, 4), tips(unlock));
        draw(unlock, WRONG);
        assertEquals(app.getString(R.string.gesture_wrong, 3), tips(unlock));
        assertFalse(unlock.isFinishing());
        draw(unlock, PATTERN);
        assertTrue(unlock.isFinishing());
        // The service hears of the unlock asynchronously, so this polls for up to about 20 s until
        // lastTime is set.
        for (int i = 0; i < 200 && LockService.lastTime == 0; i++) Host.idle(100);
        assertTrue("the service heard of the unlock", LockService.lastTime > 0);
    }

    @Test
    public void settingsTurnLockOffAndOn() {
        MainLockActivity list = openAppList();
        Host.idle(300);
        list.findViewById(R.id.btn_more).performClick();
        Switch lockSwitch = start(AppLockSettingActivity.class).findViewById(R.id.iv_onoff);
        assertTrue(lockSwitch.isChecked());
        lockSwitch.performClick();
        // The service flag follows the switch asynchronously; the loop waits up to about 20 s for
        // it to turn off.
        for (int i = 0; i < 200 && LockService.lockEnabled; i++) Host.idle(100);
        assertFalse(lockSwitch.isChecked());
        assertFalse(APP.getInstance().getAdManager().isAppLockEnabled());
        assertFalse(LockService.lockEnabled);
        // A new settings screen reads the stored state, so this shows that "off" was saved and is
        // not only the old switch's view.
        Switch reopened = Robolectric.buildActivity(AppLockSettingActivity.class).setup().get().findViewById(R.id.iv_onoff);
        assertFalse("reopened settings show the lock off", reopened.isChecked());
        lockSwitch.performClick();
        for (int i = 0; i < 200 && !LockService.lockEnabled; i++) Host.idle(100);
        assertTrue(lockSwitch.isChecked());
        assertTrue(APP.getInstance().getAdManager().isAppLockEnabled());
        assertTrue(LockService.lockEnabled);
    }

    // --- the host's and the user's steps ---

    /** Waits for the app's startup scan of the installed apps (it writes the lock defaults last). */
    public static void awaitStartupScan(Application app) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // the scan writes its defaults last, ending with the warning-sound setting
        for (int i = 0; i < 400 && !prefs.contains("PlayWarringSoundState"); i++) Host.idle(25);
        // appIsInstance being true confirms the scan finished and is not just a timeout of the
        // loop above.
        assertTrue(prefs.getBoolean("appIsInstance", false));
    }

    /** Destroys the services the host ran (LockService stops its monitor thread). */
    public static void stopServices() {
        // LockService is taken out and destroyed on its own; clearing the map alone would leave it
        // running.
        ServiceController<?> lock = Host.services.remove(LockService.class);
        if (lock != null) lock.destroy();
        Host.services.clear();
    }

    /**
     * Before the app is created: a new process has none of the statics the app sets once per
     * process (the sandbox keeps them from test to test): the host's services, the lock databases' sessions.
     */
    public static void newProcess() {
        Host.services.clear();
        // Each session's database is closed before the field is nulled, so the next application
        // opens new sessions instead of reusing a connection from the previous test.
        for (String session : new String[] {"commLockSession", "timeLockSession", "favitersAppsSession"}) {
            de.greenrobot.dao.AbstractDaoSession open = ReflectionHelpers.getStaticField(DbHelper.class, session);
            if (open != null) open.getDatabase().close();
            ReflectionHelpers.setStaticField(DbHelper.class, session, null);
        }
    }

    /** After the app is created: FlagStore's context (else the app of the sandbox's first test) and the startup scan. */
    public static void started(Application app) {
        FlagStore.appContext = app;
        awaitStartupScan(app);
    }

    private GCheckActivity openLockFromMenu() {
        // The main screen is built with no intent, so no splash or purchase start runs first.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu_app_lock).performClick();
        return start(GCheckActivity.class);
    }

    private MainLockActivity openAppList() {
        GCheckActivity check = openLockFromMenu();
        draw(check, PATTERN);
        draw(check, PATTERN);
        return start(MainLockActivity.class);
    }

    /** Locks Chat in the list, then Chat comes to the foreground: the unlock screen the service opens. */
    private Intent lockChatAndOpenIt() {
        Host.grantUsageAccess();
        row(openAppList(), "Chat").performClick();
        // The 300 ms idle lets the click's lock reach storage before Chat comes to the foreground.
        Host.idle(300);
        Host.bringToForeground("com.example.chat");
        // The service starts the unlock screen on its own thread, so this waits up to 20 s; the
        // extra names the package that was locked.
        Intent unlock = nextStarted(GUnlockActivity.class, 20000);
        assertNotNull("no unlock screen", unlock);
        assertEquals("com.example.chat", unlock.getStringExtra("lock_package_name"));
        return unlock;
    }

    /** The next activity of class cls that the app started (others are passed over). */
    public static Intent nextStarted(Class<? extends Activity> cls, long waitMs) {
        // Each pass drains every started activity, discarding those of other classes, then idles
        // 50 ms; with waitMs 0 the queue is checked exactly once.
        for (long waited = 0; waited <= waitMs; waited += 50) {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) return next;
            }
            Host.idle(50);
        }
        return null;
    }

    static <T extends Activity> T start(Class<T> cls) {
        // With no wait, the activity must already be in the started queue when this is called.
        Intent intent = nextStarted(cls, 0);
        assertNotNull(cls.getSimpleName() + " not started", intent);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The rows of the app list, once the app has read the apps' labels. */
    private static List<View> rows(MainLockActivity list) {
        ListView listView = list.findViewById(R.id.lv_apps);
        // The list has a header, so its adapter is wrapped and the AppLockAdapter has to be taken
        // out of the wrapper.
        AppLockAdapter adapter = (AppLockAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
        List<View> rows = new ArrayList<>();
        // The rows are rebuilt on each pass until the adapter stops loading and at least one row
        // exists. Children without a ViewHolder tag, such as the header, are skipped. After 200
        // passes the list may still be empty.
        for (int i = 0; i < 200 && (adapter.loading.get() || rows.isEmpty()); i++) {
            Host.idle(50);
            rows.clear();
            for (int c = 0; c < listView.getChildCount(); c++) {
                if (listView.getChildAt(c).getTag() instanceof ViewHolder) rows.add(listView.getChildAt(c));
            }
        }
        return rows;
    }

    private static View row(MainLockActivity list, String label) {
        for (View row : rows(list)) {
            if (label.equals(((ViewHolder) row.getTag()).titleView.getText().toString())) return row;
        }
        throw new AssertionError("no row " + label);
    }

    public static String tips(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_tips)).getText().toString();
    }

    /** Drags a finger through the pad's dots (0-8, row by row) and lifts it. */
    public static void draw(Activity screen, String dots) {
        GestureLockView pad = screen.findViewById(R.id.gesture_view);
        // The pad is split into a 3x3 grid on its shorter side: for a 900x900 pad the cell is 300,
        // so dot 4 lands at (450, 450) and dot 2 at (750, 150).
        float cell = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
        assertTrue("pad not laid out", cell > 0);
        long t = SystemClock.uptimeMillis();
        float x = 0;
        float y = 0;
        for (int i = 0; i < dots.length(); i++) {
            int dot = dots.charAt(i) - '0';
            x = cell * (dot % 3) + cell / 2;
            y = cell * (dot / 3) + cell / 2;
            // Every event shares the timestamp t; the first dot is a DOWN and the rest are MOVEs,
            // so the whole path is one gesture.
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The finger lifts at the last dot's position, which ends the gesture and makes the pad
        // judge the pattern.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }
}
