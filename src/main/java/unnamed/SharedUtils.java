package unnamed;

/** Helpers the SDK shares. */
public final class SharedUtils {
    /** A new handle on the SDK's services. */
    public static ServiceHandle obtainServiceHandle() {
        return new ServiceHandle();
    }

    /** Checks a two-byte UTF-8 sequence and writes its char at out[pos]. */
    public static void decodeTwoBytes(byte b1, byte b2, char[] out, int pos) throws InvalidDataException {
        // Below 0xC2: a continuation byte, or 0xC0/0xC1 that start only overlong forms of ASCII.
        if ((b1 & 0xFF) < 0xC2 || !isContinuation(b2)) {
            throw InvalidDataException.invalidUtf8();
        }
        out[pos] = (char) (((b1 & 0x1F) << 6) | (b2 & 0x3F));
    }

    /** Checks a three-byte UTF-8 sequence and writes its char at out[pos]. */
    public static void decodeThreeBytes(byte b1, byte b2, byte b3, char[] out, int pos) throws InvalidDataException {
        if (!isContinuation(b2) || !isContinuation(b3)) {
            throw InvalidDataException.invalidUtf8();
        }
        int c = ((b1 & 0x0F) << 12) | ((b2 & 0x3F) << 6) | (b3 & 0x3F);
        if (c < 0x800 || Character.isSurrogate((char) c)) {
            throw InvalidDataException.invalidUtf8();
        }
        out[pos] = (char) c;
    }

    /** Checks a four-byte UTF-8 sequence and writes its surrogate pair at out[pos] and out[pos + 1]. */
    public static void decodeFourBytes(byte b1, byte b2, byte b3, byte b4, char[] out, int pos)
            throws InvalidDataException {
        if ((b1 & 0xF8) != 0xF0 || !isContinuation(b2) || !isContinuation(b3) || !isContinuation(b4)) {
            throw InvalidDataException.invalidUtf8();
        }
        int codePoint = ((b1 & 0x07) << 18) | ((b2 & 0x3F) << 12) | ((b3 & 0x3F) << 6) | (b4 & 0x3F);
        if (codePoint < Character.MIN_SUPPLEMENTARY_CODE_POINT || codePoint > Character.MAX_CODE_POINT) {
            throw InvalidDataException.invalidUtf8();
        }
        out[pos] = Character.highSurrogate(codePoint);
        out[pos + 1] = Character.lowSurrogate(codePoint);
    }

    private static boolean isContinuation(byte b) {
        return (b & 0xC0) == 0x80;
    }
}
