/*
 * An ActionEvent with action "post.render" that carries an "array_index" int extra; the Intent
 * form wraps a received event.
 */
package unnamed;

import android.content.Intent;

public final class RenderPostMessage extends ActionEvent {
    public RenderPostMessage(Intent intent) {
        super(intent);
    }

    public RenderPostMessage(int index) {
        super("post.render");
        getIntent().putExtra("array_index", index);
    }
}
