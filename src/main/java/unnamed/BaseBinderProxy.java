package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of a remote interface: writes requests behind the interface token and sends them
 * through the binder.
 */
public abstract class BaseBinderProxy {
    private final IBinder binder;
    private final String descriptor;

    protected BaseBinderProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    /** A new request parcel that starts with the interface token. */
    protected final Parcel obtainRequestParcel() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /**
     * Sends {@code data} (recycled here) with the transaction {@code code}; returns the reply past
     * its exception header. An exception written by the remote side is thrown here.
     */
    protected final Parcel transactAndReadReply(int code, Parcel data) {
        Parcel reply = Parcel.obtain();
        try {
            binder.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RemoteException e) {
            reply.recycle();
            throw e.rethrowAsRuntimeException();
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }
}
