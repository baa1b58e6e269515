/*
 * Builds a new ContextualComponent on every get(), pairing the default background executor with
 * the Context taken from the injected provider.
 */
package unnamed;

import android.content.Context;

public final class ContextualProviderFactory implements ObjectFactory {
    public final ObjectProvider sharedProvider;
    public final ObjectProvider contextProvider;

    public ContextualProviderFactory(ObjectProvider contextProvider) {
        // Always set to SHARED whatever the caller passes; get() never reads it.
        this.sharedProvider = ProviderConstants.SHARED;
        this.contextProvider = contextProvider;
    }

    @Override
    public final Object get() {
        TaskExecutor executor = BackgroundExecutors.DEFAULT;
        ProvisionChecks.checkNotNull(executor);
        // Requires contextProvider to be a ContextProvider; any other provider fails with
        // ClassCastException.
        Context context = ((ContextProvider) this.contextProvider).getContext();
        return new ContextualComponent(executor, context);
    }
}
