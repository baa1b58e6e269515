package unnamed;

import android.os.IInterface;

/** Holds the remote interface that calls go to; null while none is connected. */
public class RemoteCallOwner {
    public IInterface remoteInterface;
}
