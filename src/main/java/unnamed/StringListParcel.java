package unnamed;

import java.util.ArrayList;

/** A string list and a string read by {@link StringListParcelCreator}. */
public final class StringListParcel {
    public final ArrayList<String> strings;
    public final String value;

    public StringListParcel(ArrayList<String> strings, String value) {
        this.strings = strings;
        this.value = value;
    }
}
