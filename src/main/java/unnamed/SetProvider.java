package unnamed;

import java.util.Set;

/** Provides a set. */
public interface SetProvider extends ValueProvider {
    @Override
    Set get();
}
