/*
 * Requests are registered with add and dropped with remove, and every access to the list is
 * synchronized on the manager.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The requests running for one screen, so they can be looked up or cancelled together.
 */
public class RequestManager {
    private final List<ApiRequest2<?, ?>> requests = new ArrayList<>();

    public synchronized void add(ApiRequest2<?, ?> request) {
        requests.add(request);
    }

    public synchronized void remove(ApiRequest2<?, ?> request) {
        requests.remove(request);
    }

    /**
     * Returns a new list, so callers may iterate it while requests are added or removed.
     */
    public synchronized <T> List<T> findApis(Class<T> clazz) {
        List<T> found = new ArrayList<>();
        for (ApiRequest2<?, ?> request : requests) {
            if (clazz.isInstance(request)) {
                found.add(clazz.cast(request));
            }
        }
        return found;
    }

    public void cancelAll() {
        List<ApiRequest2<?, ?>> running;
        // The list is copied and cleared under the lock and then cancelled outside it. This way a
        // cancel that calls remove does not change the list being walked, and cancel runs without
        // holding the lock.
        synchronized (this) {
            running = new ArrayList<>(requests);
            requests.clear();
        }
        for (ApiRequest2<?, ?> request : running) {
            request.cancel();
        }
    }
}
