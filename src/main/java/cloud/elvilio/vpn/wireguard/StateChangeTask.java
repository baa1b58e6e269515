/*
 * Runnable that delivers one connection state to one listener, passing a null error, and only if
 * that listener is still in the manager's listeners set when run.
 */
package cloud.elvilio.vpn.wireguard;

import unnamed.TunnelConfig;

/** Delivers the state to the listener if it is still registered. */
public final class StateChangeTask implements Runnable {
    public final VpnTunnelManager manager;
    public final VpnTunnelManager.StateListener listener;
    public final VpnTunnelManager.ConnectionState state;
    public final TunnelConfig tunnel;

    public StateChangeTask(VpnTunnelManager manager, VpnTunnelManager.StateListener listener, VpnTunnelManager.ConnectionState state, TunnelConfig tunnel) {
        this.manager = manager;
        this.listener = listener;
        this.state = state;
        this.tunnel = tunnel;
    }

    @Override
    public void run() {
        // Membership is checked when run, so a listener removed meanwhile gets nothing.
        if (manager.listeners.contains(listener)) {
            listener.onStateChanged(state, null);
        }
    }
}
