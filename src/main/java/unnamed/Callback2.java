/*
 * Listener for an asynchronous call, with one method for an I/O failure and one for a wrapped
 * response.
 */
package unnamed;

import java.io.IOException;

public interface Callback2 {
    void onFailure2(IOException e);
    void onResponse2(HttpResponse response);
}
