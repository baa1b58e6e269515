/*
 * Drives the app's launcher activity under Robolectric, checking the first screen, the connect
 * flow through the VPN permission request to the service start, and the denied-permission path.
 * Each test starts from a fresh manager singleton and a stored excluded-apps preference, so the
 * activity's fields show that preference at launch. The connect test uses Waits.until to pump the
 * main looper until the background result reaches the status line.
 */
package cloud.elvilio.vpn.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import cloud.elvilio.vpn.wireguard.VpnTunnelManager;
import cloud.elvilio.vpn.wireguard.Waits;
import cloud.elvilio.vpn.wireguard.WireGuardService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class OpenVPNClientTest {
    private OpenVPNClient activity;

    @Before
    public void launch() {
        // Clearing the singleton makes the activity build a new manager, so state left by an
        // earlier test cannot carry into this one.
        VpnTunnelManager.instance = null;
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("exclude_apps", "com.example.bank").commit();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Fails early if the manifest's launcher entry points at another class, so the tests
        // exercise the screen that opens from the launcher.
        assertEquals(OpenVPNClient.class.getName(), launcher.getComponent().getClassName());
        // setup() runs create, start and resume, so the fields are read after the stored
        // preference has been loaded into them.
        activity = Robolectric.buildActivity(OpenVPNClient.class, launcher).setup().get();
    }

    @Test
    public void showsTheScreen() {
        assertEquals("com.example.bank", activity.excludedAppsField.getText().toString());
        assertEquals("Connect", activity.connectButton.getText().toString());
        assertEquals("Status: DISCONNECTED", activity.statusLine.getText().toString());
    }

    /** Connect asks for the VPN permission, starts the service, and the hidden profile request fails. */
    @Test
    public void connectFailsAtTheProfileRequest() throws Exception {
        activity.endpointField.setText("127.0.0.1:8080");
        activity.sessionField.setText("session");
        activity.excludedAppsField.setText("com.example.mail");
        activity.connectButton.performClick();
        // Clicking Connect must first ask for the VPN permission; the started-for-result intent is
        // kept so its result can be fed back below.
        ShadowActivity.IntentForResult permission = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(permission);
        // The edited excluded apps are saved on the click itself, before any permission result
        // arrives.
        assertEquals("com.example.mail", PreferenceManager.getDefaultSharedPreferences(activity).getString("exclude_apps", ""));

        // Only a granted permission result starts the service.
        shadowOf(activity).receiveResult(permission.intent, Activity.RESULT_OK, null);
        assertEquals(WireGuardService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        // After the failure the status line is DISCONNECTED followed by a second line carrying the
        // error in the "(n): " form, here code 2, and the button returns to Connect.
        Waits.until(() -> activity.statusLine.getText().toString().startsWith("Status: DISCONNECTED\n"));
        assertTrue(activity.statusLine.getText().toString().contains("(2): "));
        assertEquals("Connect", activity.connectButton.getText().toString());

        // A second attempt with an empty endpoint still goes through the permission step and fails
        // with the same code, showing a failed attempt leaves the screen ready to connect again.
        activity.endpointField.setText("");
        activity.connectButton.performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        Waits.until(() -> activity.statusLine.getText().toString().contains("(2): "));
    }

    @Test
    public void deniedPermissionConnectsNothing() {
        activity.connectButton.performClick();
        // A cancelled permission result only sets this message; the manager stays DISCONNECTED.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("VPN permission denied", activity.statusLine.getText().toString());
        assertEquals(VpnTunnelManager.ConnectionState.DISCONNECTED, activity.manager.state);
    }
}
