/*
 * Opens each side screen reachable from the main screen's menu or by its own intent and checks
 * what it shows and what a tap changes: the about and terms pages, the language switch, the
 * protocol choice, feedback sending and drafts, and the help, kill switch, per-app proxy and web
 * chat screens. Tests that need no server token build MainActivity directly; those that upload or
 * check the account run PurchaseFlowTest.startMain first. Screens the app starts are taken from
 * the application's queue of started intents and built with Robolectric. Language and proxy mode
 * live in process-wide settings, so tearDown resets them before it stops the server.
 */
package vpn.fastvpn.freevpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vpn.fastvpn.freevpn.PurchaseFlowTest.findText;
import static vpn.fastvpn.freevpn.PurchaseFlowTest.waitForText;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import app.account.signin.AccountStore;
import app.config2.ProfileConfig;
import app.feedback.AppSettings;
import app.feedback.FeedbackConfig;
import backend.BackendServer;
import com.torbelia.proxy.fast.home.ui.MainActivity;
import com.torbelia.proxy.fast.purchase.ui.PurchaseActivity;
import com.torbelia.proxy.fast.slide.AboutActivity;
import com.torbelia.proxy.fast.slide.FeedbackActivity;
import com.torbelia.proxy.fast.slide.HelpCenterActivity;
import com.torbelia.proxy.fast.slide.KillSwitchActivity;
import com.torbelia.proxy.fast.slide.LanguageActivity;
import com.torbelia.proxy.fast.slide.ProtocolActivity;
import com.torbelia.proxy.fast.slide.WebChatActivity;
import com.torbelia.proxy.fast.slide.WebViewActivity;
import com.torbelia.proxy.fast.slide.proxy.SelectProxyActivity;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The main screen's menu and the side screens. */
@RunWith(RobolectricTestRunner.class)
public class SlideMenuFlowTest {
    /**
     * A fresh server per test; besides requests it records uploads, which the feedback tests
     * search for the sent form.
     */
    private BackendServer backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = Host.startBackend(app);
        Host.serveBinding(com.proxy.core.bg.VpnService.class, "com.github.shadowsocks.SERVICE");
    }

    @After
    public void tearDown() {
        // the settings these tests change live on in the process: back to English and automatic
        AppSettings.getInstance().setCurrentLanguage("en");
        ProfileConfig.getInstance().setProxyMode("mode_auto");
        backend.stop();
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheTerms() throws Exception {
        // Built from the default intent without startMain, so no server token is awaited in this
        // test.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AboutActivity about = openFromMenu(main, R.id.menu_about, AboutActivity.class);
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        // The expected label is "VPN", two spaces, then "V" and the versionName taken from the
        // package info.
        assertEquals("VPN  V" + version, text(about, R.id.tv_version));

        about.findViewById(R.id.item_terms).performClick();
        WebViewActivity terms = startNext(WebViewActivity.class);
        // The web page is checked by the last URL loaded into the WebView shadow, since no page is
        // actually fetched.
        assertEquals(about.getString(R.string.terms_url),
                shadowOf((WebView) terms.findViewById(R.id.web_view)).getLastLoadedUrl());

        // restored from its intent after the process died, when the shared page type is back at 0
        WebViewActivity.WebViewLauncher.setPageType(0);
        // After the shared page type is reset, this passes only if the intent itself carries which
        // page to load.
        WebViewActivity restored = Robolectric.buildActivity(WebViewActivity.class, terms.getIntent()).setup().get();
        assertEquals(about.getString(R.string.terms_url),
                shadowOf((WebView) restored.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void languageSwitchesTheScreensStrings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The English label is checked first, so the German labels below show that the language
        // switch changed them.
        assertEquals("Language", text(main, R.id.menu_language));
        LanguageActivity languages = openFromMenu(main, R.id.menu_language, LanguageActivity.class);
        ((View) waitForText(languages, "Deutsch").getParent()).performClick();
        // The main screen is destroyed when the new language is applied, so its destruction is
        // what this loop waits for.
        for (int i = 0; i < 200 && !main.isDestroyed(); i++) Host.idle(100);

        assertEquals("de", AppSettings.getInstance().getCurrentLanguage());
        assertTrue(main.isDestroyed()); // the main screen is recreated with the new language
        // The test builds the recreated screen itself from the old screen's intent and reads its
        // labels in German.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get();
        assertEquals("Sprache", text(again, R.id.menu_language));
        assertEquals("Über", text(again, R.id.menu_about));
    }

    @Test
    public void protocolChoiceComesBackToTheMainScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.img_menu).performClick();
        // Gives the menu time to open before its entry is clicked.
        Host.idle(600);
        main.findViewById(R.id.menu_protocol).performClick();
        ShadowActivity.IntentForResult started = null;
        // The protocol screen is started for a result, so the request comes from the main
        // activity's shadow, and the request code must be REQUEST_PROTOCOL for the result to be
        // routed.
        for (int i = 0; i < 200 && (started = shadowOf(main).getNextStartedActivityForResult()) == null; i++) Host.idle(100);
        assertNotNull("the protocol screen was not started", started);
        assertEquals(MainActivity.REQUEST_PROTOCOL, started.requestCode);
        ProtocolActivity protocols = Robolectric.buildActivity(ProtocolActivity.class, started.intent).setup().get();

        protocols.findViewById(R.id.protocol_b).performClick();
        assertTrue(protocols.findViewById(R.id.protocol_b).isSelected());
        protocols.findViewById(R.id.btn_back).performClick();
        assertTrue(protocols.isFinishing());
        // The two screens were built separately, so the result code and intent that the protocol
        // screen set are handed back to the main screen by hand.
        shadowOf(main).receiveResult(started.intent, shadowOf(protocols).getResultCode(), shadowOf(protocols).getResultIntent());
        assertEquals(main.getString(R.string.home_protocol_b), text(main, R.id.tv_protocol));
    }

    @Test
    public void feedbackChecksItsTextThenUploadsAndThanks() {
        // startMain is needed here because the feedback upload uses the token that this server
        // issues.
        PurchaseFlowTest.startMain(app, backend);
        HelpCenterActivity help = startByIntent(HelpCenterActivity.class);
        help.findViewById(R.id.tv_contact).performClick();
        FeedbackActivity feedback = startNext(FeedbackActivity.class);
        // Picks the suggestion type; without a chosen type the later submit would test a different
        // path.
        feedback.findViewById(R.id.tv_suggestion).performClick();

        feedback.findViewById(R.id.btn_submit).performClick();
        // Submitting before any text is typed shows the length tip as a toast.
        assertEquals(feedback.getString(R.string.feedback_tip_length2), ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.edit_content)).setText("The Tokyo server keeps dropping.");
        ((EditText) feedback.findViewById(R.id.edit_email)).setText("someone@mail.test");
        feedback.findViewById(R.id.btn_submit).performClick();
        // Waits until tv_failed shows the success string; the same view shows the outcome whether
        // the upload succeeded or failed.
        for (int i = 0; i < 200 && !feedback.getString(R.string.send_success).equals(text(feedback, R.id.tv_failed)); i++) Host.idle(100);

        assertEquals(feedback.getString(R.string.send_success), text(feedback, R.id.tv_failed));
        // Each upload entry begins with the name of the upload it belongs to; the first
        // feedback_url entry is taken, and an empty string stands for none so the assertion prints
        // it.
        String upload = backend.uploads.stream().filter(u -> u.startsWith("feedback_url")).findFirst().orElse("");
        assertTrue(upload, upload.contains("The Tokyo server keeps dropping."));
        assertTrue("the encoded report travels as a file", upload.contains("content.bat"));
    }

    @Test
    public void feedbackDraftIsSentUnderItsChosenType() {
        PurchaseFlowTest.startMain(app, backend);
        FeedbackActivity draft = startByIntent(FeedbackActivity.class);
        // The payment type is chosen in the first screen only; the reopened screen must show it
        // again from the saved draft.
        draft.findViewById(R.id.tv_payment).performClick();
        ((EditText) draft.findViewById(R.id.edit_content)).setText("The payment page stays blank.");
        ((EditText) draft.findViewById(R.id.edit_email)).setText("someone@mail.test");
        // The draft is saved in the background, so the loop waits until the stored draft contains
        // a word of the typed text.
        for (int i = 0; i < 200 && !FeedbackConfig.getInstance().getString("feedback_img_path", "").contains("blank"); i++) Host.idle(100);

        FeedbackActivity reopened = startByIntent(FeedbackActivity.class);
        // The reopened screen's type label must equal the label of the option chosen in the first
        // screen.
        assertEquals(text(draft, R.id.tv_payment), text(reopened, R.id.tv_choose_type));
        reopened.findViewById(R.id.btn_submit).performClick();
        for (int i = 0; i < 200 && !reopened.getString(R.string.send_success).equals(text(reopened, R.id.tv_failed)); i++) Host.idle(100);
        String upload = backend.uploads.stream().filter(u -> u.startsWith("feedback_url")).findFirst().orElse("");
        // In the multipart body, finds the part named feedback_type, skips its remaining header
        // lines up to the blank line and captures the first line of its value.
        Matcher type = Pattern.compile("name=\"feedback_type\"\r\n(?:[^\r\n]+\r\n)*\r\n([^\r\n]*)").matcher(upload);
        assertTrue(upload, type.find());
        // The value sent for the payment type is expected to be "1.3".
        assertEquals("1.3", type.group(1));
    }

    @Test
    public void screensStartedByIntentShowTheirContent() {
        // An extra installed app gives the per-app proxy list a known entry to find.
        Host.installApp("org.example.notes", "Notes");
        PurchaseFlowTest.startMain(app, backend);
        // Set after startMain so that this free account is the one the kill switch screen sees.
        AccountStore.getInstance().setUserType("free");

        HelpCenterActivity help = startByIntent(HelpCenterActivity.class);
        waitForText(help, "Why can't I connect?");
        assertNotNull(findText(help.getWindow().getDecorView(), "Do you keep logs?"));

        KillSwitchActivity killSwitch = startByIntent(KillSwitchActivity.class);
        SwitchCompat toggle = killSwitch.findViewById(R.id.switch_kill);
        toggle.setChecked(true);
        // On a free account the switch is turned back off at once and nothing is saved, and the
        // purchase screen is opened instead.
        assertFalse(toggle.isChecked());
        assertFalse(AppSettings.getInstance().getBoolean(AppSettings.getInstance().killSwitchKey, false));
        assertEquals(PurchaseActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        SelectProxyActivity apps = startByIntent(SelectProxyActivity.class);
        View notes = waitForText(apps, "Notes");
        ImageView check = ((View) notes.getParent()).findViewById(R.id.img_state);
        // The check icon is compared by the drawable resource it was created from; the installed
        // app starts out selected and one tap unselects it.
        assertEquals(R.drawable.icon_selected, shadowOf(check.getDrawable()).getCreatedFromResId());
        ((View) notes.getParent()).performClick();
        assertEquals(R.drawable.icon_unselect, shadowOf(check.getDrawable()).getCreatedFromResId());

        WebChatActivity chat = startByIntent(WebChatActivity.class);
        String page = shadowOf((WebView) chat.findViewById(R.id.id_webview)).getLastLoadedUrl();
        // The chat page address must be on the server's domain and carry the app's package name as
        // the p parameter.
        assertTrue(page, page.startsWith("https://" + backend.domain() + "/fastfeedbackchat/?p=" + app.getPackageName()));
    }

    /**
     * Opens the menu, lets it settle, taps the given entry and returns the screen that entry
     * started.
     */
    private <T extends Activity> T openFromMenu(MainActivity main, int entry, Class<T> cls) {
        main.findViewById(R.id.img_menu).performClick();
        Host.idle(600);
        main.findViewById(entry).performClick();
        return startNext(cls);
    }

    /** Runs the next activity the app starts, waited for; it must be of class cls. */
    private <T extends Activity> T startNext(Class<T> cls) {
        Intent next = null;
        // Unlike the startNext in PurchaseFlowTest, this one polls, so it also catches screens
        // that are started only after the click's queued work has run.
        for (int i = 0; i < 200 && (next = shadowOf(app).getNextStartedActivity()) == null; i++) Host.idle(100);
        assertNotNull(cls.getSimpleName() + " not started", next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /**
     * Builds the screen from an explicit intent, without going through the screen that would
     * normally open it.
     */
    private <T extends Activity> T startByIntent(Class<T> cls) {
        return Robolectric.buildActivity(cls, new Intent(app, cls)).setup().get();
    }

    /**
     * Throws if the id is missing or is not a TextView, which fails the test at that lookup.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
