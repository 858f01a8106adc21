/*
 * Shows one fill-in blank as an index label next to a single-line EditText, and switches it
 * between empty, input, graded and disabled looks. Answers the user may still change arrive
 * through setTextValue3, while graded results arrive through setTextValue2, which ends editing for
 * good. Edit mode is entered through reset, called on focus gain or from requestFocus, and left
 * through hide, which runs after focus loss. The helper listeners and runnables reach back into
 * editText, showIndex and enterPending. Widths depend on the bound set during layout, so the look
 * is reapplied once a bound arrives.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.common.ui.container.FbLinearLayout;

import java.lang.reflect.Field;

public final class BlankView extends FbLinearLayout implements QuestionItem2 {
    /**
     * Base horizontal padding, also used in BlankBlock's width formula.
     */
    public static final int PADDING = DimenUtils.dipToPx(4.0F);
    /**
     * When true, the label's width is reserved out of the edit area. isCorrect reports this flag,
     * and EnterKeyListener ignores Enter while it is set.
     */
    boolean showIndex = false;
    /**
     * Set by enableEnterKey; EnterKeyListener reacts to Enter only when this is true.
     */
    boolean enterPending;
    EditText editText;
    private TextView indexView;
    private Bounds bound;
    /**
     * Turns true on the first non-null bound; applyTheme does nothing before then.
     */
    private boolean boundReady = false;
    private int questionIndex;
    private boolean disabled = false;
    /**
     * Set by setTextValue2 and never cleared, after which isEditable is false and reset and hide
     * do nothing.
     */
    private boolean filled;
    /**
     * Key listener held back while not editing: removing it from editText blocks typing, and reset
     * puts it back.
     */
    private KeyListener savedKeyListener;
    private boolean correct;
    /**
     * True between reset and hide; while it is set, an empty blank keeps the input look instead of
     * the empty one.
     */
    private boolean editing = false;

    public BlankView(Context context) {
        super(context);
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater, AttributeSet attributeSet) {
        super.initAttributes(context, inflater, attributeSet);
        // Inflation must come before the lookups. The EditText then loses its background and gets
        // right padding of twice PADDING.
        inflater.inflate(LayoutIds.view_blank_text, this);
        this.indexView = (TextView) findViewById(ViewIds2.text_index);
        this.indexView.setSingleLine();
        this.indexView.setGravity(Gravity.CENTER);
        this.indexView.setPadding(PADDING, 0, 0, 0);
        this.editText = (EditText) findViewById(ViewIds2.edit_blank);
        this.editText.setSingleLine();
        this.editText.setEllipsize(TextUtils.TruncateAt.END);
        this.editText.setBackgroundResource(0);
        this.editText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        this.editText.setPadding(0, 0, PADDING * 2, 0);
    }

    @Override
    public final void setTextSize2(float textSize) {
        // Sizes are applied in raw pixels, matching the paint text size that BlankBlock passes in.
        this.editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        this.indexView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    @Override
    public final boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // An editable blank enters edit mode. Otherwise the question index is bundled under
        // "index" and handed to the activity delegate. True is returned in both cases.
        if (isEditable()) {
            reset();
        } else {
            Bundle args = new Bundle();
            args.putInt("index", questionIndex);
            ((FbActivity) getContext()).getDelegate().a("blank.filling.selected", args);
        }
        return true;
    }

    @Override
    public final void setTextValue3(String value) {
        this.editText.setText(value);
        // A disabled blank returns here, before the listeners are installed.
        if (this.disabled) {
            applyDisabledTheme();
            return;
        }
        // Blank text shows the empty look unless the user is mid-edit.
        if (StringUtils.isBlank(value) && !editing) {
            applyEmptyTheme();
        } else {
            applyInputTheme();
        }

        // Only a non-null listener is saved, so a call made while typing is blocked does not
        // overwrite the stored listener with null.
        if (this.editText.getKeyListener() != null) {
            this.savedKeyListener = this.editText.getKeyListener();
        }
        if (!editing) {
            this.editText.setKeyListener(null);
        }
        // Each call installs fresh Enter and focus listeners, replacing the earlier ones.
        this.editText.setOnKeyListener(new EnterKeyListener(this));
        this.editText.setOnFocusChangeListener(new FocusListener(this));
    }

    @Override
    public final void setTextValue2(String text, boolean correct) {
        this.filled = true;
        this.correct = correct;
        this.editText.setText(text);
        if (this.disabled) {
            applyDisabledTheme();
        } else {
            applyResultTheme(correct);
        }
        // Typing is blocked whichever look was applied.
        this.editText.setKeyListener(null);
    }

    private void applyEmptyTheme() {
        getThemePlugin().applyTextColor(indexView, ColorRes.text_answer_blank);
        getThemePlugin().applyTextColor(editText, ColorRes.text_answer_blank);
        // The empty look collapses the edit area to 1 px wide, leaving the label and the
        // background.
        updateWidth(false);
        getThemePlugin().applyBackground(this, DrawableRes.shape_blank_blank);
    }

    private void applyInputTheme() {
        getThemePlugin().applyTextColor(indexView, ColorRes.text_answer_input);
        getThemePlugin().applyTextColor(editText, ColorRes.text_answer_input);
        updateWidth(true);
        getThemePlugin().applyBackground(this, DrawableRes.shape_blank_input);
        // Points TextView's private cursor drawable field at the themed cursor by reflection; any
        // failure is ignored and the default cursor stays.
        try {
            Class<TextView> cls = TextView.class;
            Field field = cls.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            field.set(editText, ThemeUtils.getDrawableId(getContext(), DrawableRes.shape_blank_text_cursor));
        } catch (Exception e) {
            // do nothing
        }
    }

    private void applyResultTheme(boolean isCorrect) {
        editText.setEnabled(false);
        getThemePlugin().applyTextColor(indexView, ColorRes.text_answer_input);
        getThemePlugin().applyTextColor(editText, isCorrect ? ColorRes.text_answer_correct : ColorRes.text_answer_wrong);
        // The edit area keeps its full width only when there is text to show.
        updateWidth(!getTextValue().isEmpty());
        getThemePlugin().applyBackground(this, DrawableRes.shape_blank_solution);
    }

    private void applyDisabledTheme() {
        editText.setEnabled(false);
        getThemePlugin().applyTextColor(indexView, ColorRes.text_answer_input);
        getThemePlugin().applyTextColor(editText, ColorRes.text_answer_disable);
        updateWidth(!getTextValue().isEmpty());
        getThemePlugin().applyBackground(this, DrawableRes.shape_blank_solution);
    }

    /**
     * Nothing happens until a bound is set. Otherwise the edit area is 1 px wide when edit is
     * false, or the bound width less the label. E.g. question index 9 shows "10", so len is 3, and
     * at 40 px text the area loses 3 * 40 / 2 + 2 * PADDING = 60 + 2 * PADDING.
     */
    private void updateWidth(boolean edit) {
        if (bound != null) {
            int editWidth = 1;
            if (edit) {
                editWidth = (int) bound.width;
                if (showIndex) {
                    int len = String.valueOf(questionIndex + 1).length() + 1;
                    editWidth = (int) (editWidth - (len * indexView.getPaint().getTextSize() / 2 + 2 * PADDING));
                }
            }
            // The height always follows the bound.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(editWidth, (int) bound.height);
            editText.setLayoutParams(lp);
        }
    }

    private boolean isEditable() {
        return !filled && !disabled;
    }

    @Override
    public final Bounds getBound() {
        return bound;
    }

    @Override
    public final void setBound(Bounds bounds) {
        // Each time a non-null bound replaces a null one, the index is bundled and handed to the
        // delegate under "blank.bound.available".
        if (this.bound == null && bounds != null) {
            Bundle param = new Bundle();
            param.putInt("index", questionIndex);
            ((FbActivity) getContext()).getDelegate().a("blank.bound.available", param);
        }
        this.bound = bounds;
        // A null bound is stored with no other effect.
        if (this.bound != null) {
            setVisibility(View.VISIBLE);
            if (!boundReady) {
                boundReady = true;
            }
            // The look is reapplied on editText's message queue after this call returns, so the
            // widths use the new bound.
            editText.post(new BoundRunnable(this));
        }
    }

    @Override
    public final String getTextValue() {
        return editText.getText().toString();
    }

    @Override
    public final void reset() {
        // Enters edit mode: typing is restored and ellipsizing is dropped so the whole text is
        // visible. The blank then takes focus, and a posted step places the cursor and shows the
        // keyboard.
        if (isEditable()) {
            editing = true;
            applyInputTheme();
            editText.setEllipsize(null);
            if (savedKeyListener != null) {
                editText.setKeyListener(savedKeyListener);
            }
            editText.requestFocus();
            editText.post(new EditStartRunnable(this));
        }
    }

    @Override
    public final void hide() {
        // Leaves edit mode: the text is trimmed and written back, typing is blocked, and long text
        // is ellipsized again.
        if (isEditable()) {
            editing = false;
            String text = editText.getText().toString().trim();
            editText.setText(text);
            editText.setKeyListener(null);
            editText.setEllipsize(TextUtils.TruncateAt.END);
            if (StringUtils.isBlank(text)) {
                applyEmptyTheme();
            } else {
                applyInputTheme();
            }
        }
    }

    @Override
    public final void setQuestionIndex(int questionIndex) {
        this.questionIndex = questionIndex;
        // The label is one-based: index 0 shows "1".
        indexView.setText(String.valueOf(questionIndex + 1));
    }

    @Override
    public final int getQuestionIndex() {
        return questionIndex;
    }

    @Override
    public final void setShowIndex(boolean showIndex) {
        this.showIndex = showIndex;
    }

    @Override
    public final boolean isCorrect() {
        // Returns showIndex; BlankBlock uses this to decide whether the label width is added.
        return showIndex;
    }

    @Override
    public final void setDisable(boolean disable) {
        this.disabled = disable;
    }

    public final EditText getBlankText() {
        return editText;
    }

    public final void enableEnterKey() {
        enterPending = true;
    }

    @Override
    public final boolean isThemeEnabled() {
        return true;
    }

    @Override
    public final void applyTheme() {
        // The order of checks is disabled, then graded, then empty and not editing, then input,
        // the same choices setTextValue3 and setTextValue2 make.
        if (boundReady) {
            if (disabled) {
                applyDisabledTheme();
            } else if (filled) {
                applyResultTheme(correct);
            } else if (StringUtils.isBlank(editText.getText().toString().trim()) && !editing) {
                applyEmptyTheme();
            } else {
                applyInputTheme();
            }
        }
    }

    @Override
    public final ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }
}
