package unnamed;

/**
 * Stand-in for the app's string decoder. The code hides its own strings behind {@code decode(id)};
 * they stay hidden: this returns a marker built from the id alone and holds no text. What needs a
 * real hidden string (an HTTP method, a charset, the built-in URL template) therefore fails.
 */
public final class StringDecoder {
    public static String decode(long id) {
        return "s" + id;
    }
}
