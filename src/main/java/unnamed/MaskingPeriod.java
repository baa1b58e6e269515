package unnamed;

/** A media period known by its id. */
public class MaskingPeriod implements MediaPeriodHandle {
    public final Object periodId;

    public MaskingPeriod(Object periodId) {
        this.periodId = periodId;
    }
}
