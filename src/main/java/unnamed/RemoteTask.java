package unnamed;

/** A call to a remote interface. */
public abstract class RemoteTask {
    public abstract void runRemoteCall();
}
