/*
 * Checks Utf8Decoder.decodeUtf8 against String's own UTF-8 decoding on valid text read from an
 * offset inside a larger buffer, and checks that malformed sequences raise InvalidDataException
 * while an out-of-range offset or length raises ArrayIndexOutOfBoundsException.
 */
package unnamed;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import java.nio.ByteBuffer;
import org.junit.Test;

public class Utf8DecoderTest {
    /**
     * Truncates each int to a byte so the tests can write values above 0x7F without casts, then
     * decodes the whole array from offset 0.
     */
    private static String decode(int... bytes) throws InvalidDataException {
        byte[] b = new byte[bytes.length];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) bytes[i];
        }
        return Utf8Decoder.decodeUtf8(ByteBuffer.wrap(b), 0, b.length);
    }

    @Test
    public void decodesLikeStringOnValidInput() throws Exception {
        String text = "ab\u00e9c\u20ac\ud83d\ude00 z\u00df";
        byte[] utf8 = text.getBytes(UTF_8);
        // Two bytes of padding on each side show the decoder keeps to the given offset and length;
        // the text covers one-, two-, three- and four-byte sequences.
        byte[] padded = new byte[utf8.length + 4];
        System.arraycopy(utf8, 0, padded, 2, utf8.length);
        assertEquals(text, Utf8Decoder.decodeUtf8(ByteBuffer.wrap(padded), 2, utf8.length));
    }

    @Test
    public void rejectsBadInput() {
        int[][] bad = {
            {'a', 0xC3}, {0xE2, 0x82}, {0xF0, 0x9F, 0x98},          // truncated
            {0xC3, 'a'}, {0xE2, 0x28, 0xAC}, {0xF0, 0x9F, 0x98, 0x28}, // bad continuation
            {0x80, 'a'},                                            // stray continuation byte
            {0xC1, 0xBF}, {0xE0, 0x9F, 0xBF}, {0xF0, 0x8F, 0xBF, 0xBF}, // overlong
            {0xED, 0xA0, 0x80},                                     // surrogate code point
            {0xF4, 0x90, 0x80, 0x80}, {0xF8, 0x88, 0x80, 0x80},     // beyond U+10FFFF
        };
        for (int[] bytes : bad) {
            assertThrows(InvalidDataException.class, () -> decode(bytes));
        }
        // In a 4-byte buffer, offset 2 with length 3 runs one byte past the end, and a negative
        // offset fails the same way.
        ByteBuffer buf = ByteBuffer.wrap(new byte[4]);
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> Utf8Decoder.decodeUtf8(buf, 2, 3));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> Utf8Decoder.decodeUtf8(buf, -1, 1));
    }
}
