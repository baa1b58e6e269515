package unnamed;

import android.view.View;

/**
 * A command run on a view (an accessibility action); reports whether it was handled.
 */
public interface ViewCommand {
    boolean perform(View view);
}
