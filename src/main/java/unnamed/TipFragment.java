/*
 * Base for dismissible tip pages. The view returned by refreshTheme triggers a back press when
 * tapped, and back presses pass through a handler that asks the listener whether the tip may
 * close. The listener must be set before the fragment attaches, because onAttach calls onShow on
 * it without a null check.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public abstract class TipFragment extends PageBase {
    protected TipListener listener;

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        refreshTheme().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                getFbActivity().onBackPressed();
            }
        });
        // Back is handled by asking the listener; it must be non-null here too.
        pageContext.addBackPressedHandler(new Validatable2() {
            @Override
            public final boolean isValid() {
                return listener.canDismiss();
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener.onShow();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        TipListener tipListener = this.listener;
    }

    public final void setListener(TipListener tipListener) {
        this.listener = tipListener;
    }

    protected abstract View refreshTheme();
}
