/*
 * Carries one byte array across a binder. writeToParcel and CREATOR must write and read that
 * single field in the same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** The cached content the cache service answers with. */
public final class CacheEntryParcel implements Parcelable {
    public static final Creator<CacheEntryParcel> CREATOR = new Creator<CacheEntryParcel>() {
        @Override
        public CacheEntryParcel createFromParcel(Parcel parcel) {
            // Rebuilds the entry from the byte array that writeToParcel wrote.
            return new CacheEntryParcel(parcel.createByteArray());
        }

        @Override
        public CacheEntryParcel[] newArray(int size) {
            return new CacheEntryParcel[size];
        }
    };

    public final byte[] data;

    public CacheEntryParcel(byte[] data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeByteArray(data);
    }
}
