/*
 * Maps VpnException's numeric codes to fixed names.
 */
package unnamed;

/** Names of the error codes carried by {@link VpnException}. */
public final class ErrorCodes {
    public static String nameOf(int code) {
        switch (code) {
            case 2: return "REQUEST_FAILED";
            case 3: return "TIMEOUT";
            case 4: return "HTTP_STATUS";
            case 5: return "SERVER_REJECTED";
            case 6: return "TLS";
            case 7: return "INVALID_PROFILE";
            case 8: return "VPN_PERMISSION_DENIED";
            case 9: return "WIREGUARD_UNSUPPORTED";
            case 10: return "TUNNEL_CREATION_FAILED";
            // Codes without a name, such as 1 or 11, give "ERROR_" followed by the number, for
            // example "ERROR_11".
            default: return "ERROR_" + code;
        }
    }
}
