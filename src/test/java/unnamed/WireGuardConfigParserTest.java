/*
 * Checks that WireGuardConfigParser.parseProfile turns profile text into a wireguard Config and
 * merges a list of package names into its excluded applications. Keys come from fresh KeyPairs so
 * every profile is syntactically valid; inputs add pre tags, a byte-order mark or CRLF line
 * endings, and unusable input must fail with a ProfileException carrying a numeric code.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wireguard.config.Config;
import com.wireguard.crypto.KeyPair;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WireGuardConfigParserTest {
    private static final String PEER = "[Peer]\nPublicKey = " + new KeyPair().getPublicKey().toBase64()
            + "\nAllowedIPs = 0.0.0.0/0\nEndpoint = 127.0.0.1:51820\n";
    private static final String IFACE = "[Interface]\nPrivateKey = " + new KeyPair().getPrivateKey().toBase64()
            + "\nAddress = 10.0.0.2/32\nDNS = 127.0.0.1\n";

    private static Config parse(String profile, String... excluded) throws ProfileException {
        return WireGuardConfigParser.parseProfile(profile, Arrays.asList(excluded));
    }

    @Test
    public void parsesProfileAndAddsExcludedApps() throws Exception {
        // The surrounding pre tags are tolerated, and of the two extra names only the one shaped
        // like a package name is added.
        Config config = parse("<pre>" + IFACE + PEER + "</pre>", "com.example.bank", "not a package");
        assertEquals("127.0.0.1:51820", config.getPeers().get(0).getEndpoint().get().toString());
        assertEquals(Collections.singleton("com.example.bank"), config.getInterface().getExcludedApplications());
    }

    @Test
    public void bomCrlfAndMergingWithExistingExclusions() throws Exception {
        String crlf = ("\ufeff" + IFACE + "ExcludedApplications  = com.a.one\n" + PEER).replace("\n", "\r\n");
        // com.a.one is already excluded by the profile, so it is not added twice, and the
        // profile's entry stays first.
        Config config = parse(crlf, "com.b.two", "com.a.one");
        assertEquals(Arrays.asList("com.a.one", "com.b.two"), List.copyOf(config.getInterface().getExcludedApplications()));

        // When the profile lists included applications, the extra exclusions are dropped rather
        // than merged.
        Config included = parse(IFACE + "IncludedApplications = com.c.three\n" + PEER, "com.b.two");
        assertTrue(included.getInterface().getExcludedApplications().isEmpty());
        assertFalse(included.getInterface().getIncludedApplications().isEmpty());
    }

    @Test
    public void rejectsUnusableProfiles() {
        // A JSON message body gives code 5; empty text, HTML, a missing Address, no peer, a peer
        // without Endpoint or AllowedIPs, and an unknown key all give code 7.
        assertCode(5, "{\"Message\": \"session expired\"}");
        assertCode(7, "");
        assertCode(7, "<html>no profile</html>");
        assertCode(7, IFACE.replace("Address = 10.0.0.2/32\n", "") + PEER);
        assertCode(7, IFACE);
        assertCode(7, IFACE + PEER.replace("Endpoint = 127.0.0.1:51820\n", ""));
        assertCode(7, IFACE + PEER.replace("AllowedIPs = 0.0.0.0/0\n", ""));
        assertCode(7, IFACE + "Bogus = 1\n" + PEER);
    }

    /**
     * Fails if parsing succeeds; otherwise compares the exception's code, using the profile as the
     * failure message.
     */
    private static void assertCode(int code, String profile) {
        try {
            parse(profile);
            throw new AssertionError("accepted: " + profile);
        } catch (ProfileException e) {
            assertEquals(profile, code, e.code);
        }
    }
}
