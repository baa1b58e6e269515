/*
 * Builds a new object on each get(), chosen by providerKind. Kinds 0 and 1 wrap the provider's set
 * in an event or a callback listener group, and any other kind builds a timed component from a
 * time source.
 */
package unnamed;

public final class ListenerSetFactory implements ProviderFactory {
    public final int providerKind;
    public final ValueProvider provider;

    public ListenerSetFactory(ValueProvider provider, int providerKind) {
        this.providerKind = providerKind;
        this.provider = provider;
    }

  @Override
  public final Object get() {
      switch (this.providerKind) {
          case 0:
              return new EventListenerGroup(((SetProvider) this.provider).get());
          case 1:
              return new CallbackListenerGroup(((SetProvider) this.provider).get());
          default:
              TimeSource timeSource = (TimeSource) this.provider.get();
              return new TimedComponent(timeSource);
      }
  }
}
