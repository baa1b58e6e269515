package unnamed;

import android.content.Context;

/** Provides the context. */
public interface ContextProvider extends ObjectProvider {
    Context getContext();
}
