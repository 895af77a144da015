package vpn.fastvpn.freevpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import backend.BackendServer;
import app.account.signin.AccountStore;
import com.android.billingclient.api.BillingStandIn;
import com.torbelia.proxy.fast.home.ui.MainActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PsExploreTest {
    BackendServer backend;
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = Host.startBackend(app);
        Host.serveBinding(com.proxy.core.bg.VpnService.class, "com.github.shadowsocks.SERVICE");
    }

    @After
    public void tearDown() { backend.stop(); }

    static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String id = v.getId() == View.NO_ID ? "-" : v.getResources().getResourceEntryName(v.getId());
            System.out.println(indent + v.getClass().getSimpleName() + " " + id + ": " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent);
        }
    }

    @Test
    public void explore() throws Exception {
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mc.get();
        Host.idle(1000);
        System.out.println("REQ " + backend.requests);
        main.findViewById(R.id.img_premium).performClick();
        Intent p = shadowOf(app).getNextStartedActivity();
        System.out.println("PREMIUM -> " + p);
        BillingStandIn.offerSkuDetails("vip_months_202001", "subs", "$9.99", "Monthly");
        Activity pa = Robolectric.buildActivity(Class.forName(p.getComponent().getClassName()).asSubclass(Activity.class), p).setup().get();
        Host.idle(500);
        dump(pa.getWindow().getDecorView(), "  ");
        pa.findViewById(R.id.tv_btn_start).performClick();
        Host.idle(500);
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + d + " showing=" + (d != null && d.isShowing()));
        if (d != null) dump(d.getWindow().getDecorView(), "   D ");
        // menu
        main.findViewById(R.id.img_menu).performClick();
        Host.idle(800);
        main.findViewById(R.id.menu_about).performClick();
        Host.idle(800);
        Intent a = shadowOf(app).getNextStartedActivity();
        System.out.println("ABOUT -> " + a);
        main.findViewById(R.id.menu_language).performClick();
        Host.idle(800);
        System.out.println("LANG -> " + shadowOf(app).getNextStartedActivity());
        main.findViewById(R.id.img_menu).performClick();
        Host.idle(800);
        main.findViewById(R.id.menu_language).performClick();
        Host.idle(800);
        System.out.println("LANG2 -> " + shadowOf(app).getNextStartedActivity());
        main.findViewById(R.id.menu_protocol).performClick();
        Host.idle(800);
        System.out.println("PROTO -> " + shadowOf(main).getNextStartedActivityForResult());
    }

    static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) { View f = findText(g.getChildAt(i), text); if (f != null) return f; }
        }
        return null;
    }

    MainActivity startMain() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(com.torbelia.proxy.fast.home.ui.WelcomeActivity.class, launch).setup();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Host.idle(100);
            next = shadowOf(app).getNextStartedActivity();
        }
        System.out.println("WELCOME took " + next);
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    @Test
    public void buy() throws Exception {
        MainActivity main = startMain();
        Host.idle(300);
        System.out.println("BUY0 " + backend.requests + " dom=" + app.getSharedPreferences("main_config", 0).getAll());
        BillingStandIn.offerSkuDetails("vip_months_202001", "subs", "$9.99", "Monthly");
        com.android.billingclient.api.Purchase pur = BillingStandIn.newPurchase("vip_months_202001");
        BillingStandIn.completeNextFlowWith(pur);
        backend.addValidPurchase(pur.getPurchaseToken(), "vip_months_202001");
        main.findViewById(R.id.img_premium).performClick();
        Intent p = shadowOf(app).getNextStartedActivity();
        ActivityController<com.torbelia.proxy.fast.purchase.ui.PurchaseActivity> pc = Robolectric.buildActivity(com.torbelia.proxy.fast.purchase.ui.PurchaseActivity.class, p).setup();
        Host.idle(300);
        System.out.println("BUY1 sku=" + pc.get().billingClientLifecycle.skuDetails.getValue());
        pc.get().findViewById(R.id.tv_btn_start).performClick();
        Host.idle(300);
        System.out.println("BUY2 purchases=" + pc.get().billingClientLifecycle.purchases.getValue() + " email=" + AccountStore.getInstance().getUserEmail());
        for (int i = 0; i < 30 && !pc.get().isFinishing(); i++) Host.idle(100);
        System.out.println("BUY req " + backend.requests + " finishing " + pc.get().isFinishing() + " pro " + AccountStore.getInstance().isPro());
        Intent s = shadowOf(app).getNextStartedActivity();
        System.out.println("BUY next " + s + " " + (s == null ? null : s.getExtras()));
        Activity ps = Robolectric.buildActivity(com.torbelia.proxy.fast.purchase.ui.PaymentStatusActivity.class, s).setup().get();
        Host.idle(300);
        dump(ps.getWindow().getDecorView(), "  S ");
    }

    @Test
    public void invalid() throws Exception {
        MainActivity main = startMain();
        Host.idle(300);
        BillingStandIn.offerSkuDetails("vip_year_202001", "subs", "$9.99", "Y");
        com.android.billingclient.api.Purchase pur = BillingStandIn.newPurchase("vip_year_202001");
        BillingStandIn.completeNextFlowWith(pur);
        main.findViewById(R.id.img_premium).performClick();
        Intent p = shadowOf(app).getNextStartedActivity();
        ActivityController<com.torbelia.proxy.fast.purchase.ui.PurchaseActivity> pc = Robolectric.buildActivity(com.torbelia.proxy.fast.purchase.ui.PurchaseActivity.class, p).setup();
        Host.idle(300);
        pc.get().findViewById(R.id.sku_3).performClick();
        pc.get().findViewById(R.id.tv_btn_start).performClick();
        Host.idle(2500);
        System.out.println("INV req " + backend.requests + " finishing " + pc.get().isFinishing() + " pro " + AccountStore.getInstance().isPro());
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("INV dialog showing=" + (d != null && d.isShowing()));
        if (d != null) dump(d.getWindow().getDecorView(), "   D ");
        System.out.println("INV dialogs " + ShadowDialog.getShownDialogs().size());
        for (Dialog x : ShadowDialog.getShownDialogs()) System.out.println("   dlg " + x.getClass() + " " + x.isShowing());
    }

    @Test
    public void serverList() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idle(1000);
        main.findViewById(R.id.layout_server).performClick();
        Intent list = shadowOf(main).getNextStartedActivityForResult().intent;
        System.out.println("LIST " + list);
        Activity a = Robolectric.buildActivity(com.torbelia.proxy.fast.location.ui.ServerActivity.class, list).setup().get();
        Host.idle(4000);
        dump(a.getWindow().getDecorView(), "  L ");
        View tokyo = findText(a.getWindow().getDecorView(), "Japan");
        System.out.println("JAPAN " + tokyo);
        if (tokyo != null) { ((View) tokyo.getParent()).performClick(); Host.idle(500); }
        dump(a.getWindow().getDecorView(), "  L2 ");
        View t2 = findText(a.getWindow().getDecorView(), "Tokyo");
        System.out.println("TOKYO " + t2);
        if (t2 != null) { ((View) t2.getParent()).performClick(); Host.idle(500); }
        System.out.println("AFTER " + shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void slide() throws Exception {
        Host.installApp("org.example.notes", "Notes");
        MainActivity main = startMain();
        Host.idle(300);
        // about
        main.findViewById(R.id.img_menu).performClick();
        Host.idle(600);
        main.findViewById(R.id.menu_about).performClick();
        Host.idle(600);
        Intent ai = shadowOf(app).getNextStartedActivity();
        Activity about = Robolectric.buildActivity(com.torbelia.proxy.fast.slide.AboutActivity.class, ai).setup().get();
        dump(about.getWindow().getDecorView(), "  A ");
        about.findViewById(R.id.item_terms).performClick();
        Intent wi = shadowOf(app).getNextStartedActivity();
        Activity web = Robolectric.buildActivity(com.torbelia.proxy.fast.slide.WebViewActivity.class, wi).setup().get();
        System.out.println("TERMS url " + shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        // protocol
        main.findViewById(R.id.img_menu).performClick();
        Host.idle(600);
        main.findViewById(R.id.menu_protocol).performClick();
        Host.idle(600);
        org.robolectric.shadows.ShadowActivity.IntentForResult fr = shadowOf(main).getNextStartedActivityForResult();
        ActivityController<com.torbelia.proxy.fast.slide.ProtocolActivity> prc = Robolectric.buildActivity(com.torbelia.proxy.fast.slide.ProtocolActivity.class, fr.intent).setup();
        prc.get().findViewById(R.id.protocol_b).performClick();
        prc.get().findViewById(R.id.btn_back).performClick();
        System.out.println("PROTO finishing " + prc.get().isFinishing() + " result " + shadowOf(prc.get()).getResultCode());
        shadowOf(main).receiveResult(fr.intent, shadowOf(prc.get()).getResultCode(), shadowOf(prc.get()).getResultIntent());
        System.out.println("MAIN protocol " + ((TextView) main.findViewById(R.id.tv_protocol)).getText());
        // language
        main.findViewById(R.id.img_menu).performClick();
        Host.idle(600);
        main.findViewById(R.id.menu_language).performClick();
        Host.idle(600);
        Intent li = shadowOf(app).getNextStartedActivity();
        ActivityController<com.torbelia.proxy.fast.slide.LanguageActivity> lc = Robolectric.buildActivity(com.torbelia.proxy.fast.slide.LanguageActivity.class, li).setup();
        Host.idle(300);
        View de = findText(lc.get().getWindow().getDecorView(), "Deutsch");
        System.out.println("DE row " + de);
        ((View) de.getParent()).performClick();
        Host.idle(600);
        System.out.println("LANG finishing " + lc.get().isFinishing() + " main destroyed " + main.isDestroyed());
        dump(main.getWindow().getDecorView(), "  M ");
        // screens by intent
        for (Class<? extends Activity> c : java.util.Arrays.asList(com.torbelia.proxy.fast.slide.HelpCenterActivity.class, com.torbelia.proxy.fast.slide.KillSwitchActivity.class, com.torbelia.proxy.fast.slide.log.LogActivity.class, com.torbelia.proxy.fast.slide.proxy.SelectProxyActivity.class, com.torbelia.proxy.fast.slide.WebChatActivity.class)) {
            Activity a = Robolectric.buildActivity(c, new Intent(app, c)).setup().get();
            Host.idle(800);
            System.out.println("SCREEN " + c.getSimpleName());
            dump(a.getWindow().getDecorView(), "  I ");
            if (a instanceof com.torbelia.proxy.fast.slide.WebChatActivity) System.out.println("  CHAT url " + shadowOf((android.webkit.WebView) a.findViewById(R.id.id_webview)).getLastLoadedUrl());
        }
    }
}
