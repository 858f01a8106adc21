/*
 * Full-screen editor for a composition answer, capped at 1000 words. onCreate decodes the "answer"
 * argument and loads its text from QuestionCache. onViewCreated wires the word counter, focus and
 * keyboard, and onActivityCreated fills the editor and starts the 10 s autosave. savedContent
 * holds the last persisted text and drives isContentChanged. saveComposition creates the text on
 * the server the first time and updates it later, then caches it and reports through
 * CompositionListener. On back, an empty editor resets the answer's text meta, a changed one is
 * saved before closing, and an unchanged one just closes.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.common.network.http.ILoadingDialog;
import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.common.ui.bar.TextBackBar;
import com.vallenix.android.common.util.WordUtils;
import com.vallenix.android.gaozhong.data.question.CompositionAnswer;
import com.vallenix.android.s.data.question.Text;
import com.vallenix.android.s.data.question.TextMeta;
import com.vallenix.android.s.ui.NoMenuEditText;
import com.gaokao.shensoiagpwioqetwt.R;

public class CompositionEditFragment extends PageBase {

    View rootView;

    @ViewId(R.id.title_bar)
    TextBackBar titleBar;

    @ViewId(R.id.edit_text)
    NoMenuEditText editText;

    @ViewId(R.id.text_text_count)
    private TextView textCountView;

    CompositionAnswer answer;

    Text text;

    private CreateTextApi saveTask;

    private UpdateTextApi updateTask;

    private CompositionListener listener;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Text last loaded or saved. It is compared with the editor content to decide whether autosave
     * or back has to save.
     */
    private String savedContent = "";

    /**
     * Caret position captured before each edit and restored when an edit is rejected for exceeding
     * the word limit.
     */
    int cursorPosition;

    /**
     * Last accepted editor text and its word count, used to undo an edit that pushes the count
     * past 1000.
     */
    private String currentContent;

    private int currentCount;

    /**
     * Built with the fragment, but first scheduled in onActivityCreated and stopped on back or in
     * onDestroy.
     */
    AutoSaveTimer autoSaveTimer = new AutoSaveTimer(this, (byte) 0);

    public static CompositionEditFragment newInstance(Bundle args) {
        CompositionEditFragment fragment = new CompositionEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Looks the fragment up by the simple-class-name tag that show commits it under. Does nothing
     * when no such fragment is found.
     */
    public static void attachListener(FragmentActivity activity, CompositionListener listener) {
        Fragment fragment = activity.getSupportFragmentManager()
                .findFragmentByTag(CompositionEditFragment.class.getSimpleName());
        if (fragment instanceof CompositionEditFragment) {
            ((CompositionEditFragment) fragment).setListener(listener);
        }
    }

    /**
     * Any failure decoding the argument or loading the text is only logged, leaving answer or text
     * null. The editor then starts empty, and the first save creates a new text.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            answer = JsonUtil
                    .fromJson2(getArguments().getString("answer"), CompositionAnswer.class);
            if (answer != null) {
                text = QuestionCache.getText(answer.getTextMeta().getTextId());
                if (text != null) {
                    savedContent = text.getContent();
                    currentContent = text.getContent();
                }
            }
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable(this, "", e);
        }
    }

    @Override
    protected final View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        rootView = layoutInflater.inflate(R.layout.fragment_composition_edit, viewGroup, false);
        return rootView;
    }

    @Override
    protected final void onViewCreated() {
        super.onViewCreated();

        titleBar.setDelegate(backListener);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence charSequence, int start, int count,
                                                int after) {
                // The caret is read before the change is applied, so it still points into the
                // previous text, which updateWordCount may restore.
                cursorPosition = editText.getSelectionEnd();
            }

            @Override
            public final void onTextChanged(CharSequence charSequence, int start, int before,
                                            int count) {
            }

            @Override
            public final void afterTextChanged(Editable editable) {
                updateWordCount();
            }
        });

        // After 200 ms the editor takes focus, the caret moves to the end of the text, and the
        // soft keyboard opens.
        editText.postDelayed(new Runnable() {
            @Override
            public final void run() {
                editText.requestFocus();
                editText.setSelection(editText.getText().length());
                toggleKeyboard(true);
            }
        }, 200);

        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public final void onGlobalLayout() {
                        // KeyboardUtils judges keyboard visibility from the gap between the
                        // window's root view height and this fragment's height. The title bar's
                        // right item shows only while the keyboard is judged visible.
                        boolean isShow = KeyboardUtils.isKeyboardVisible(rootView.getRootView()
                                .getHeight()
                                - rootView.getHeight());
                        titleBar.setRightVisibility(isShow ? View.VISIBLE : View.GONE);
                    }
                };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        registerBackHandler();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The editor is filled only when an answer exists and the saved text is non-empty.
        // updateWordCount then runs regardless, to set the baseline content and count used for
        // reverting.
        if (!(answer == null || TextUtils.isEmpty(savedContent))) {
            editText.setText(savedContent);
        }
        updateWordCount();
        AutoSaveTimer timer = autoSaveTimer;
        timer.handler.postDelayed(timer.checkRunnable, 10000);
    }

    @Override
    public void onDestroyView() {
        // The layout listener is removed and cleared, so it stops firing for this view and a
        // repeated call does nothing.
        if (rootView != null && layoutListener != null) {
            rootView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            layoutListener = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        autoSaveTimer.stop();
    }

    /**
     * Counts words with WordUtils.splitWords, treating blank text as 0, and records the result as
     * the accepted state.
     */
    final void updateWordCount() {
        String editedText = getEditedText();
        int words = StringUtils.isBlank(editedText) ? 0 : WordUtils.splitWords(editedText)
                .size();

        // Over the word limit: restore the previous text and caret position
        if (words > 1000) {
            // The setText below re-enters this method through the text watcher, whose
            // beforeTextChanged overwrites cursorPosition, so the caret is kept in a local and
            // restored. Example: at 1000 words, a pasted word makes 1001. The previous text comes
            // back, the nested pass counts 1000, and the caret returns to where it was before the
            // paste.
            int cursorPosition2 = cursorPosition;
            editText.setText(currentContent);
            cursorPosition = cursorPosition2;
            editText.setSelection(cursorPosition);
            words = currentCount;
        }

        // The label shows count over limit, e.g. "987/1000".
        textCountView.setText(String.format("%d/%d", words, 1000));
        currentContent = getEditedText();
        currentCount = words;
    }

    final void registerBackHandler() {
        // Every branch returns true, marking the back press as handled. Autosave stops first, so
        // no timed save follows the final one. When the content changed, the fragment is not
        // closed here. The save callback closes it on success, and on failure registers a new back
        // handler so a later back press can retry.
        lifecycle.addBackHandler(new Validatable2() {
            @Override
            public final boolean isValid() {
                autoSaveTimer.stop();
                toggleKeyboard(false);
                if (TextUtils.isEmpty(getEditedText())) {
                    if (answer == null) {
                        answer = new CompositionAnswer();
                    }
                    // An emptied editor clears the answer's text meta and reports it, creating an
                    // answer first if none was decoded.
                    answer.getTextMeta().reset();
                    notifyListener();
                } else if (isContentChanged()) {
                    saveComposition(true);
                    return true;
                }
                closeFragment();
                return true;
            }
        });
    }

    final String getEditedText() {
        return editText.getText().toString();
    }

    final boolean isContentChanged() {
        return !StringUtils.equalsNullSafe(savedContent, getEditedText());
    }

    private void toggleKeyboard(boolean isShow) {
        if (isShow) {
            KeyboardUtils.showKeyboard(getActivity(), editText);
        } else {
            KeyboardUtils.hideKeyboard(getActivity(), editText);
        }
    }

    /**
     * The removal is committed before the listener receives onClose.
     */
    final void closeFragment() {
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        if (listener != null) {
            listener.onClose();
        }
    }

    /**
     * savedContent is updated from the text only when a listener is set, so isContentChanged turns
     * false after a reported save. A null text yields the empty string.
     */
    final void notifyListener() {
        if (listener != null) {
            listener.onAnswerChanged(answer);
            savedContent = text != null ? text.getContent() : "";
        }
    }

    /**
     * The first save, while text is null, builds a new Text and sends CreateTextApi; later saves
     * reuse text and send UpdateTextApi. A pending task of the same kind is cancelled before the
     * new one starts. closeAfterSave, true from the back handler and false from autosave, decides
     * whether a PlainActivityFragment loading dialog is shown and whether the fragment closes on
     * success.
     */
    void saveComposition(final boolean closeAfterSave) {
        if (text == null) {
            text = new Text();
            text.setContent(getEditedText());

            if (saveTask != null) {
                saveTask.cancel();
                saveTask = null;
            }

            saveTask = new CreateTextApi(text) {
                @Override
                protected final void onSuccess(Object obj) {
                    // The returned TextMeta carries the text id. The answer is created if needed
                    // and linked to that meta, and the text gets the id before it is cached and
                    // the listener is told.
                    TextMeta textMeta = (TextMeta) obj;
                    super.onSuccess(textMeta);

                    if (textMeta != null) {
                        if (CompositionEditFragment.this.answer == null) {
                            CompositionEditFragment.this.answer = new CompositionAnswer();
                        }

                        CompositionEditFragment.this.answer.setTextMeta(textMeta);
                        CompositionEditFragment.this.text.setTextId(textMeta.getTextId());
                        QuestionCache.saveText(CompositionEditFragment.this.text);
                        notifyListener();
                    }

                    if (closeAfterSave) {
                        closeFragment();
                    }
                }

                @Override
                protected final Class<? extends ILoadingDialog> getLoadingDialogClass() {
                    return closeAfterSave ? (Class<? extends ILoadingDialog>) (Class) PlainActivityFragment.class : null;
                }

                @Override
                protected final void onFailed(ApiException apiException) {
                    super.onFailed(apiException);
                    // Resetting text to null makes the next save create the text again instead of
                    // sending an update for a text that has no id.
                    CompositionEditFragment.this.text = null;
                    if (closeAfterSave) {
                        registerBackHandler();
                    }
                }
            };
            saveTask.call((FbActivity) getActivity());
        } else {
            text.setContent(getEditedText());

            if (updateTask != null) {
                updateTask.cancel();
                updateTask = null;
            }

            updateTask = new UpdateTextApi(text) {
                @Override
                protected final void onSuccess(Object obj) {
                    super.onSuccess((Void) obj);
                    QuestionCache.saveText(CompositionEditFragment.this.text);
                    notifyListener();
                    if (closeAfterSave) {
                        closeFragment();
                    }
                }

                @Override
                protected final Class<? extends ILoadingDialog> getLoadingDialogClass() {
                    return closeAfterSave ? (Class<? extends ILoadingDialog>) (Class) PlainActivityFragment.class : null;
                }

                @Override
                protected final void onFailed(ApiException apiException) {
                    super.onFailed(apiException);
                    if (closeAfterSave) {
                        registerBackHandler();
                    }
                }
            };
            updateTask.call((FbActivity) getActivity());
        }
    }

    /**
     * Replaces the activity's content view with this fragment, animated bottom-up, under the tag
     * that attachListener searches for.
     */
    public final void show(FragmentActivity fragmentActivity) {
        fragmentActivity.getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.view_in_bottom_up, R.anim.view_out_top_down)
                .replace(android.R.id.content, this, CompositionEditFragment.class.getSimpleName())
                .commit();
    }

    public final void setListener(CompositionListener listener) {
        this.listener = listener;
    }

    /**
     * Title bar back action. It always hides the keyboard, but asks the activity to go back only
     * when the editor is empty; with text present, the tap only closes the keyboard.
     */
    private CheckableBaseAlt backListener = new CheckableBaseAlt() {
        @Override
        public final void bindCheckedView(CheckedTextView checkedTextView) {
            toggleKeyboard(false);
            if (TextUtils.isEmpty(getEditedText())) {
                getActivity().onBackPressed();
            }
        }
    };

    /**
     * After the theme colors are reapplied, the counter is recomputed, which also resets the
     * accepted content to the editor's current text.
     */
    @Override
    public final void applyTheme() {
        super.applyTheme();
        ThemePlugin.getInstance()
                .applyBackgroundVariant(rootView, R.color.bg_003);
        ThemePlugin.getInstance()
                .applyTextColor((TextView) editText, R.color.text_question);
        ThemePlugin.getInstance()
                .applyTextColor(textCountView, R.color.text_content);
        updateWordCount();
    }
}
