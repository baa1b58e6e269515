/*
 * A single test resolves the launch intent from the package manager, builds and sets up that
 * activity, and, when an endpoint property is given, fills the fields, clicks connect, answers the
 * activity started for result with RESULT_OK and waits for the tunnel manager to read
 * DISCONNECTED. It then draws the root view into a bitmap, saves it as PNG and prints the status
 * line.
 */
package cloud.elvilio.vpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import cloud.elvilio.vpn.activities.OpenVPNClient;
import cloud.elvilio.vpn.wireguard.VpnTunnelManager;
import cloud.elvilio.vpn.wireguard.Waits;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app on its host here, Robolectric: launches the launcher activity as Android would,
 * optionally connects (-Dendpoint=..., -Dsession=...), writes the screen to target/screen.png and
 * prints the app's log. Not part of the test run (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        // Routing ShadowLog to standard output makes the app's Log calls print during the run.
        ShadowLog.stream = System.out;
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class comes from the launch intent rather than a literal, so the manifest's launcher
        // activity is built; the cast fails unless it is OpenVPNClient.
        OpenVPNClient activity = (OpenVPNClient) Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName()), launcher).setup().get();
        String endpoint = System.getProperty("endpoint");
        if (endpoint != null) {
            activity.endpointField.setText(endpoint);
            activity.sessionField.setText(System.getProperty("session", ""));
            activity.connectButton.performClick();
            // Clicking connect must have started an activity for result; answering it with
            // RESULT_OK and no data simulates the user accepting, and a missing started activity
            // fails here.
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
            Waits.until(() -> activity.manager.state == VpnTunnelManager.ConnectionState.DISCONNECTED);
            // Idling the main looper runs work posted meanwhile, so the drawn screen and status
            // line reflect it.
            shadowOf(Looper.getMainLooper()).idle();
        }
        View content = activity.findViewById(android.R.id.content).getRootView();
        // The bitmap takes the root view's laid-out size; a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
        content.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target must already exist; PNG ignores
        // the quality 100.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/screen.png; status line: " + activity.statusLine.getText());
    }
}
