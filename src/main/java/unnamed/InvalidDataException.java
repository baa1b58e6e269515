package unnamed;

import java.io.IOException;

/**
 * Thrown when encoded message data cannot be read.
 */
public class InvalidDataException extends IOException {
    public InvalidDataException(String message) {
        super(message);
    }

    public static InvalidDataException invalidUtf8() {
        return new InvalidDataException("Message data holds malformed UTF-8.");
    }
}
