/*
 * Imitates the wireguard backend with one UDP socket: setState tears down any running tunnel
 * before bringing one up, up records per-peer counters and an endpoint-to-key map that a daemon
 * receiver thread updates under the same lock, and goDown clears all of it so a receiver on an old
 * socket stops counting.
 */
package com.wireguard.android.backend;

import android.content.Context;
import android.net.VpnService;

import com.wireguard.config.Config;
import com.wireguard.config.InetEndpoint;
import com.wireguard.config.Peer;
import com.wireguard.crypto.Key;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for wireguard-android's GoBackend, which needs a device: Android's VPN interface and the
 * native wireguard-go library. UP is refused while the VPN permission is missing; otherwise it
 * reports UP and sends one datagram to each peer's Endpoint over a plain UDP socket. Statistics
 * count per peer the bytes sent and the bytes that came back from its endpoint. DOWN closes the socket.
 */
public final class GoBackend implements Backend {
    private static final int HANDSHAKE_INITIATION_SIZE = 148;

    private final Context context;
    private final Map<Key, long[]> traffic = new LinkedHashMap<>();
    private final Map<SocketAddress, Key> peersByEndpoint = new LinkedHashMap<>();
    private DatagramSocket socket;
    private Tunnel current;

    public GoBackend(Context context) {
        this.context = context;
    }

    @Override
    public Set<String> getRunningTunnelNames() {
        return current == null ? Collections.emptySet() : Collections.singleton(current.getName());
    }

    @Override
    public Tunnel.State getState(Tunnel tunnel) {
        return tunnel == current ? Tunnel.State.UP : Tunnel.State.DOWN;
    }

    @Override
    public synchronized Statistics getStatistics(Tunnel tunnel) {
        Statistics statistics = new Statistics();
        if (tunnel == current) {
            for (Map.Entry<Key, long[]> peer : traffic.entrySet()) {
                long[] counts = peer.getValue();
                statistics.add(peer.getKey(), counts[0], counts[1], counts[2]);
            }
        }
        return statistics;
    }

    @Override
    public String getVersion() {
        // Returns a fixed string, whereas wireguard-android's GoBackend reports the wireguard-go
        // library's version.
        return "stand-in";
    }

    @Override
    public boolean isAlwaysOn() {
        // Always false here; wireguard-android's GoBackend asks its VPN service whether always-on
        // is set.
        return false;
    }

    @Override
    public boolean isLockdownEnabled() {
        return false;
    }

    @Override
    public Tunnel.State setState(Tunnel tunnel, Tunnel.State state, Config config) throws Exception {
        if (state == Tunnel.State.UP) {
            if (VpnService.prepare(context) != null) {
                throw new BackendException(BackendException.Reason.VPN_NOT_AUTHORIZED);
            }
            goDown();
            up(tunnel, config);
            tunnel.onStateChange(Tunnel.State.UP);
        } else {
            goDown();
            tunnel.onStateChange(Tunnel.State.DOWN);
        }
        return state;
    }

    private synchronized void up(Tunnel tunnel, Config config) throws Exception {
        final DatagramSocket udp = new DatagramSocket();
        socket = udp;
        current = tunnel;
        byte[] initiation = new byte[HANDSHAKE_INITIATION_SIZE];
        initiation[0] = 1;
        for (Peer peer : config.getPeers()) {
            Key key = peer.getPublicKey();
            long[] counts = new long[3];
            traffic.put(key, counts);
            InetEndpoint endpoint = peer.getEndpoint().isPresent() ? peer.getEndpoint().get().getResolved().orElse(null) : null;
            if (endpoint == null) {
                throw new BackendException(BackendException.Reason.DNS_RESOLUTION_FAILURE, peer.getEndpoint());
            }
            InetSocketAddress address = new InetSocketAddress(endpoint.getHost(), endpoint.getPort());
            peersByEndpoint.put(address, key);
            udp.send(new DatagramPacket(initiation, initiation.length, address));
            counts[1] += initiation.length;
        }
        Thread receiver = new Thread(() -> receive(udp), "gobackend-receiver");
        receiver.setDaemon(true);
        receiver.start();
    }

    private void receive(DatagramSocket udp) {
        byte[] buffer = new byte[2048];
        try {
            while (true) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                udp.receive(packet);
                synchronized (this) {
                    Key key = udp == socket ? peersByEndpoint.get(packet.getSocketAddress()) : null;
                    if (key != null) {
                        long[] counts = traffic.get(key);
                        counts[0] += packet.getLength();
                        counts[2] = System.currentTimeMillis();
                    }
                }
            }
        } catch (Exception closed) {
            // The socket was closed by DOWN.
        }
    }

    private synchronized void goDown() {
        if (socket != null) {
            socket.close();
        }
        socket = null;
        current = null;
        traffic.clear();
        peersByEndpoint.clear();
    }
}
