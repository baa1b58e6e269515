/*
 * Downloads a text body over HTTP or HTTPS for a tunnel configuration. A Fetcher builds the
 * request URL from the configuration's template, its endpoint and the URL-encoded session value.
 * It runs one request on the calling thread and turns every failure into a FetchException that
 * carries a numeric code. While the request runs, the open connection is kept in a volatile field
 * so another thread can see it, and the cancelled flag is read before the response is requested
 * and again when a failure is mapped. The body is read through a size cap, and the static helpers
 * give the line count and the case-insensitive checks used in the debug log.
 */
package cloud.elvilio.vpn.wireguard;

import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;

import unnamed.AppLog;
import unnamed.ErrorCodes;
import unnamed.FetchException;
import unnamed.SslPinning;
import unnamed.StringDecoder;
import unnamed.TunnelConfig;

/**
 * Small HTTP(S) helper that downloads a text body from the configured endpoint with {@link HttpURLConnection}.
 */
public final class HttpHelper
{
    /**
     * Both timeouts are in milliseconds: up to 10 s to connect and up to 15 s without data between
     * reads. Exceeding either surfaces as SocketTimeoutException, which toFetchException maps to
     * code 3.
     */
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int READ_TIMEOUT_MS = 15000;

    /** Largest response body accepted, in bytes. */
    private static final int MAX_BODY_BYTES = 65536;

    /**
     * One GET request built from a {@link TunnelConfig} and a session value. While the request runs,
     * {@link #connection} holds the open connection; setting {@link #cancelled} makes the request fail.
     */
    public static final class Fetcher
    {
        /**
         * Set just before the response is requested and cleared in fetch's finally block, so it is
         * non-null only while a request is in flight. It is volatile so a thread other than the
         * one running fetch reads the current value.
         */
        public volatile HttpURLConnection connection;
        /**
         * Read once before getResponseCode and again in toFetchException; when it is true at
         * mapping time, any failure becomes code 2 whatever its type.
         */
        public volatile boolean cancelled;
        public final TunnelConfig config;
        public final String session;

        public Fetcher(TunnelConfig config, String session)
        {
            this.config = config;
            this.session = session;
        }

        /**
         * Runs the request on the calling thread and blocks until it is done.
         *
         * @return the response body
         * @throws FetchException when the request fails, with a matching error code
         */
        public final FetchResult fetch() throws FetchException
        {
            // buildTargetUrl inserts the session URL-encoded, which is why the masking below
            // searches for encodedSession() rather than the raw value.
            String target = buildTargetUrl();
            // Same URL with the session value masked, for logging
            String maskedTarget = target.replace(encodedSession(), AppLog.redact(session));
            // elapsedRealtime is monotonic, so the durations logged below are not affected by
            // changes to the wall clock.
            long start = SystemClock.elapsedRealtime();
            HttpURLConnection conn = null;
            // -1 marks that no response code has been read yet; in that case the failure log
            // prints a fixed string instead of a number.
            int status = -1;
            String contentType = null;
            try
            {
                URL targetUrl = new URL(target);
                AppLog.debug(StringDecoder.decode(-78721624919254L) + maskedTarget
                        + StringDecoder.decode(-78644315507926L) + config.name
                        + StringDecoder.decode(-79151121648854L) + config.endpoint
                        + StringDecoder.decode(-79116761910486L)
                        + (config.urlTemplate == null || config.urlTemplate.isEmpty()
                                ? StringDecoder.decode(-79073812237526L) : StringDecoder.decode(-79022272629974L))
                        + StringDecoder.decode(-78953553153238L));

                // Proxy.NO_PROXY makes the connection go directly to the host and ignore any
                // system proxy settings.
                conn = (HttpURLConnection) targetUrl.openConnection(Proxy.NO_PROXY);
                // Pinning is applied only to HTTPS connections with a non-empty pin; a plain HTTP
                // URL skips it even when a pin is configured.
                if (conn instanceof HttpsURLConnection && !config.certificatePin.isEmpty())
                {
                    SslPinning.apply((HttpsURLConnection) conn, config.certificatePin);
                }
                conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
                conn.setReadTimeout(READ_TIMEOUT_MS);
                conn.setUseCaches(false);
                // Redirects are not followed; they are reported as an error below
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod(StringDecoder.decode(-78944963218646L));
                conn.setRequestProperty(StringDecoder.decode(-78927783349462L), StringDecoder.decode(-78897718578390L));
                conn.setRequestProperty(StringDecoder.decode(-77153961856214L), StringDecoder.decode(-77093832314070L));
                // Published before the cancel check so a cancel arriving after this point can see
                // the connection. The check throws InterruptedIOException, which reaches
                // toFetchException with cancelled true and so maps to code 2.
                connection = conn;
                if (cancelled)
                    throw new InterruptedIOException(StringDecoder.decode(-77055177608406L));
                // getResponseCode connects and sends the request if that has not happened yet, so
                // connect, DNS and TLS failures can surface here as well as read failures.
                status = conn.getResponseCode();
                contentType = conn.getContentType();

                // Redirects are not followed, so a 3xx arrives here as the final status. For
                // example, a 302 is logged with its target header masked and fails with code 4,
                // and its body is never read.
                if (status >= 300 && status < 400)
                {
                    String location = conn.getHeaderField(StringDecoder.decode(-77012227935446L));
                    AppLog.warn(StringDecoder.decode(-76973573229782L) + status
                            + StringDecoder.decode(-77437429697750L)
                            + (location == null ? StringDecoder.decode(-77415954861270L) : location
                                    .replace(encodedSession(), AppLog.redact(session)))
                            + StringDecoder.decode(-77407364926678L));
                    throw new FetchException(4, StringDecoder.decode(-77755257277654L) + status
                            + StringDecoder.decode(-77613523356886L));
                }
                // Every other status except 200, including other 2xx codes such as 204, also fails
                // with code 4.
                if (status != HttpURLConnection.HTTP_OK)
                {
                    AppLog.warn(StringDecoder.decode(-77566278716630L) + status
                            + StringDecoder.decode(-78030135184598L) + contentType
                            + StringDecoder.decode(-78000070413526L) + maskedTarget
                            + StringDecoder.decode(-77974300609750L) + (SystemClock.elapsedRealtime() - start)
                            + StringDecoder.decode(-77952825773270L));
                    throw new FetchException(4, StringDecoder.decode(-77935645904086L) + status
                            + StringDecoder.decode(-77793911983318L));
                }

                // readStreamCapped closes the stream and may throw FetchException code 7, which
                // passes through the first catch unchanged.
                byte[] bytes = readStreamCapped(conn.getInputStream());
                // The bytes are decoded with the charset named by a decoded string, not with any
                // charset from the Content-Type header.
                String body = new String(bytes, StringDecoder.decode(-71738008095958L));

                AppLog.debug(StringDecoder.decode(-71712238292182L) + status
                        + StringDecoder.decode(-71626338946262L) + contentType
                        + StringDecoder.decode(-71596274175190L) + bytes.length
                        + StringDecoder.decode(-71561914436822L) + countLines(body)
                        + StringDecoder.decode(-71527554698454L)
                        + containsIgnoreCase(body, StringDecoder.decode(-72017180970198L))
                        + StringDecoder.decode(-71965641362646L)
                        + containsIgnoreCase(body, StringDecoder.decode(-71926986656982L))
                        + StringDecoder.decode(-71896921885910L)
                        + body.contains(StringDecoder.decode(-71866857114838L))
                        + StringDecoder.decode(-71853972212950L) + (SystemClock.elapsedRealtime() - start)
                        + StringDecoder.decode(-71832497376470L));

                return new FetchResult(body);
            }
            catch (FetchException e)
            {
                throw e; // already carries its error code
            }
            catch (Exception e)
            {
                // Every other exception is converted here, including IOExceptions and runtime
                // exceptions such as IllegalArgumentException. The log records the code, the root
                // cause, the status and content type read so far, and the elapsed time.
                FetchException failure = toFetchException(e);
                AppLog.warn(StringDecoder.decode(-71815317507286L) + ErrorCodes.nameOf(failure.code)
                        + StringDecoder.decode(-72274879007958L) + e.getClass().getName()
                        + StringDecoder.decode(-72223339400406L) + e.getMessage()
                        + StringDecoder.decode(-72180389727446L) + describeRootCause(e)
                        + StringDecoder.decode(-72128850119894L) + maskedTarget
                        + StringDecoder.decode(-72103080316118L)
                        + (status < 0 ? StringDecoder.decode(-72073015545046L) : String.valueOf(status))
                        + StringDecoder.decode(-72055835675862L)
                        + (contentType == null ? StringDecoder.decode(-72025770904790L) : contentType)
                        + StringDecoder.decode(-72558346849494L) + cancelled
                        + StringDecoder.decode(-72506807241942L) + (SystemClock.elapsedRealtime() - start)
                        + StringDecoder.decode(-72463857568982L));
                throw failure;
            }
            finally
            {
                // Cleared before disconnecting so that a thread reading connection after this
                // point no longer sees it; disconnect runs on success and on failure alike.
                connection = null;
                if (conn != null)
                    conn.disconnect();
            }
        }

        /**
         * Builds the request URL from the template: fills in the endpoint and the encoded session value,
         * appending the session as a query parameter when the template has no placeholder for it.
         */
        private String buildTargetUrl()
        {
            // A null or blank template falls back to a default from StringDecoder; the chosen
            // template is trimmed either way.
            String template = (config.urlTemplate == null || config.urlTemplate.trim().isEmpty()
                    ? StringDecoder.decode(-74491082132694L) : config.urlTemplate).trim();
            String server = config.endpoint.trim();
            // An endpoint that contains a colon and does not already start with the decoded prefix
            // is wrapped between two decoded strings before substitution.
            if (server.indexOf(':') >= 0 && !server.startsWith(StringDecoder.decode(-74272038800598L)))
                server = StringDecoder.decode(-74263448866006L) + server + StringDecoder.decode(-74254858931414L);
            // If encoding fails, the raw session is used unchanged.
            String encoded = session;
            try
            {
                encoded = URLEncoder.encode(encoded, StringDecoder.decode(-74246268996822L));
            }
            catch (Exception ignored)
            {
            }
            // The endpoint placeholder is replaced first. If the template holds the session
            // placeholder, the encoded value goes there; otherwise it is appended as a parameter,
            // with the separator chosen by whether the URL already contains '?'.
            String target = template.replace(StringDecoder.decode(-74220499193046L), server);
            if (target.contains(StringDecoder.decode(-74740190235862L)))
                target = target.replace(StringDecoder.decode(-74688650628310L), encoded);
            else
                target = new StringBuilder(target)
                        .append(StringDecoder.decode(target.indexOf('?') >= 0 ? -74637111020758L : -74628521086166L))
                        .append(StringDecoder.decode(-74619931151574L)).append(encoded).toString();
            return target;
        }

        /**
         * Used by fetch to find the session inside the URL and in a redirect's target header for
         * masking. On any encoding failure it returns the raw session, the same fallback
         * buildTargetUrl uses.
         */
        public final String encodedSession()
        {
            try
            {
                return URLEncoder.encode(session, StringDecoder.decode(-73967096122582L));
            }
            catch (Exception e)
            {
                return session;
            }
        }

        /** Maps a failure of the request to a {@link FetchException} with a matching error code. */
        public final FetchException toFetchException(Throwable e)
        {
            // Checks run in order and the first match wins, so cancellation outranks the exception
            // type: a SocketTimeoutException after a cancel becomes code 2, not 3.
            if (cancelled)
                return new FetchException(2, StringDecoder.decode(-72450972667094L), e);
            if (e instanceof MalformedURLException || e instanceof IllegalArgumentException)
                return new FetchException(2, StringDecoder.decode(-72408022994134L), e);
            if (e instanceof SocketTimeoutException)
                return new FetchException(3, StringDecoder.decode(-70634201500886L), e);
            if (e instanceof SSLException)
                return new FetchException(6, StringDecoder.decode(-70436633005270L), e);
            if (e instanceof UnknownHostException)
                return new FetchException(2, StringDecoder.decode(-70758755552470L), e);
            if (e instanceof ConnectException || e instanceof NoRouteToHostException)
                return new FetchException(2, StringDecoder.decode(-71080878099670L), e);
            if (e instanceof SecurityException)
                return new FetchException(2, StringDecoder.decode(-71428770450646L), e);
            // A generic IOException is matched by a substring of its lowercased message;
            // String.valueOf turns a null message into the text "null", so the check never throws.
            if (e instanceof IOException && String.valueOf(e.getMessage()).toLowerCase(Locale.US)
                    .contains(StringDecoder.decode(-71196842216662L)))
                return new FetchException(2, StringDecoder.decode(-73902671613142L), e);
            // Any remaining type falls back to code 2, with the exception's simple class name in
            // the message.
            return new FetchException(2, StringDecoder.decode(-74117419977942L) + e.getClass().getSimpleName()
                    + StringDecoder.decode(-73997160893654L), e);
        }

        /** Follows the cause chain and describes the innermost cause, for logging. */
        public static String describeRootCause(Throwable e)
        {
            Throwable root = e;
            // Stop at a cause that refers to itself
            while (root.getCause() != null && root.getCause() != root)
                root = root.getCause();
            // With no cause at all the loop does not move, and a fixed decoded string is returned
            // instead of repeating the top exception.
            if (root == e)
                return StringDecoder.decode(-73988570959062L);
            return root.getClass().getName() + StringDecoder.decode(-73979981024470L) + root.getMessage();
        }
    }

    /**
     * Body of a successful response.
     */
    public static final class FetchResult
    {
        public final String body;

        public FetchResult(String body)
        {
            this.body = body;
        }
    }

    /**
     * Reads the stream fully and closes it; fails with error code 7 once more than
     * {@link #MAX_BODY_BYTES} bytes have been read.
     */
    public static byte[] readStreamCapped(InputStream in) throws IOException, FetchException
    {
        try
        {
            // Bytes are copied in 4096-byte chunks and the size is checked after each write. A
            // body of exactly 65536 bytes is accepted while 65537 fails, and at most one chunk
            // beyond the cap is buffered before the throw.
            ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1)
            {
                out.write(chunk, 0, n);
                if (out.size() > MAX_BODY_BYTES)
                {
                    AppLog.warn(StringDecoder.decode(-74572686511318L));
                    throw new FetchException(7, StringDecoder.decode(-72717260639446L));
                }
            }
            return out.toByteArray();
        }
        finally
        {
            // A failure to close is ignored
            try
            {
                // Runs on success, on the size-cap failure and on read errors, so callers never
                // have to close the stream themselves.
                in.close();
            }
            catch (IOException ignored)
            {
            }
        }
    }

    /** Number of lines in the text; 0 for an empty string. */
    public static int countLines(String s)
    {
        // Counts newline characters plus one: "a\nb" gives 2, and a trailing newline counts as an
        // extra line, so "a\n" also gives 2.
        if (s.isEmpty())
            return 0;
        int lines = 1;
        for (int i = 0; i < s.length(); i++)
        {
            if (s.charAt(i) == '\n')
                lines++;
        }
        return lines;
    }

    /** Case-insensitive substring check. */
    public static boolean containsIgnoreCase(String s, String needle)
    {
        // Locale.US keeps lowercasing independent of the device locale, where rules such as the
        // Turkish dotted and dotless i would otherwise change matches.
        return s.toLowerCase(Locale.US).contains(needle.toLowerCase(Locale.US));
    }
}
