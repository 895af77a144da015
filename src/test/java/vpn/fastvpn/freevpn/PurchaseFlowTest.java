/*
 * Drives the app through Robolectric from the launcher screen to the purchase screen and checks
 * what a cancelled, a verified, a refused and a pending store purchase lead to. Each test clears
 * the billing singleton and the store, starts a fresh BackendServer through Host and stops it
 * afterwards. Between those steps the test scripts the store with BillingStandIn calls and the
 * server with addValidPurchase before it starts the main screen, because the app reads both during
 * the flow. Waits are bounded polling loops of up to 200 Host.idle(100) calls. The static helpers
 * startMain, waitForText and findText are also imported by the other flow tests in this package,
 * so a change to them affects those tests too.
 */
package vpn.fastvpn.freevpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.account.signin.AccountStore;
import app.config2.ProfileConfig;
import app.dialog.ErrorTipDialog;
import app.dialog2.ActiveDialog;
import backend.BackendServer;
import com.android.billingclient.api.BillingStandIn;
import com.android.billingclient.api.Purchase;
import com.torbelia.proxy.fast.home.ui.MainActivity;
import com.torbelia.proxy.fast.home.ui.WelcomeActivity;
import com.torbelia.proxy.fast.location.ui.ServerActivity;
import com.torbelia.proxy.fast.purchase.billing.BillingClientLifecycle;
import com.torbelia.proxy.fast.purchase.ui.PaymentStatusActivity;
import com.torbelia.proxy.fast.purchase.ui.PurchaseActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The purchase screen from the main screen. The store (billing stand-in) is unpaid unless
 * the test's own call offers SKU details or completes a flow; the replacement server accepts a
 * purchase token only after addValidPurchase.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseFlowTest {
    /**
     * The store offers and the server's valid-purchase list are both keyed by these product ids,
     * so the offer, the purchase and the server registration in one test must use the same id.
     */
    private static final String MONTH = "vip_months_202001";
    private static final String YEAR = "vip_year_202001";
    /**
     * Created anew in setUp and stopped in tearDown; its requests list records each API call as
     * "METHOD path", which the assertions search.
     */
    private BackendServer backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // a fresh process: no billing connection and an unpaid store
        BillingClientLifecycle.INSTANCE = null;
        BillingStandIn.reset();
        app = RuntimeEnvironment.getApplication();
        // The returned server is the one tearDown stops and the one whose recorded requests the
        // tests inspect.
        backend = Host.startBackend(app);
        // Registers VpnService with Host under the service action string before any screen is
        // built, so it is in place when startMain brings up the main screen.
        Host.serveBinding(com.proxy.core.bg.VpnService.class, "com.github.shadowsocks.SERVICE");
    }

    @After
    public void tearDown() {
        // Stopping the server after every test keeps its recorded requests and accepted tokens
        // from carrying into the next test.
        backend.stop();
    }

    @Test
    public void upgradeEntryAndPremiumCityShowThePlansAndACancelledBuyOffersToContinue() {
        // Details are offered only for MONTH and no flow completion is queued, so pressing start
        // ends with no purchase, which is the cancelled case checked below.
        BillingStandIn.offerSkuDetails(MONTH, "subs", "$9.99", "Monthly");
        MainActivity main = startMain();

        // The premium icon starts PurchaseActivity with startActivity, so startNext finds it in
        // the application's queue of started intents.
        main.findViewById(R.id.img_premium).performClick();
        PurchaseActivity purchase = startNext(PurchaseActivity.class);
        assertPlan(purchase, R.id.sku_1, "Weekly", "Billed every week");
        assertPlan(purchase, R.id.sku_2, "Monthly", "Billed every month");
        assertPlan(purchase, R.id.sku_3, "Yearly", "Billed every year");

        // the store's own purchase screen is left without paying
        purchase.findViewById(R.id.tv_btn_start).performClick();
        // The loop ends quietly after 200 idles without the dialog, so a timeout is reported by
        // the assertion on the next line, not here.
        for (int i = 0; i < 200 && !(ShadowDialog.getLatestDialog() instanceof ErrorTipDialog); i++) Host.idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ErrorTipDialog && dialog.isShowing());
        assertEquals(purchase.getString(R.string.vip_not_complete), text(dialog, R.id.tv_detail));
        assertEquals("Continue", text(dialog, R.id.btn_i_confirm));
        assertEquals("No, thanks", text(dialog, R.id.btn_i_cancel));

        // a premium location in the server list leads to the same screen
        main.findViewById(R.id.layout_server).performClick();
        // The server list is started for a result, so its intent is taken from the main activity's
        // shadow and not from the application queue that startNext reads.
        Intent list = shadowOf(main).getNextStartedActivityForResult().intent;
        ServerActivity servers = Robolectric.buildActivity(ServerActivity.class, list).setup().get();
        // The click goes to the text's parent row, because waitForText returns the TextView itself
        // and the row is what reacts to the tap.
        View japan = waitForText(servers, "Japan");
        ((View) japan.getParent()).performClick();
        // With the account still free, tapping a premium location opens the purchase screen
        // instead of choosing the server.
        assertEquals(PurchaseActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void verifiedPurchaseMakesTheAccountPremiumAndShowsTheSuccessPage() {
        // The purchase is made first so that its token can be registered on the server below;
        // completeNextFlowWith queues it as the result of the next billing flow the screen starts.
        Purchase bought = BillingStandIn.newPurchase(MONTH);
        BillingStandIn.offerSkuDetails(MONTH, "subs", "$9.99", "Monthly");
        BillingStandIn.completeNextFlowWith(bought);
        backend.addValidPurchase(bought.getPurchaseToken(), MONTH);
        MainActivity main = startMain();

        main.findViewById(R.id.img_premium).performClick();
        PurchaseActivity purchase = startNext(PurchaseActivity.class);
        purchase.findViewById(R.id.tv_btn_start).performClick();
        // The purchase screen finishes itself once the order has been handled, so its finishing
        // state is the signal to stop waiting.
        for (int i = 0; i < 200 && !purchase.isFinishing(); i++) Host.idle(100);

        assertTrue(purchase.isFinishing());
        // The whole request list is the failure message, which shows which calls did reach the
        // server.
        assertTrue(backend.requests.toString(), backend.requests.contains("POST /api/v1/login_by_order"));
        assertTrue(AccountStore.getInstance().isPro());
        // The success page is taken from the same queue after the purchase screen has finished.
        PaymentStatusActivity success = startNext(PaymentStatusActivity.class);
        waitForText(success, "Congratulations!");
        AccountStore.getInstance().setUserType("free"); // the next test starts with a free account again
    }

    /**
     * What the server refuses (10084 for an unknown token) gets the invalid-subscription dialog and
     * no premium; a purchase still pending at the store is not sent at all and only ends the
     * loading state (the purchase listener's pending action).
     */
    @Test
    public void refusedOrPendingPurchasesGrantNothing() throws Exception {
        // This token is never passed to addValidPurchase, so the server refuses the order when the
        // app sends it.
        Purchase unknown = BillingStandIn.newPurchase(MONTH);
        BillingStandIn.offerSkuDetails(MONTH, "subs", "$9.99", "Monthly");
        // YEAR is offered as well, so choosing sku_3 later can start a flow for the yearly plan.
        BillingStandIn.offerSkuDetails(YEAR, "subs", "$49.99", "Yearly");
        BillingStandIn.completeNextFlowWith(unknown);
        MainActivity main = startMain();
        main.findViewById(R.id.img_premium).performClick();
        PurchaseActivity purchase = startNext(PurchaseActivity.class);
        purchase.findViewById(R.id.tv_btn_start).performClick();
        for (int i = 0; i < 200 && !(ShadowDialog.getLatestDialog() instanceof ErrorTipDialog); i++) Host.idle(100);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ErrorTipDialog && dialog.isShowing());
        assertEquals(purchase.getString(R.string.invalid_subscription), text(dialog, R.id.tv_title));
        assertTrue(backend.requests.contains("POST /api/v1/login_by_order"));
        assertFalse(AccountStore.getInstance().isPro());
        // Dismissed so that the later wait, which looks at the latest dialog, cannot stop on this
        // one.
        dialog.dismiss();

        // Requests from index sent onward belong to the second purchase only, so the refused
        // login_by_order sent above does not count against it.
        int sent = backend.requests.size();
        // The first queued completion was used by the first flow, so a second one is queued for
        // the next start press.
        BillingStandIn.completeNextFlowWith(new Purchase("{\"orderId\":\"GPA.pending\",\"purchaseToken\":\"pending-token\","
                + "\"productId\":\"" + YEAR + "\",\"purchaseState\":4,\"acknowledged\":false}", ""));
        // sku_3 is the yearly plan, matching the pending purchase's product id.
        purchase.findViewById(R.id.sku_3).performClick();
        purchase.findViewById(R.id.tv_btn_start).performClick();
        // the pending purchase has been handled once the loading it started has ended
        for (int i = 0; i < 200 && !(ShadowDialog.getLatestDialog() instanceof ActiveDialog
                && !ShadowDialog.getLatestDialog().isShowing()); i++) Host.idle(100);
        // ActiveDialog is the loading dialog that the start press opened; it is found still
        // present but closed.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ActiveDialog);
        assertFalse(loading.isShowing());
        // Only the requests sent after the count taken earlier are searched for an order check.
        assertFalse(backend.requests.subList(sent, backend.requests.size()).contains("POST /api/v1/login_by_order"));
        assertFalse(AccountStore.getInstance().isPro());
    }

    /**
     * The app's start: the launcher screen picks the local server and opens the main screen. A
     * splash ad that it shows (one cached by an earlier start) is skipped as a user would.
     */
    private MainActivity startMain() {
        // Delegates to the static version with this test's application and server.
        return startMain(app, backend);
    }

    /**
     * Launches WelcomeActivity from the package's launch intent, then idles and taps the skip
     * button whenever it is shown and clickable until some activity has been started. That intent
     * must name MainActivity, which is then built and set up. The method returns only after the
     * stored token has changed from its value before the launch, or after 200 idles.
     */
    static MainActivity startMain(Application app, BackendServer backend) {
        // Read before the launch; the wait near the end treats a different stored value as the
        // token issued by this test's server.
        String earlierToken = ProfileConfig.getInstance().getString("token", null);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Host.idle(100);
            View skip = welcome.findViewById(R.id.btn_skip);
            // A skip button that is present but hidden or not yet clickable is left alone and
            // checked again after the next idle.
            if (skip != null && skip.isShown() && skip.isClickable()) skip.performClick();
            next = shadowOf(app).getNextStartedActivity();
        }
        // The failure message lists the server's requests, which shows how far the start got.
        assertNotNull("no main screen; the server saw " + backend.requests, next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // the app's requests (a feedback upload, a purchase check) need the token this backend gives
        for (int i = 0; i < 200 && java.util.Objects.equals(earlierToken, ProfileConfig.getInstance().getString("token", null)); i++) {
            Host.idle(100);
        }
        // A short extra idle after the token change lets work queued by it run before the caller
        // clicks anything.
        Host.idle(300);
        return main;
    }

    /**
     * It does not wait: the activity must already have been started, so callers use it straight
     * after the click or wait that started it.
     */
    private <T extends Activity> T startNext(Class<T> cls) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // Robolectric's setup runs the activity through create, start and resume, after which the
        // idle lets its first queued work run.
        T activity = Robolectric.buildActivity(cls, next).setup().get();
        Host.idle(300);
        return activity;
    }

    /**
     * Looks up the price and period labels inside the given plan view, so the same ids can repeat
     * across sku_1 to sku_3.
     */
    private static void assertPlan(Activity screen, int button, String price, String period) {
        View plan = screen.findViewById(button);
        assertEquals(price, ((TextView) plan.findViewById(R.id.tv_price)).getText().toString());
        assertEquals(period, ((TextView) plan.findViewById(R.id.tv_period)).getText().toString());
    }

    /**
     * The ids are looked up in the dialog's own window, not in the activity's views.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The view showing text on the screen, waited for. */
    static View waitForText(Activity screen, String text) {
        // The search runs again after every idle, because the text may appear only once data has
        // loaded; on timeout the assertion message is the text that was looked for.
        View found = null;
        for (int i = 0; i < 200 && found == null; i++) {
            Host.idle(100);
            found = findText(screen.getWindow().getDecorView(), text);
        }
        assertNotNull(text, found);
        return found;
    }

    /**
     * Depth-first search returning the first shown TextView whose text equals the string exactly;
     * contentEquals compares a styled CharSequence by its characters, and isShown skips views that
     * are hidden themselves or through a parent.
     */
    static View findText(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = findText(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        // Null means no visible TextView under v carries exactly that text.
        return null;
    }
}
