package unnamed;

/**
 * The extra run of a helper: its start follows the right ends of the widgets it refers to, and the
 * helper's own horizontal run follows its start.
 */
public class HelperLayoutRun extends LayoutRun {
    public HelperLayoutRun(LayoutWidget widget) {
        super(widget);
    }

    @Override
    public void clear() {
        super.clear();
        widget.horizontalRun.clear();
    }

    @Override
    public void apply() {
        for (LayoutWidget reference : ((HelperWidget) widget).references) {
            LayoutNode referenceEnd = reference.horizontalRun.end;
            start.targets.add(referenceEnd);
            referenceEnd.dependencies.add(start);
        }
        follow(widget.horizontalRun);
    }
}
