/*
 * Supplies one of three objects from get(), chosen by providerKind and built anew on every call.
 * Kind 0 combines a listener set from provider with a config from secondaryProvider. Kind 1 pairs
 * an event source with ExecutorPool's default executor. Any other kind returns a one-element set
 * pairing a listener target with the secondary executor. The module constructor fixes the kind at
 * 2, so it always takes the last branch.
 */
package unnamed;

import java.util.Collections;
import java.util.Set;

public final class ListenerPairFactory implements ProviderFactory {
    public final int providerKind;
    public final Object secondaryProvider;
  public final ValueProvider provider;

  public ListenerPairFactory(ComponentModule module, ValueProvider provider) {
      this.providerKind = 2;
      this.secondaryProvider = module;
      this.provider = provider;
  }

  public ListenerPairFactory(ValueProvider provider, ValueProvider secondaryProvider, int providerKind) {
      this.providerKind = providerKind;
      this.provider = provider;
      this.secondaryProvider = secondaryProvider;
  }

  @Override
  public final Object get() {
      switch (providerKind) {
          case 0:
              {
                  Set listeners = ((SetProvider) provider).get();
                  // Kind 0 needs secondaryProvider to be a ConfigProvider, or this cast throws
                  // ClassCastException.
                  AdConfig config = ((ConfigProvider) secondaryProvider).provide();
                  return new ConfiguredListenerSet(listeners, config);
              }
          case 1:
              {
                  EventSource source = (EventSource) provider.get();
                  TaskExecutor executor = ExecutorPool.defaultExecutor;
                  ProvisionChecks.checkNotNull(executor);
                  return new ListenerExecutorPair(source, executor);
              }
          default:
              {
                  ListenerTarget target = (ListenerTarget) provider.get();
                  Set set = Collections.singleton(new ListenerExecutorPair(target, ExecutorPool.secondaryExecutor));
                  ProvisionChecks.checkNotNull(set);
                  return set;
              }
      }
  }
}
