package unnamed;

import java.util.ArrayList;

/** A widget that lays out child widgets. */
public class LayoutWidgetContainer extends LayoutWidget {
    public final ArrayList<LayoutWidget> children = new ArrayList<>();
}
