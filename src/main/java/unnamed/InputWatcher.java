package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches an input of the code login page; once the text is cleared, the page's hint comes back.
 */
public class InputWatcher implements TextWatcher {

    private final CodeLoginFragment fragment;

    /**
     * The byte argument is ignored; only the fragment is kept.
     */
    public InputWatcher(CodeLoginFragment fragment, byte unused) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only a fully cleared text brings the hint back; other edits leave it as it is.
        if (s.length() == 0) {
            fragment.showRegisterHint();
        }
    }
}
