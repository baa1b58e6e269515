package unnamed;

/** The extra run of a helper: its start follows the right ends of the widgets it refers to. */
public class HelperLayoutRun extends LayoutRun {
    public HelperLayoutRun(LayoutWidget widget) {
        super(widget);
    }

    @Override
    public void apply() {
        for (LayoutWidget reference : ((HelperWidget) widget).references) {
            LayoutNode referenceEnd = reference.horizontalRun.end;
            start.targets.add(referenceEnd);
            referenceEnd.dependencies.add(start);
        }
    }
}
