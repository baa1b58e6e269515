package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** Nullable parcelables in a parcel: a presence flag (0 or 1), then the object. */
public final class ParcelHelper {
    private ParcelHelper() {}

    public static void writeParcelable(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }

    public static Parcelable readParcelable(Parcel parcel, Parcelable.Creator creator) {
        return parcel.readInt() == 0 ? null : (Parcelable) creator.createFromParcel(parcel);
    }
}
