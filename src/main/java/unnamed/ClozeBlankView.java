/*
 * Single-line view for one numbered blank of a cloze question, showing its 1-based number followed
 * by the current answer. Its look is picked from state in a fixed priority: disabled, then
 * answered (right or wrong), then empty, then filled (focused or not). Clicking focuses the blank
 * and posts "cloze.blank.selected" with its index to the hosting activity's delegate. The first
 * non-null bound posts "blank.bound.available" and shows the view. getContext() must be an
 * FbActivity, or these casts throw.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.activity.FbActivity;
import com.gaokao.shensoiagpwioqetwt.R;
import com.vallenix.android.common.theme.ThemePlugin;

public final class ClozeBlankView extends TextView implements Themable, QuestionItem2 {

    /**
     * Horizontal padding of 4dp on both sides; vertical padding is zero.
     */
    public static final int PADDING_PX = DimenUtils.dipToPx(4.0F);

    private Bounds bound;
    int index;
    private String value;

    /**
     * Only stored by setDisable; it takes effect at the next setTextValue3, setTextValue2, hide or
     * applyTheme.
     */
    private boolean disabled = false;
    /**
     * answered is set once by setTextValue2 and never cleared; after that reset no longer focuses
     * and hide leaves the result style alone.
     */
    private boolean answered, correct;
    /**
     * Chooses between the focused and plain input styles; set by reset and cleared by hide.
     */
    private boolean focused = false;

    public ClozeBlankView(Context context) {
        super(context);

        setSingleLine();
        // Long answers are cut with an ellipsis while unfocused; reset removes the ellipsis and
        // hide restores it.
        setEllipsize(TextUtils.TruncateAt.END);
        setGravity(Gravity.CENTER);
        setPadding(PADDING_PX, 0, PADDING_PX, 0);

        setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {

                // Focuses and restyles before the event is posted, so listeners see the blank
                // already in its focused state.
                reset();

                Bundle args = new Bundle();
                args.putInt("index", index);
                ((FbActivity) getContext()).getDelegate().a("cloze.blank.selected", args);
            }
        });
    }

    @Override
    public final void setTextSize2(float textSize) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    @Override
    public final void setTextValue3(String val) {
        value = val;

        // Disabled wins over content; a blank or whitespace-only value gets the blank style,
        // anything else the input style. answered is not touched here.
        if (disabled) {
            applyDisabledStyle();
        } else if (StringUtils.isBlank(value)) {
            applyBlankStyle();
        } else {
            applyInputStyle();
        }
    }

    @Override
    public final void setTextValue2(String val, boolean result) {
        // Marks the blank as answered so later reset and hide calls keep the result colours.
        answered = true;
        correct = result;
        value = val;

        if (disabled) {
            applyDisabledStyle();
        } else {
            applyResultStyle(correct);
        }
    }

    private void applyBlankStyle() {
        getThemePlugin().applyTextColor(this, R.color.text_answer_blank);
        setNumberedText(R.color.text_answer_blank);
        getThemePlugin().applyBackground((View) this, R.drawable.shape_blank_blank);
    }

    private void applyInputStyle() {
        if (focused) {
            getThemePlugin().applyTextColor(this, R.color.text_answer_input_focused);
            setNumberedText(R.color.text_answer_input_focused);
            getThemePlugin().applyBackground((View) this, R.drawable.shape_blank_input_focused);
        } else {
            getThemePlugin().applyTextColor(this, R.color.text_answer_input);
            setNumberedText(R.color.text_answer_input);
            getThemePlugin().applyBackground((View) this, R.drawable.shape_blank_input);
        }
    }

    /**
     * The answer text is coloured right or wrong, but the number prefix keeps the input colour.
     */
    private void applyResultStyle(boolean correct) {
        getThemePlugin().applyTextColor(this,
                correct ? R.color.text_answer_correct : R.color.text_answer_wrong);
        setNumberedText(R.color.text_answer_input);
        getThemePlugin().applyBackground((View) this, R.drawable.shape_blank_solution);
    }

    private void applyDisabledStyle() {
        // Nothing in this class calls setEnabled(true) again, so the view stays unclickable once
        // this style has been applied.
        setEnabled(false);
        getThemePlugin().applyTextColor(this, R.color.text_answer_disable);
        setNumberedText(R.color.text_answer_input);
        getThemePlugin().applyBackground((View) this, R.drawable.shape_blank_solution);
    }

    @Override
    public final Bounds getBound() {
        return bound;
    }

    @Override
    public final void setBound(Bounds bound) {
        // The event fires only on the null to non-null change, so setting a second bound does not
        // post it again.
        if (this.bound == null && bound != null) {
            Bundle args = new Bundle();
            args.putInt("index", index);
            ((FbActivity) getContext()).getDelegate().a("blank.bound.available", args);
        }
        this.bound = bound;

        // A null bound leaves visibility unchanged.
        if (this.bound != null) {
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final String getTextValue() {
        return this.value;
    }

    private void setTextValue(String val) {
        this.value = val;
    }

    private void setNumberedText(int resColor) {
        // Index 2 with value "apple" gives "3 apple", with only the characters of "3" coloured; a
        // blank value shows just "3".
        String label = String.valueOf(index + 1);
        String content = StringUtils.isBlank(value) ? label : label + " " + value;
        setText(SpannableUtils.colorTextWithTheme(getContext(), content, resColor, 0, label.length()));
    }

    @Override
    public final void reset() {
        setEllipsize(null);
        // Answered blanks keep their result style and only lose the ellipsis.
        if (!answered) {
            focused = true;
            applyInputStyle();
        }
    }

    @Override
    public final void hide() {
        setEllipsize(TextUtils.TruncateAt.END);
        if (disabled) {
            applyDisabledStyle();
        } else if (!answered) {
            focused = false;
            if (StringUtils.isBlank(value)) {
                applyBlankStyle();
            } else {
                applyInputStyle();
            }
        }
    }

    @Override
    public final void setQuestionIndex(int index) {
        this.index = index;
    }

    @Override
    public final int getQuestionIndex() {
        return index;
    }

    @Override
    public final void setShowIndex(boolean showIndex) {
    }

    @Override
    public final boolean isCorrect() {
        return true;
    }

    @Override
    public final void setDisable(boolean disable) {
        disabled = disable;
    }

    @Override
    public final void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    public final boolean isThemeEnabled() {
        return true;
    }

    @Override
    public final void applyTheme() {
        // Same priority as the setters, with answered checked after disabled, so a theme change
        // restores whichever style the current state calls for.
        if (disabled) {
            applyDisabledStyle();
        } else if (answered) {
            applyResultStyle(correct);
        } else if (StringUtils.isBlank(value)) {
            applyBlankStyle();
        } else {
            applyInputStyle();
        }
    }

    public final ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }
}
