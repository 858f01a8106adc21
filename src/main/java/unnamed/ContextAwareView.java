package unnamed;

import android.content.Context;
import android.view.View;

/**
 * A view made for a given context.
 */
public class ContextAwareView extends View {
    /**
     * This constructor is for code only; inflating from XML needs the attribute constructor.
     */
    public ContextAwareView(Context context) {
        super(context);
    }
}
