package com.torbelia.proxy.fast.location.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import app.config2.MainConfig;
import app.config3.LogStore;
import backend.BackendServer;
import com.torbelia.proxy.fast.location.item.ContinentMode.CountryMode.CityMode;
import com.torbelia.proxy.fast.purchase.ui.PurchaseActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import vpn.fastvpn.freevpn.Host;
import vpn.fastvpn.freevpn.R;

/**
 * The rule for a "limit" city chosen by a free account: ad unlock switch, its day count, reward
 * time, the watch dialog's purchase button. (The watch button's way, from the main screen:
 * LocationServerListTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class LocationLimitCityTest {
    private BackendServer backend;
    private Application ctx;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        backend = Host.startBackend(ctx);
    }

    @After
    public void tearDown() {
        backend.stop();
        LogStore.Companion.getSharedInstance().setRts(0);
        MainConfig.getInstance().putBoolean("incentive_enable", false);
        MainConfig.getInstance().putInt("inc_mode_num", -1);
    }

    /** Opens the list with the given ad-unlock settings and picks a "limit" city. */
    private ServerActivity pickLimitCity(boolean unlockSwitch, int dayLimit, int rewardTime) {
        MainConfig.getInstance().putBoolean("incentive_enable", unlockSwitch);
        MainConfig.getInstance().putInt("inc_mode_num", dayLimit);
        LogStore.Companion.getSharedInstance().setRts(rewardTime);
        ServerActivity a = Robolectric.buildActivity(ServerActivity.class, new Intent(ctx, ServerActivity.class)).setup().get();
        CityMode london = new CityMode();
        london.setCityName("London");
        london.setTag("limit");
        a.getCityClickHandler().onCityClick("limit", london);
        return a;
    }

    private Intent nextStarted() {
        return shadowOf(ctx).getNextStartedActivity();
    }

    @Test
    public void limitCityNeedsTheAdUnlockElseSellsPremium() {
        // switch off: straight to the purchase screen
        ServerActivity a = pickLimitCity(false, -1, 0);
        assertEquals(PurchaseActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(a.isFinishing());

        // switch on, but the unlock only starts after day 1000 of use: still the purchase screen
        a = pickLimitCity(true, 1000, 0);
        assertEquals(PurchaseActivity.class.getName(), nextStarted().getComponent().getClassName());

        // unlock on (day 0 = no day limit) with reward time left: the city is taken at once
        a = pickLimitCity(true, 0, 600);
        assertTrue(a.isFinishing());
        assertEquals(1, shadowOf(a).getResultCode());
        assertEquals("limit", shadowOf(a).getResultIntent().getStringExtra("key_server_tag"));
        assertEquals("London", shadowOf(a).getResultIntent().getStringExtra("key_server"));

        // unlock on, no reward time: the watch dialog; its purchase button sells premium instead
        ShadowDialog.reset();
        a = pickLimitCity(true, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(nextStarted());
        dialog.findViewById(R.id.btn_alert_purchase).performClick();
        assertEquals(PurchaseActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(dialog.isShowing());
        assertFalse(a.isFinishing());
    }
}
