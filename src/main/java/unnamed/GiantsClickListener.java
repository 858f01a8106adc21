package unnamed;

import android.view.View;

/**
 * Click on the giants entry: passes it to the entry's delegate.
 */
public final class GiantsClickListener implements View.OnClickListener {
    final GiantsView view;

    public GiantsClickListener(GiantsView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // The delegate is read at tap time; taps before one is set are ignored.
        if (view.delegate != null) {
            view.delegate.onGiantsClick();
        }
    }
}
