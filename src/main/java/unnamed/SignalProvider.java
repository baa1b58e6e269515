package unnamed;

public interface SignalProvider {
    SignalBundle getSignals() throws SignalException;
}
