/*
 * Exercises HttpHelper.Fetcher against a loopback HTTP server, the 64 KiB limit in
 * readStreamCapped, and how toFetchException turns I/O failures into FetchException codes. The
 * server counts the requests it sees, so the first test can prove that none of the fetches reached
 * it.
 */
package cloud.elvilio.vpn.wireguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.FetchException;
import unnamed.TunnelConfig;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {
    /** The request needs hidden strings (method, headers), so it stops before reaching the server. */
    @Test
    public void fetchStopsAtHiddenStringsAndMapsFailures() throws Exception {
        // Port 0 lets the system pick a free port; the chosen port is read back when the URL is
        // built.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        AtomicInteger requests = new AtomicInteger();
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            // A length of -1 sends the 200 status with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/profile";
            HttpHelper.Fetcher fetcher = new HttpHelper.Fetcher(new TunnelConfig("t", "127.0.0.1", base, ""), "abc");
            assertEquals(2, fetchCode(fetcher));
            // A fetch that fails this way leaves no connection object behind.
            assertNull(fetcher.connection);
            // A URL of a single space takes a different route through fetch but ends with the same
            // code 2.
            HttpHelper.Fetcher builtInTemplate = new HttpHelper.Fetcher(new TunnelConfig("t", "127.0.0.1", " ", ""), "abc");
            assertEquals(2, fetchCode(builtInTemplate));
            HttpHelper.Fetcher cancelled = new HttpHelper.Fetcher(new TunnelConfig("t", "127.0.0.1", base, ""), "abc");
            // A fetcher marked cancelled before fetch is called also reports code 2.
            cancelled.cancelled = true;
            assertEquals(2, fetchCode(cancelled));
            // A count of zero confirms that all three fetches failed before sending anything to
            // the server.
            assertEquals(0, requests.get());
        } finally {
            server.stop(0);
        }
    }

    /**
     * Returns the code of the FetchException that fetch is expected to throw; a fetch that returns
     * normally fails the test.
     */
    private static int fetchCode(HttpHelper.Fetcher fetcher) {
        try {
            fetcher.fetch();
            throw new AssertionError("fetched");
        } catch (FetchException e) {
            return e.code;
        }
    }

    @Test
    public void bodyIsCappedAt64KiB() throws Exception {
        // Exactly 65536 bytes is returned whole, while one byte more throws code 7, so the limit
        // itself is allowed.
        assertEquals(65536, HttpHelper.readStreamCapped(new ByteArrayInputStream(new byte[65536])).length);
        try {
            HttpHelper.readStreamCapped(new ByteArrayInputStream(new byte[65537]));
            throw new AssertionError("over the cap");
        } catch (FetchException e) {
            assertEquals(7, e.code);
        }
    }

    @Test
    public void failuresMapToCodes() {
        HttpHelper.Fetcher fetcher = new HttpHelper.Fetcher(new TunnelConfig("t", "e", "", ""), "s");
        assertEquals(3, fetcher.toFetchException(new java.net.SocketTimeoutException()).code);
        assertEquals(6, fetcher.toFetchException(new javax.net.ssl.SSLException("x")).code);
        assertEquals(2, fetcher.toFetchException(new java.net.ConnectException()).code);
        // Once the fetcher is cancelled, a timeout reports code 2 instead of 3, so cancellation
        // wins over the kind of exception.
        fetcher.cancelled = true;
        assertEquals(2, fetcher.toFetchException(new java.net.SocketTimeoutException()).code);
    }
}
