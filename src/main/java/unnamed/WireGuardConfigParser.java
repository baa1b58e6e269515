package unnamed;

import com.wireguard.config.BadConfigException;
import com.wireguard.config.Config;
import com.wireguard.config.Interface;
import com.wireguard.config.Peer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Validates and parses a WireGuard profile returned by the server, using the
 * {@code com.wireguard.config} library, and adds split-tunnel exclusions
 * ({@code ExcludedApplications}) when applications are given.
 */
public final class WireGuardConfigParser {

    /**
     * Parses a wg-quick profile and checks that it has an Address, at least one peer, and an
     * Endpoint and AllowedIPs on every peer.
     *
     * @param profile          wg-quick text as returned by the API.
     * @param excludedPackages applications to exclude from the tunnel.
     * @return the parsed config.
     * @throws ProfileException if the text is not a usable WireGuard profile.
     */
    public static Config parseProfile(String profile, Collection<String> excludedPackages) throws ProfileException {
        String wgText = sanitize(profile);
        // Only the part starting at the [Interface] header is parsed; any surrounding markup is dropped.
        String iface = interfaceBlock(wgText);
        if (iface == null) {
            AppLog.warn("Profile parse: no [Interface] section in the API response (" + (profile != null ? profile.length() : 0) + " chars)");
            throw new ProfileException(7,
                    "Invalid WireGuard profile (empty or not a WireGuard configuration)");
        }
        iface = withExcludedApplications(iface, excludedPackages);
        Config config;
        try {
            config = Config.parse(new BufferedReader(new StringReader(iface)));
        } catch (BadConfigException e) {
            String reason = e.getSection().name() + " " + e.getLocation().name() + ": " + e.getReason().name();
            AppLog.warn("Profile parse error: section=" + e.getSection().name() + " location=" + e.getLocation().name() + " reason=" + e.getReason().name());
            throw new ProfileException(7, "Invalid WireGuard profile (" + reason + ")");
        } catch (IOException e) {
            AppLog.error("Profile read error", e);
            throw new ProfileException(7, "Invalid WireGuard profile (could not be read)");
        }
        if (config.getInterface().getAddresses().isEmpty()) {
            throw invalidProfile("the interface has no Address");
        }
        if (config.getPeers().isEmpty()) {
            throw invalidProfile("no [Peer] section");
        }
        for (Peer peer : config.getPeers()) {
            if (!peer.getEndpoint().isPresent()) {
                throw invalidProfile("the peer has no Endpoint");
            }
            if (peer.getAllowedIps().isEmpty()) {
                throw invalidProfile("the peer has no AllowedIPs");
            }
        }
        int numExcludedApps = excludedPackages.size();
        Interface wgInterface = config.getInterface();
        StringBuilder profileLog = new StringBuilder("Profile parsed: addresses=").append(wgInterface.getAddresses())
                .append(" dns=").append(wgInterface.getDnsServers())
                .append(" mtu=").append(wgInterface.getMtu().isPresent() ? String.valueOf(wgInterface.getMtu().get()) : "auto")
                .append(" splitTunnelExcluded=").append(numExcludedApps)
                .append(" peers=").append(config.getPeers().size());
        for (Peer peer : config.getPeers()) {
            profileLog.append(" | endpoint=").append(peer.getEndpoint().isPresent() ? peer.getEndpoint().get() : "-")
                    .append(" allowedIPs=").append(peer.getAllowedIps())
                    .append(" psk=").append(peer.getPreSharedKey().isPresent())
                    .append(" keepalive=").append(peer.getPersistentKeepalive().isPresent()
                            ? String.valueOf(peer.getPersistentKeepalive().get()) : "off");
        }
        AppLog.info(profileLog.toString());
        return config;
    }

    /**
     * Strips a leading byte-order mark and returns the text if it contains an [Interface] section.
     * Without one, a JSON object response is reported as a server rejection; anything else yields null.
     */
    private static String sanitize(String profile) throws ProfileException {
        if (profile == null || profile.isEmpty()) {
            return profile;
        }
        String wg = profile;
        if (!wg.isEmpty() && wg.charAt(0) == '\ufeff') {
            wg = wg.substring(1);
        }
        if (wg.trim().isEmpty()) {
            return null;
        }
        if (interfaceBlock(wg) != null) {
            return wg;
        }
        String trimmed = wg.trim();
        if (trimmed.startsWith("{")) {
            JSONObject obj = null;
            try {
                Object parsed = new JSONTokener(trimmed).nextValue();
                if (parsed instanceof JSONObject) {
                    obj = (JSONObject) parsed;
                }
            } catch (Exception ignored) {
                // Not JSON: treated as a response without a profile.
            }
            if (obj != null) {
                String msg = findUserMessage(obj);
                String reason = "WireGuard server rejected the request";
                if (msg != null && !(msg.contains("[Interface]") || msg.matches(""))) {
                    reason += ": " + (msg.length() > 120 ? msg.substring(0, 120) : msg);
                }
                throw new ProfileException(5, reason);
            }
        }
        return null;
    }

    /** Returns the first usable message found under one of the known keys, or null. */
    private static String findUserMessage(JSONObject obj) {
        final String[] fieldNames = {"message", "error", "msg", "reason"};
        for (String name : fieldNames) {
            String msg = stringOf(valueCI(obj, name));
            if (msg != null) {
                return msg;
            }
        }
        return null;
    }

    /** Value stored under a key, matching the key case-insensitively. */
    private static Object valueCI(JSONObject obj, String name) {
        for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
            String k = it.next();
            if (k.equalsIgnoreCase(name)) return obj.opt(k);
        }
        return null;
    }

    /** Trimmed text of a value; an array joins its entries. Null if empty or an object. */
    private static String stringOf(Object v) {
        if (v == null || v == JSONObject.NULL) return null;
        if (v instanceof JSONArray) {
            JSONArray a = (JSONArray) v;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < a.length(); i++) {
                String p = a.optString(i, "").trim();
                if (!p.isEmpty()) { if (sb.length() > 0) sb.append(", "); sb.append(p); }
            }
            return sb.length() > 0 ? sb.toString() : null;
        }
        if (v instanceof JSONObject) return null;
        String s = String.valueOf(v).trim();
        return s.isEmpty() ? null : s;
    }

    /**
     * Returns the text from the [Interface] header up to the first closing tag, or null if
     * there is no [Interface] section.
     */
    private static String interfaceBlock(String profile) {
        if (profile == null) {
            return null;
        }
        int start = -1;
        int offset = 0;
        while (offset <= profile.length()) {
            int nl = profile.indexOf('\n', offset);
            if (nl < 0) {
                nl = profile.length();
            }
            String raw = profile.substring(offset, nl);
            String line = raw.trim();
            if (line.equalsIgnoreCase("[Interface]")) {
                start = offset + raw.indexOf('[');
                break;
            }
            // A header embedded after an opening tag on the same line.
            String lower = line.toLowerCase(Locale.US);
            int li = lower.indexOf("[interface]");
            if (li > 0 && line.startsWith("<")) {
                start = offset + raw.toLowerCase(Locale.US).indexOf("[interface]");
                break;
            }
            offset = nl + 1;
        }
        if (start < 0) {
            return null;
        }
        String block = profile.substring(start);
        int tag = block.indexOf("</");
        if (tag > 0) {
            block = block.substring(0, tag);
        }
        return block;
    }

    /** Validation failure with a specific reason. */
    public static ProfileException invalidProfile(String reason) {
        AppLog.warn("Profile invalid: " + reason);
        return new ProfileException(7, "Invalid WireGuard profile: " + reason);
    }

    /**
     * Adds or replaces ExcludedApplications in the [Interface] block of a wg-quick profile.
     * The profile is returned unchanged when no packages are given or it declares IncludedApplications.
     */
    private static String withExcludedApplications(String wgQuickProfile, Collection<String> excludedPackages) {
        if (wgQuickProfile == null || excludedPackages.isEmpty()) {
            return wgQuickProfile;
        }
        // Split on '\n' only so that a trailing '\r' of CRLF lines is kept.
        String[] lines = wgQuickProfile.split("\n", -1);
        int interfaceStart = -1;
        int excludedIndex = -1;
        boolean inInterface = false;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.startsWith("[")) {
                inInterface = line.equalsIgnoreCase("[Interface]");
                if (inInterface && interfaceStart < 0) {
                    interfaceStart = i;
                }
            } else if (inInterface) {
                int eq = line.indexOf('=');
                String key = eq <= 0 ? null : line.substring(0, eq).replaceAll("\\s", "").toLowerCase(Locale.US);
                if ("includedapplications".equals(key)) {
                    return wgQuickProfile;
                }
                if ("excludedapplications".equals(key)) {
                    excludedIndex = i;
                }
            }
        }
        if (interfaceStart < 0) {
            return wgQuickProfile;
        }
        // Merge the exclusions already in the profile with the given packages.
        LinkedHashSet<String> merged = new LinkedHashSet<>();
        if (excludedIndex >= 0) {
            String existing = lines[excludedIndex].substring(lines[excludedIndex].indexOf('=') + 1);
            for (String value : existing.split(",")) {
                if (!value.trim().isEmpty()) {
                    merged.add(value.trim());
                }
            }
        }
        for (String pkg : excludedPackages) {
            if (pkg != null && pkg.trim().matches("[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z][A-Za-z0-9_]*)+")) {
                merged.add(pkg.trim());
            }
        }
        if (merged.isEmpty()) {
            return wgQuickProfile;
        }

        String lineEnd = wgQuickProfile.contains("\r\n") ? "\r" : "";
        StringBuilder joined = new StringBuilder();
        for (String value : merged) {
            if (joined.length() > 0) {
                joined.append(", ");
            }
            joined.append(value);
        }
        String excludedLine = "ExcludedApplications = " + joined;
        StringBuilder rewritten = new StringBuilder(wgQuickProfile.length() + excludedLine.length() + 2);
        for (int i = 0; i < lines.length; i++) {
            if (i == excludedIndex) {
                rewritten.append(excludedLine).append(lines[i].endsWith("\r") ? "\r" : ""); // replace, keeping CRLF
            } else {
                rewritten.append(lines[i]);
                if (i == interfaceStart && excludedIndex < 0) {
                    rewritten.append('\n').append(excludedLine).append(lineEnd); // insert after the [Interface] header
                }
            }
            if (i < lines.length - 1) {
                rewritten.append('\n');
            }
        }
        return rewritten.toString();
    }
}
