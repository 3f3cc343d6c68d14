/*
 * Checks Launcher's start-up routing end to end. Each test seeds preferences and server answers,
 * launches the activity, then pumps the main looper until a next screen, a permission request or a
 * toast appears. The dispatcher answers by exact encoded path from a mutable map and records every
 * request, so a test can swap answers between launches and inspect query parameters. Preferences
 * persist across launches within one test, so later launches see what earlier ones stored. A real
 * OpenVpnService is bound for the launcher's connector, which lets a test push a state into it.
 */
package app.nexus2020.activity;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.animation.Animation;

import app.nexus2020.R;
import app.nexus2020.core.OpenVpnService;
import app.nexus2020.uitility.Constant;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The jobs of Launcher, under Robolectric, with a MockWebServer standing for the storage file
 * (/storage/), the database (/db/) and the API (/api/).
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /**
     * A successful device lookup with app id app-9 and voucher V-1; the tests expect both, plus
     * the expiry, to be copied into preferences.
     */
    private static final String VOUCHER = "{\"status\":true,\"data\":{\"appId\":\"app-9\",\"voucher\":{\"code\":\"V-1\",\"expiredAt\":\"2027-01-31\"}}}";
    /**
     * The action of the intent that a runtime permission request starts; nextScreen returns it
     * because that intent has no component.
     */
    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    /**
     * A successful lookup with no voucher member, so getVoucher is null. On the home route the
     * tests expect this to send the user to Login and clear newLaunch.
     */
    private static final String NO_VOUCHER = "{\"status\":true,\"data\":{\"appId\":\"app-9\"}}";

    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    /**
     * Maps path to canned answer. It is concurrent because the server thread reads it while the
     * test thread changes it.
     */
    private final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    /**
     * Every request in arrival order. It is copy-on-write so the test can stream over it while the
     * server thread appends.
     */
    private final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    private ActivityController<Launcher> controller;
    private OpenVpnService vpn;
    /**
     * The last intent that nextScreen saw, kept so answerPermission can reply to that same
     * request.
     */
    private Intent started;

    @Before
    public void setUp() throws Exception {
        // Paths with no entry get a 404, so a test makes a fetch fail just by removing its answer.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                MockResponse answer = answers.get(request.getRequestUrl().encodedPath());
                return answer != null ? answer : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // Set in every setUp because the static is not reset by anything else, and it must point
        // at this server before any launch.
        Constant.googleStorageBase = server.url("/storage/").toString();
        // Read as a system property; pointing it at /db sends the nexusconnect.json lookups to
        // this server.
        System.setProperty("firebase.database.url", server.url("/db").toString());
        // Default storage answer naming /api/ as the API base; tests override or remove it to make
        // the domain fetch fail.
        answer("/storage/initial.json", "{\"apiDomain\":\"" + server.url("/api/") + "\"}");
        Intent intent = new Intent(app, OpenVpnService.class);
        vpn = Robolectric.buildService(OpenVpnService.class, intent).create().get();
        // Any bind to OpenVpnService receives this instance's binder, so vpn.setConnectionState
        // reaches the launcher's connector.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OpenVpnService.class), vpn.onBind(intent));
        // The ANDROID_ID that the tests expect as the device id when neither a serial nor
        // telephony supplies one.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-7");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void answer(String path, String body) {
        answers.put(path, new MockResponse().setBody(body));
    }

    private SharedPreferences preferences() {
        return app.getSharedPreferences("nexus2020", Context.MODE_PRIVATE);
    }

    /** A user who has signed in on an earlier run. */
    private void returningUser(String appId) {
        // commit writes synchronously, so nothing is pending when the launcher starts. apiDomain
        // is preset for the home route, and a null appId removes that key, which makes the
        // launcher fetch the storage file again.
        preferences().edit().putBoolean("newLaunch", true).putString("appId", appId)
                .putString("apiDomain", server.url("/api/").toString()).commit();
        // dev-1 is the stored id that the tests expect the profile fetch to send, as opposed to
        // the live ANDROID_ID.
        app.getSharedPreferences("nexus2020_id", Context.MODE_PRIVATE).edit().putString("deviceIdImei", "dev-1").commit();
    }

    private void grant() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    private Launcher launch() {
        requests.clear();
        // setup runs create, start, resume and visible, so the launcher's start-up work begins
        // here; requests are cleared first so each launch can be inspected on its own.
        controller = Robolectric.buildActivity(Launcher.class).setup();
        return controller.get();
    }

    /**
     * Runs the main looper in 10 ms steps and sleeps so OkHttp threads can answer; it fails the
     * test after five seconds.
     */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** The next screen that the launcher starts once its routing has run, or null. */
    private String nextScreen() throws InterruptedException {
        // Advancing two seconds of looper time first lets any posted delayed work up to that point
        // run before polling starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        try {
            waitFor(() -> (started = shadowOf(controller.get()).getNextStartedActivity()) != null);
        } catch (AssertionError none) {
            return null;
        }
        // A permission request carries only an action, so the action is returned instead of a
        // class name.
        return started.getComponent() != null ? started.getComponent().getClassName() : started.getAction();
    }

    /** Answers the phone-state request that the launcher started last, as the system does. */
    private void answerPermission(int result) {
        // Robolectric delivers the permission answer as an activity result, so the reply carries
        // the names and results extras under the keys the platform reads.
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.READ_PHONE_STATE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
        // Replies to the intent last seen by nextScreen, so nextScreen must run first or started
        // is stale or null.
        shadowOf(controller.get()).receiveResult(started, Activity.RESULT_OK, answer);
    }

    private void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private HttpUrl request(String path) {
        // Takes the first request whose path starts with the prefix, so a query string does not
        // prevent the match; it throws if no such request was made.
        return requests.stream().filter(r -> r.getPath().startsWith(path)).findFirst().get().getRequestUrl();
    }

    private boolean requested(String path) {
        return requests.stream().anyMatch(r -> r.getPath().startsWith(path));
    }

    @Test
    public void splashShowsBlinkingLogoAndHidesRefresh() {
        Launcher launcher = launch();
        // The logo's animation must have started and repeat forever, the refresh button must stay
        // hidden until an error, and the status bar must take colorStatus.
        Animation blink = launcher.findViewById(R.id.image_id).getAnimation();
        assertTrue(blink.hasStarted());
        assertEquals(Animation.INFINITE, blink.getRepeatCount());
        assertEquals(View.GONE, launcher.findViewById(R.id.btnRefresh).getVisibility());
        assertEquals(launcher.getColor(R.color.colorStatus), launcher.getWindow().getStatusBarColor());
    }

    @Test
    public void databaseDomainIsStoredAndLookedUpAtOnce() throws Exception {
        // A database answer that is only spaces must leave apiDomain unset; the second launch,
        // with a real domain, must route without touching storage.
        answer("/db/nexusconnect.json", "\"  \"");
        launch();
        waitFor(() -> requested("/db/nexusconnect.json"));
        // Drains pending callbacks, so any store that follows the response has had its chance to
        // run.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(preferences().getString("apiDomain", null));

        grant();
        answer("/db/nexusconnect.json", "\"" + server.url("/db-api/") + "\"");
        answer("/db-api/device", VOUCHER);
        launch();
        waitFor(() -> preferences().getString("apiDomain", "").endsWith("/db-api/"));
        assertEquals(Login.class.getName(), nextScreen());
        // The database domain takes precedence over the storage file, which is never fetched.
        assertFalse(requested("/storage/"));
    }

    @Test
    public void noConnectionOnlyToasts() throws Exception {
        // With no active network, the launcher must toast and stop before making any request.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        launch();
        assertEquals("please connect to internet", ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void firstRunLooksUpDeviceAndGoesToLogin() throws Exception {
        grant();
        answer("/api/device", VOUCHER);
        Launcher launcher = launch();
        // First run with the phone permission granted: the device lookup with the ANDROID_ID leads
        // to Login, and the launcher finishes itself.
        assertEquals(Login.class.getName(), nextScreen());
        assertTrue(launcher.isFinishing());
        assertEquals(server.url("/api/").toString(), preferences().getString("apiDomain", null));
        assertEquals("app-9", preferences().getString("appId", null));
        assertEquals("V-1", preferences().getString("voucher", null));
        assertEquals("2027-01-31", preferences().getString("voucherExpireDate", null));
        HttpUrl lookup = request("/api/device");
        assertEquals("android-7", lookup.queryParameter("deviceId"));
        assertEquals(Constant.APPNAME, lookup.queryParameter("appName"));
        assertEquals(Constant.APPVERSION, lookup.queryParameter("appVersion"));
    }

    @Test
    public void phoneStateIsAskedAgainOnlyWithRationaleAndGrantGoesOn() throws Exception {
        answer("/api/device", NO_VOUCHER);
        Launcher launcher = launch();
        // Without the permission, the first-run path asks for it with request code 200.
        assertEquals(REQUEST_PERMISSIONS, nextScreen());
        assertEquals(200, shadowOf(launcher).getLastRequestedPermission().requestCode);
        // A denial without rationale must ask nothing again; once rationale is set, the next
        // denial must ask again.
        answerPermission(PERMISSION_DENIED);
        assertNull(shadowOf(launcher).getNextStartedActivity());
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        answerPermission(PERMISSION_DENIED);
        assertEquals(REQUEST_PERMISSIONS, nextScreen());

        grant();
        // After the grant, the answer resumes the device lookup and routes to Login.
        answerPermission(PERMISSION_GRANTED);
        assertEquals(Login.class.getName(), nextScreen());
        assertEquals("app-9", preferences().getString("appId", null));
    }

    @Test
    public void homeRequestGrantedLooksUpReturningUser() throws Exception {
        returningUser("app-1");
        answer("/api/profile", "{\"status\":true,\"data\":{\"profile\":{\"username\":\"u\",\"configSelector\":1}}}");
        answer("/api/device", VOUCHER);
        Launcher launcher = launch();
        assertEquals(REQUEST_PERMISSIONS, nextScreen());
        // A returning user without the permission is asked under request code 201, and granting it
        // continues to the home route.
        assertEquals(201, shadowOf(launcher).getLastRequestedPermission().requestCode);
        grant();
        answerPermission(PERMISSION_GRANTED);
        assertEquals(HomePage.class.getName(), nextScreen());
        // This lookup sends the live ANDROID_ID, not the stored dev-1.
        assertEquals("android-7", request("/api/device").queryParameter("deviceId"));
    }

    @Test
    public void returningUserProfileIsStoredAndGoesHome() throws Exception {
        grant();
        returningUser("app-1");
        // A full profile: each field should land in its own preference, and the domain and
        // credentials should also land in Constant.
        answer("/api/profile", "{\"status\":true,\"data\":{\"profile\":{\"id\":\"41\",\"username\":\"alice\",\"password\":\"pw\","
                + "\"domain\":\"de1.vpn\",\"configSelector\":2,\"config\":{\"publicPrivateKey\":{\"key\":\"K\",\"value\":\"C\"}}}}}");
        Launcher launcher = launch();
        assertEquals(HomePage.class.getName(), nextScreen());
        assertTrue(launcher.isFinishing());
        SharedPreferences stored = preferences();
        assertEquals("alice", stored.getString("userName", null));
        assertEquals("pw", stored.getString("userPassword", null));
        assertEquals("de1.vpn", stored.getString("userDomain", null));
        assertEquals("41", stored.getString("userProfileId", null));
        assertTrue(stored.getBoolean("logoutOne", false));
        assertEquals(2, stored.getInt("profileType", 0));
        assertEquals("C", stored.getString("profilePrivateCert", null));
        assertEquals("K", stored.getString("profilePrivateKey", null));
        // This profile has no CA certificate, so that key stays unset.
        assertNull(stored.getString("profileCACert", null));
        assertEquals("de1.vpn", Constant.TODO_PROFILE);
        assertEquals("alice", Constant.PROFILE_USERNAME);
        assertEquals("pw", Constant.PROFILE_PASSWORD);
        HttpUrl fetch = request("/api/profile");
        // The profile fetch sends the stored device id and app id, with platform ANDROID.
        assertEquals("dev-1", fetch.queryParameter("deviceId"));
        assertEquals("app-1", fetch.queryParameter("appId"));
        assertEquals(Constant.APPVERSION, fetch.queryParameter("appVersion"));
        assertEquals("ANDROID", fetch.queryParameter("platform"));

        // A profile with selector 3 that carries only a CA certificate must still go home and
        // store that certificate.
        answer("/api/profile", "{\"status\":true,\"data\":{\"profile\":{\"configSelector\":3,\"config\":{\"caCertificate\":\"CA\"}}}}");
        launch();
        assertEquals(HomePage.class.getName(), nextScreen());
        assertEquals("CA", preferences().getString("profileCACert", null));
    }

    @Test
    public void homeRouteWithoutAppIdRefetchesDomainAndChecksVoucher() throws Exception {
        grant();
        returningUser(null);
        // With no stored appId, the home route fetches the storage file again and runs the device
        // lookup, storing its voucher.
        answer("/api/profile", "{\"status\":true,\"data\":{\"profile\":{\"username\":\"u\",\"configSelector\":1}}}");
        answer("/api/device", VOUCHER);
        launch();
        assertEquals(HomePage.class.getName(), nextScreen());
        assertTrue(requested("/storage/initial.json"));
        assertEquals("V-1", preferences().getString("voucher", null));
        assertEquals("android-7", request("/api/device").queryParameter("deviceId"));

        returningUser(null);
        // On this route a lookup with no voucher must send the user to Login, clear newLaunch and
        // keep the new appId.
        answer("/api/device", NO_VOUCHER);
        launch();
        assertEquals(Login.class.getName(), nextScreen());
        assertFalse(preferences().getBoolean("newLaunch", true));
        assertEquals("app-9", preferences().getString("appId", null));
    }

    @Test
    public void vpnUpSkipsProfileFetch() throws Exception {
        grant();
        returningUser("app-1");
        launch();
        // Pushing state 5 through the bound service must route home without the profile fetch.
        vpn.setConnectionState(5);
        assertEquals(HomePage.class.getName(), nextScreen());
        assertFalse(requested("/api/profile"));
    }

    @Test
    public void flagWithoutDeviceIdGoesToLogin() throws Exception {
        // newLaunch is set but there is no stored device id, so the launcher must go straight to
        // Login.
        preferences().edit().putBoolean("newLaunch", true).commit();
        launch();
        assertEquals(Login.class.getName(), nextScreen());
    }

    @Test
    public void refreshFetchesDomainAgainAndRoutes() throws Exception {
        grant();
        // A 500 from the first-run device lookup must toast error code 402, reveal the refresh
        // button and start nothing.
        answers.put("/api/device", new MockResponse().setResponseCode(500));
        Launcher launcher = launch();
        assertNull(nextScreen());
        assertEquals("Oops! Something went wrong. please click refresh button. error code 402", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.btnRefresh).getVisibility());

        // A storage file without apiDomain, and then no file at all, must each toast the domain
        // error and close the spinner.
        answer("/storage/initial.json", "{}");
        launcher.findViewById(R.id.btnRefresh).performClick();
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        waitForToast("domain not get");
        assertFalse(spinner.isShowing());

        ShadowToast.reset();
        answers.remove("/storage/initial.json");
        launcher.findViewById(R.id.btnRefresh).performClick();
        waitForToast("domain not get");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        answer("/storage/initial.json", "{\"apiDomain\":\"" + server.url("/api2/") + "\"}");
        answer("/api2/device", VOUCHER);
        launcher.findViewById(R.id.btnRefresh).performClick();
        // A good domain on the third press shows the Loading... dialog, stores the new API base
        // and routes to Login.
        assertEquals("Loading...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(server.url("/api2/").toString(), preferences().getString("apiDomain", null));
        assertEquals(Login.class.getName(), nextScreen());
    }

    @Test
    public void deviceIdComesFromSerialThenTelephonyThenAndroidId() {
        Launcher launcher = launch();
        // With no serial and no telephony id, ANDROID_ID is returned and the phone number is
        // stored as an empty string.
        assertEquals("android-7", launcher.getDeviceIMEI(launcher));
        SharedPreferences ids = app.getSharedPreferences("nexus2020_id", Context.MODE_PRIVATE);
        assertEquals("", ids.getString("deviceIdPhone", null));

        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("imei-2");
        shadowOf(telephony).setLine1Number("+15550100");
        // A telephony device id outranks ANDROID_ID, and the line number is stored.
        assertEquals("imei-2", launcher.getDeviceIMEI(launcher));
        assertEquals("+15550100", ids.getString("deviceIdPhone", null));

        ShadowBuild.setSerial("serial-1");
        // A serial outranks both sources and is the value stored as deviceIdImei.
        assertEquals("serial-1", launcher.getDeviceIMEI(launcher));
        assertEquals("serial-1", ids.getString("deviceIdImei", null));
    }

    /** From API 29 a phone withholds the hardware serial from an ordinary app. */
    @Implements(Build.class)
    public static class SerialWithheld {
        @Implementation
        protected static String getSerial() {
            // Throwing here means the launcher must catch the exception and fall back rather than
            // crash.
            throw new SecurityException("READ_PRIVILEGED_PHONE_STATE");
        }
    }

    @Test
    @Config(shadows = SerialWithheld.class)
    public void withheldSerialFallsBackToAndroidId() {
        Launcher launcher = launch();
        assertEquals("android-7", launcher.getDeviceIMEI(launcher));
    }

    @Test
    public void leavingUnbindsTheVpnConnector() {
        launch();
        controller.destroy();
        // Destroying the activity must unbind exactly one service connection, the VPN connector's.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void profileFailuresClearFlagShowRefreshOrGoHome() throws Exception {
        grant();
        returningUser("app-1");
        // A status of false on the profile clears newLaunch and routes to Login.
        answer("/api/profile", "{\"status\":false}");
        launch();
        assertEquals(Login.class.getName(), nextScreen());
        assertFalse(preferences().getBoolean("newLaunch", true));

        returningUser("app-1");
        // A status of true with no profile gives error 401 and shows the refresh button.
        answer("/api/profile", "{\"status\":true,\"data\":{}}");
        Launcher launcher = launch();
        assertNull(nextScreen());
        assertEquals("Oops! Something went wrong. please click refresh button. error code 401", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.btnRefresh).getVisibility());

        // Dropping the connection makes the fetch fail outright, and the expected route is then
        // home.
        answers.put("/api/profile", new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        launch();
        assertEquals(HomePage.class.getName(), nextScreen());
    }

    @Test
    public void lookupFailuresToastTheirCause() throws Exception {
        grant();
        // JSON without apiDomain and a 404 for the file both count as no domain.
        answer("/storage/initial.json", "{\"domain\":\"x\"}");
        launch();
        assertNull(nextScreen());
        assertEquals("domain not get", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        answers.remove("/storage/initial.json");
        launch();
        assertNull(nextScreen());
        assertEquals("domain not get", ShadowToast.getTextOfLatestToast());

        answer("/storage/initial.json", "{\"apiDomain\":\"" + server.url("/api/") + "\"}");
        // A status of false shows the server's own error message.
        answer("/api/device", "{\"status\":false,\"error\":{\"message\":\"device blocked\"}}");
        launch();
        assertNull(nextScreen());
        assertEquals("device blocked", ShadowToast.getTextOfLatestToast());

        returningUser(null);
        answer("/api/profile", "{\"status\":true,\"data\":{\"profile\":{\"configSelector\":1}}}");
        // On the home route without appId, a 500 from the device lookup gives error 403, where the
        // first-run path gives 402.
        answers.put("/api/device", new MockResponse().setResponseCode(500));
        Launcher launcher = launch();
        assertNull(nextScreen());
        assertEquals("Oops! Something went wrong. please click refresh button. error code 403", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.btnRefresh).getVisibility());

        // On that same route, once the storage file is gone, the domain error is what the launcher
        // shows.
        answers.remove("/storage/initial.json");
        launch();
        assertNull(nextScreen());
        assertEquals("domain not get", ShadowToast.getTextOfLatestToast());
    }
}
