package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** Asks the cache service for the entry of a URL. */
public final class CacheRequestParcel implements Parcelable {
    public final String url;

    public CacheRequestParcel(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(url);
    }
}
