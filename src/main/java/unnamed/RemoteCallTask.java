/*
 * Runs a callback only while the owner holds a remote interface; a RemoteException from the
 * callback is logged as a warning instead of propagating.
 */
package unnamed;

import android.os.RemoteException;

public final class RemoteCallTask extends RemoteTask {
  public final RemoteCallOwner owner;
  public final RemoteCallback callback;

  @Override
  public final void runRemoteCall() {
    if (this.owner.remoteInterface != null) {
      try {
        this.callback.invoke();
      }
      catch (RemoteException e) {
        Logs.warn("#007 Could not call remote method.", e);
      }
    }
  }

  public RemoteCallTask(RemoteCallOwner owner, RemoteCallback callback) {
    this.owner = owner;
    this.callback = callback;
  }
}
