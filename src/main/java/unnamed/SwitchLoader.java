package unnamed;

import com.vallenix.android.common.exception.ApiException;

/**
 * Loads the switch settings of a phase (through LocalSwitchApi) for a listener that is told of
 * failures.
 */
final class SwitchLoader {

    interface Listener {
        /**
         * Gets the exception of a failed load.
         */
        void onError(ApiException error);
    }

    Listener listener;
}
