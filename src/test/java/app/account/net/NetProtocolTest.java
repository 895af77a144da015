/*
 * Tests the API layer against a local backend started fresh for each test, whose domain becomes
 * the one every URL is built on. The xor helper below re-creates the cipher independently, so the
 * encoding test checks the wire format rather than the production code against itself. Tests share
 * static state, including the ServerConfig domain, the preference-backed configs and
 * RequestHeaders' login state, so each test sets what it needs and tearDown clears the session.
 */
package app.account.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.account.signin.AccountStore;
import app.config.ServerConfig;
import app.config2.MainConfig;
import app.config2.ProfileConfig;
import app.net.ApiResponse;
import backend.BackendServer;
import com.torbelia.proxy.fast.connect.api.entity.ResultData;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import vpn.fastvpn.freevpn.Host;

/** The rules the app's API calls rest on: body encoding, URLs, served settings, token refresh. */
@RunWith(RobolectricTestRunner.class)
public class NetProtocolTest {
    /**
     * A fresh backend per test, so recorded requests and served data never carry over between
     * tests.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // ProxyConfig.DEFAULT is replaced after this call, so the backend start cannot overwrite
        // it.
        backend = Host.startBackend(RuntimeEnvironment.getApplication());
        // what the start's domain choice (SelectDomainCoroutine) leaves behind (Host.startBackend sets the domain)
        ProxyConfig.DEFAULT = new ProxyConfig(true, true, false);
    }

    @After
    public void tearDown() {
        // Stopping here frees the backend even when an assertion failed mid-test.
        backend.stop();
        // leave no session of this server behind for later tests in this JVM
        RequestHeaders.INSTANCE.clearLoginState();
    }

    /**
     * Independent reference cipher: each byte is xored with the key byte at i modulo key length,
     * cycling the key; "56789abcdef" (11 bytes) pairs data byte 11 with key byte 0 again.
     */
    private static byte[] xor(byte[] data, String key) {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) out[i] = (byte) (data[i] ^ k[i % k.length]);
        return out;
    }

    @Test
    public void requestsXorFromIndexFiveAndRepliesDecodeFromIndexSix() {
        String json = "{\"email\":\"a@b.c\",\"password\":\"p\"}";
        String key = "0123456789abcdef";
        String sent = RequestHeaders.INSTANCE.xorEncode(json, key);
        // Decoding the request checks two things at once: the request body is Base64 of the JSON
        // xored with the key from index five on, and the cycle restarts after the remaining 11
        // characters.
        assertEquals(json, new String(xor(Base64.getDecoder().decode(sent), key.substring(5)), StandardCharsets.UTF_8));
        // A five-character key leaves nothing from index five on, and the test expects the JSON
        // back unencoded.
        assertEquals(json, RequestHeaders.INSTANCE.xorEncode(json, "short"));

        String reply = "{\"code\":0,\"msg\":\"ok\"}";
        // The reply is built the way the server encodes it: xored with the key from index six,
        // then Base64.
        String encoded = Base64.getEncoder().encodeToString(xor(reply.getBytes(StandardCharsets.UTF_8), key.substring(6)));
        Response.Builder response = new Response.Builder()
                .request(new Request.Builder().url("https://127.0.0.1/api/v1/setting").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(encoded, MediaType.parse("application/json")));
        // The key travels in the "rennin" response header; ApiResponse reads it and undoes the
        // Base64 and xor to expect the plain JSON.
        assertEquals(reply, new ApiResponse(response.header("rennin", key).build(), null, 0, 6).body);
        // without the header the body is taken as it came
        assertEquals(encoded, new ApiResponse(response.removeHeader("rennin")
                .body(ResponseBody.create(encoded, null)).build(), null, 0, 6).body);
        // stored password and domain list: reversed text under Base64, both ways
        assertEquals("pass-word", RequestHeaders.INSTANCE.decodeReversed(RequestHeaders.INSTANCE.encodeReversed("pass-word")));
    }

    @Test
    public void urlsFollowTheCurrentDomain() {
        // The domain is a static field, so each assignment below changes every later URL until it
        // is set again.
        ServerConfig.domain = "example.com";
        assertEquals("https://example.com/api/v1/setting", ServerConfig.instance.buildUrl("setting"));
        // For this ordinary domain the day-stats URL gains an "upload." host prefix.
        assertEquals("https://upload.example.com/fa/sday/", ServerConfig.instance.dayStatsUrl());
        // A cloudfront domain is expected back unchanged as the upload host, with no prefix added.
        ServerConfig.domain = "d1.cloudfront.net";
        assertEquals("d1.cloudfront.net", ServerConfig.instance.uploadHost());
        ServerConfig.domain = backend.domain();
        assertEquals(backend.domain(), ServerConfig.instance.uploadHost());
        assertEquals("https://" + backend.domain() + "/api/v1/login_by_account", ServerConfig.instance.loginByAccountUrl());
    }

    @Test
    public void servedSettingsApplyByTheirRulesAndStopAtABadGut() {
        // "forbid" is sent in the reversed-Base64 form so the test can check that the stored value
        // comes back decoded as "ab".
        backend.setData("setting", "{\"genre\":\"9\",\"suitor\":\"TCP\",\"wane\":\"True\",\"nist\":\"5\","
                + "\"forbid\":\"" + RequestHeaders.INSTANCE.encodeReversed("ab") + "\",\"gut\":\"bad\",\"essene\":\"77\"}");
        MainConfig config = MainConfig.getInstance();
        // Pre-set values let the asserts tell a key the settings overwrote from one they left
        // alone.
        config.putString("auto_disconnect", "1-2");
        config.putString("test_delay_time", "kept");

        ConfigApplier.INSTANCE.apply();

        assertEquals(9, config.getInt("wait_connect_ad_time", -1));
        assertFalse(config.getBoolean("test_method", true));
        assertFalse(config.getBoolean("incentive_enable", true));
        assertEquals("1-2", config.getString("auto_disconnect", null));
        assertEquals("ab", config.getString("forbid", null));
        // test_delay_time keeps "kept", which shows the served values after "gut" were not
        // applied.
        assertEquals("kept", config.getString("test_delay_time", null));
        // The preferences outlive the test, so these keys are removed to keep later tests in the
        // JVM from seeing them.
        config.prefs.edit().remove("auto_disconnect").remove("forbid").remove("test_delay_time").commit();
    }

    @Test
    public void staleTokenSignsInAgainWithStoredCredentialsElseSignsOut() throws Exception {
        backend.addAccount("bob@example.com", "pw123456");
        AccountStore store = AccountStore.getInstance();
        store.setUserEmail("bob@example.com");
        // The password is stored in the encoded form the refresh decodes before it signs in again.
        store.setUserPassword(RequestHeaders.INSTANCE.encodeReversed("pw123456"));
        store.setLogined(true);
        ProfileConfig.getInstance().putString("token", "stale");

        AtomicInteger done = new AtomicInteger();
        // The handler reports one nonzero code when the refresh finishes, and the poll below waits
        // on it.
        RefreshTokenCoroutine refresh = new RefreshTokenCoroutine(new DomainSelectedHandler(code -> {
            done.set(code);
            return Unit.INSTANCE;
        }));
        // runBlocking lets this Java test call the suspending run directly.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> refresh.run(c));
        // Polls for up to 400 × 50 ms, about 20 s, while the host runs the sign-in.
        for (int i = 0; i < 400 && done.get() == 0; i++) Host.idle(50);
        assertEquals(4100, done.get());
        assertTrue(backend.requests.contains("POST /api/v1/login_by_account"));
        assertNotEquals("stale", ProfileConfig.getInstance().getToken());
        assertNotNull(ProfileConfig.getInstance().getToken());
        assertTrue(store.isLogined());

        // a status call with a token the server dropped (10013) signs the user out
        ProfileConfig.getInstance().putString("token", "dropped");
        AtomicReference<ResultData<?>> status = new AtomicReference<>();
        // The callback stores the reply, and the null check below waits for it.
        RequestHeaders.INSTANCE.requestUserStatus((data, expired) -> {
            status.set(data);
            return Unit.INSTANCE;
        });
        for (int i = 0; i < 200 && status.get() == null; i++) Host.idle(50);
        assertEquals(10013, status.get().getCode());
        assertFalse(store.isLogined());
        assertNull(ProfileConfig.getInstance().getToken());
    }
}
