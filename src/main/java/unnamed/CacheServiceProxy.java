/*
 * Client-side binder proxy for the remote ICacheService interface. Each call writes a
 * CacheRequestParcel into a fresh request parcel and runs a transaction identified by a code. It
 * then reads a CacheEntryParcel back from the reply and recycles the reply.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;

public final class CacheServiceProxy extends BaseBinderProxy {
    public CacheServiceProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.internal.cache.ICacheService");
    }

    public final CacheEntryParcel getCacheEntry(CacheRequestParcel request) {
        Parcel data = obtainRequestParcel();
        ParcelHelper.writeParcelable(data, request);
        // Transaction code 2 selects the remote get operation; putCacheEntry is identical apart
        // from using code 1.
        Parcel reply = transactAndReadReply(2, data);
        CacheEntryParcel entry = (CacheEntryParcel) ParcelHelper.readParcelable(reply, CacheEntryParcel.CREATOR);
        // The entry is fully read out before the reply parcel is recycled, so the returned object
        // does not depend on the reply.
        reply.recycle();
        return entry;
    }

    public final CacheEntryParcel putCacheEntry(CacheRequestParcel request) {
        Parcel data = obtainRequestParcel();
        ParcelHelper.writeParcelable(data, request);
        Parcel reply = transactAndReadReply(1, data);
        CacheEntryParcel entry = (CacheEntryParcel) ParcelHelper.readParcelable(reply, CacheEntryParcel.CREATOR);
        reply.recycle();
        return entry;
    }
}
