package unnamed;

import android.os.RemoteException;

/** The remote call a {@link RemoteCallTask} makes. */
public interface RemoteCallback {
    void invoke() throws RemoteException;
}
