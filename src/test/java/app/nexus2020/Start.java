/*
 * Drives the whole startup path by hand. It starts the backend on the chosen port, points the
 * storage base and the database URL property at it, binds a real VPN service, then runs two
 * launches and prints what each one did. Shared preferences persist between the two launches
 * within this one test, so the second start sees what the first one stored.
 */
package app.nexus2020;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Toast;

import app.nexus2020.activity.Launcher;
import app.nexus2020.core.OpenVpnService;
import app.nexus2020.uitility.Constant;
import app.nexus2020.uitility.CustomPreferences;

import java.time.Duration;

import backend.Backend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.junit.runner.RunWith;

/**
 * The start (README): the backend stand-in on 127.0.0.1 and Launcher under Robolectric against it,
 * on a phone with READ_PHONE_STATE granted and an ANDROID_ID (-Ddevice, default device-1001). It
 * starts the app twice: as a new install, then as a returning user, whose new-launch flag the sign-in
 * would set (Login holds no sign-in here). Prints where each start routed, its toasts and the stored
 * preferences. The plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // -Dport picks the port, 8720 when unset; the backend and both URLs use the same value.
        String port = System.getProperty("port", "8720");
        Backend.main(new String[]{port});
        // Must be set before any launch, because the launcher reads the storage location from this
        // static and the database location from the property below.
        Constant.googleStorageBase = "http://127.0.0.1:" + port + "/storage/";
        System.setProperty("firebase.database.url", "http://127.0.0.1:" + port + "/db");

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, System.getProperty("device", "device-1001"));
        Intent intent = new Intent(app, OpenVpnService.class);
        // A real service instance whose binder Robolectric hands to any bindService call for this
        // component, so the launcher's connector receives this very object.
        OpenVpnService vpn = Robolectric.buildService(OpenVpnService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OpenVpnService.class), vpn.onBind(intent));

        launch(app, "First start");
        new CustomPreferences(app).setNewLaunch(true);
        launch(app, "Returning start");
    }

    private static void launch(Application app, String name) throws InterruptedException {
        // Clears toasts from the earlier launch, so each report lists only its own.
        shadowOf(app).getShownToasts().clear();
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        Intent next = null;
        // Polls for up to ten seconds. Each pass runs the main looper 100 ms ahead and sleeps 20
        // ms so network threads can deliver, and the loop stops at the first started activity.
        for (long deadline = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < deadline; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            next = shadowOf(launcher).getNextStartedActivity();
        }
        System.out.println(name + ": routed to " + (next == null ? "none" : next.getComponent().getShortClassName()));
        for (Toast toast : shadowOf(app).getShownToasts()) {
            // The toast text is read from a private field of its shadow through reflection.
            System.out.println("  toast: " + ReflectionHelpers.getField(Shadow.extract(toast), "text"));
        }
        System.out.println("  preferences: " + app.getSharedPreferences("nexus2020", Context.MODE_PRIVATE).getAll());
        System.out.println("  device ids: " + app.getSharedPreferences("nexus2020_id", Context.MODE_PRIVATE).getAll());
    }
}
