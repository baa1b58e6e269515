/*
 * apply builds the platform's default trust manager, wraps it in one that also demands a matching
 * public-key hash, puts the wrapper into a fresh TLS context and sets that context's socket
 * factory on the connection, which then uses it for the sockets it creates. The wrapper's server
 * check first runs the platform validation, then hashes each chain certificate's encoded public
 * key through spkiHash and compares it with the normalized pin. Client checks and accepted issuers
 * pass straight to the platform manager.
 */
package unnamed;

import android.util.Base64;

import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Pins a connection to a certificate: the chain must pass the platform's checks and one of its
 * certificates must have a public key whose SHA-256 (Base64, optionally written "sha256/...") is the pin.
 */
public final class SslPinning {
    public static void apply(HttpsURLConnection connection, String pin) throws Exception {
        // Trims, then drops the seven-character "sha256/" prefix, e.g. " sha256/abc= " becomes
        // "abc=".
        final String expected = pin.trim().startsWith("sha256/") ? pin.trim().substring(7) : pin.trim();
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore initializes the factory with the platform's default trusted
        // certificates.
        factory.init((KeyStore) null);
        // Only the first trust manager is used, and it is cast to X509TrustManager; any other type
        // makes the cast fail.
        final X509TrustManager platform = (X509TrustManager) factory.getTrustManagers()[0];
        X509TrustManager pinned = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                platform.checkClientTrusted(chain, authType);
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                // Platform validation runs first, so a chain the system does not trust fails even
                // if it holds the pinned key.
                platform.checkServerTrusted(chain, authType);
                // Any certificate in the chain may match, not only the leaf; the first match
                // accepts the chain.
                for (X509Certificate certificate : chain) {
                    if (expected.equals(spkiHash(certificate))) {
                        return;
                    }
                }
                throw new CertificateException("Certificate pin mismatch");
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return platform.getAcceptedIssuers();
            }
        };
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers and null random source leave those to defaults; the pinned manager is
        // the only trust manager installed.
        context.init(null, new TrustManager[] {pinned}, null);
        connection.setSSLSocketFactory(context.getSocketFactory());
    }

    private static String spkiHash(X509Certificate certificate) throws CertificateException {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(certificate.getPublicKey().getEncoded());
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            // Digest or encoding failures become a CertificateException, so they fail the
            // handshake like a pin mismatch.
            throw new CertificateException(e);
        }
    }
}
