package unnamed;

import java.util.ArrayList;

/** A widget that refers to other widgets, e.g. a barrier that follows their ends. */
public class HelperWidget extends LayoutWidget {
    public final ArrayList<LayoutWidget> references = new ArrayList<>();
}
