package unnamed;

import java.util.Set;

public final class ListenerSetFactory implements ProviderFactory {
    public final int providerKind;
    public final ValueProvider provider;

    public ListenerSetFactory(ValueProvider provider, int providerKind) {
        this.providerKind = providerKind;
        this.provider = provider;
    }

  @Override
  public final Object get() {
      SetProvider setProvider;
      Set listeners;
      // Kinds 0 and 1 need a SetProvider; any other kind reads a TimeSource from the provider.
      // Each call builds a new object.
      switch (this.providerKind) {
          case 0:
              setProvider = (SetProvider) this.provider;
              listeners = setProvider.get();
              return new EventListenerGroup(listeners);
          case 1:
              setProvider = (SetProvider) this.provider;
              listeners = setProvider.get();
              return new CallbackListenerGroup(listeners);
          default:
              TimeSource timeSource = (TimeSource) this.provider.get();
              return new TimedComponent(timeSource);
      }
  }
}
