/*
 * Builds a form in code with three text fields, a button and a status line, and ties it to the
 * shared VpnTunnelManager. Between onStart and onStop the activity sits in the manager's
 * listeners, so each state change rewrites the status line and the button label. A click
 * disconnects an active session. Otherwise it saves the excluded apps text, gets the system VPN
 * consent if it is still needed, and only then starts WireGuardService and asks the manager to
 * connect. The consent answer arrives in onActivityResult and leads to the same connection step.
 */
package cloud.elvilio.vpn.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cloud.elvilio.vpn.wireguard.VpnTunnelManager;
import cloud.elvilio.vpn.wireguard.WireGuardService;

import com.ddxv.app.R;

import unnamed.TunnelConfig;

/**
 * The app's one screen: endpoint, session and excluded apps, a connect/disconnect button and the
 * state of the WireGuard session.
 */
public class OpenVPNClient extends Activity implements VpnTunnelManager.StateListener {
    /**
     * Lets onActivityResult pick the VPN consent answer out of other results.
     */
    private static final int REQUEST_VPN_PERMISSION = 1;

    public VpnTunnelManager manager;
    public EditText endpointField;
    public EditText sessionField;
    public EditText excludedAppsField;
    public Button connectButton;
    public TextView statusLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = VpnTunnelManager.getInstance(this);
        // The endpoint gets a URI keyboard, the session masked input and the excluded apps several
        // lines.
        endpointField = field(R.string.endpoint_hint, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        sessionField = field(R.string.session_hint, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        excludedAppsField = field(R.string.exclude_apps_hint, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // Restores the text saved by the last connect attempt, or an empty field on first run.
        excludedAppsField.setText(PreferenceManager.getDefaultSharedPreferences(this).getString("exclude_apps", ""));
        connectButton = new Button(this);
        connectButton.setOnClickListener(v -> onConnectClicked());
        statusLine = new TextView(this);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels, so at density 2.0 the padding is 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        screen.setPadding(padding, padding, padding, padding);
        screen.addView(endpointField);
        screen.addView(sessionField);
        screen.addView(excludedAppsField);
        screen.addView(connectButton);
        screen.addView(statusLine);
        setContentView(screen);
    }

    private EditText field(int hint, int inputType) {
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setInputType(inputType);
        return field;
    }

    @Override
    protected void onStart() {
        super.onStart();
        manager.listeners.add(this);
        // Listeners only hear later changes, so the current state is shown at once; null means no
        // error line.
        onStateChanged(manager.state, null);
    }

    @Override
    protected void onStop() {
        // Removes the listener so the manager stops updating this activity once it is no longer
        // visible.
        manager.listeners.remove(this);
        super.onStop();
    }

    public void onConnectClicked() {
        if (manager.isActive()) {
            manager.disconnect();
            return;
        }
        // Saved before the permission step, so the text is kept even if consent is then refused.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("exclude_apps", excludedAppsField.getText().toString()).apply();
        // prepare returns an Intent only while the user has not yet consented; null means the app
        // may start a VPN now.
        Intent permission = VpnService.prepare(this);
        if (permission != null) {
            startActivityForResult(permission, REQUEST_VPN_PERMISSION);
        } else {
            startConnection();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_VPN_PERMISSION) {
            return;
        }
        // Any result other than RESULT_OK leaves the service unstarted and shows the denial text
        // instead.
        if (resultCode == RESULT_OK) {
            startConnection();
        } else {
            statusLine.setText(R.string.vpn_permission_denied);
        }
    }

    private void startConnection() {
        Intent service = new Intent(this, WireGuardService.class);
        // From Android O on, the service is started with startForegroundService, which expects it
        // to call startForeground soon after.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(service);
        } else {
            startService(service);
        }
        String endpoint = endpointField.getText().toString().trim();
        // The trimmed endpoint is passed as both of TunnelConfig's first two arguments, and the
        // session text is trimmed as well.
        manager.connect(new TunnelConfig(endpoint, endpoint, "", ""), sessionField.getText().toString().trim());
    }

    @Override
    public void onStateChanged(VpnTunnelManager.ConnectionState state, String error) {
        // The status shows the enum constant's name, such as DISCONNECTED, and any error goes on a
        // second line.
        String status = getString(R.string.status_line, state.name());
        statusLine.setText(error == null ? status : status + "\n" + error);
        // Only DISCONNECTED shows Connect; every other state, including ones still in progress,
        // offers Disconnect.
        connectButton.setText(state == VpnTunnelManager.ConnectionState.DISCONNECTED ? R.string.connect : R.string.disconnect);
    }
}
