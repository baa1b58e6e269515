/*
 * Decodes length bytes of a ByteBuffer as UTF-8, starting at an absolute offset. Absolute get
 * calls leave the buffer's position untouched. A leading ASCII run is copied first, then each lead
 * byte selects a one- to four-byte sequence passed to the SharedUtils decoders. A sequence cut off
 * by the end of the range raises InvalidDataException.
 */
package unnamed;

import java.nio.ByteBuffer;

public abstract class Utf8Decoder {
    public static final String decodeUtf8(ByteBuffer buffer, int offset, int length) throws InvalidDataException {
        // ORing offset, length and the remaining room gives a negative result if any of them is
        // negative, so one test checks all three. E.g. limit 10, offset 4 and length 8 give 10-4-8
        // = -2, which throws.
        if ((offset | length | ((buffer.limit() - offset) - length)) < 0) {
            throw new ArrayIndexOutOfBoundsException(String.format("buffer limit=%d, index=%d, limit=%d", buffer.limit(), offset, length));
        }
        int end = length + offset;
        // Each input byte yields at most one char, since four bytes yield only a two-char
        // surrogate pair, so length chars always suffice.
        char[] resultArr = new char[length];
        int resultPos = 0;
        // Fast path for a leading run of ASCII bytes.
        while (offset < end) {
            byte b = buffer.get(offset);
            if (b < 0) {
                break;
            }
            offset++;
            resultArr[resultPos] = (char) b;
            resultPos++;
        }
        while (offset < end) {
            int next = offset + 1;
            byte lead = buffer.get(offset);
            if (lead >= 0) {
                resultArr[resultPos] = (char) lead;
                resultPos++;
                offset = next;
                // After one ASCII byte, the following ASCII run is consumed here without going
                // back through the lead-byte dispatch.
                while (offset < end) {
                    byte ascii = buffer.get(offset);
                    if (ascii < 0) {
                        break;
                    }
                    offset++;
                    resultArr[resultPos] = (char) ascii;
                    resultPos++;
                }
            } else if (lead < -32) {
                if (next >= end) {
                    throw InvalidDataException.invalidUtf8();
                }
                SharedUtils.decodeTwoBytes(lead, buffer.get(next), resultArr, resultPos);
                offset = next + 1;
                resultPos++;
            } else if (lead < -16) {
                if (next >= end - 1) {
                    throw InvalidDataException.invalidUtf8();
                }
                int third = next + 1;
                SharedUtils.decodeThreeBytes(lead, buffer.get(next), buffer.get(third), resultArr, resultPos);
                offset = third + 1;
                resultPos++;
            } else {
                if (next >= end - 2) {
                    throw InvalidDataException.invalidUtf8();
                }
                int third = next + 1;
                int fourth = third + 1;
                SharedUtils.decodeFourBytes(lead, buffer.get(next), buffer.get(third), buffer.get(fourth), resultArr, resultPos);
                // A four-byte sequence yields a surrogate pair.
                resultPos += 2;
                offset = fourth + 1;
            }
        }
        // Only the first resultPos chars are used, because multi-byte sequences leave the tail of
        // the array unfilled.
        return new String(resultArr, 0, resultPos);
    }
}
