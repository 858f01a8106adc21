/*
 * Lock-screen list of answer options built on SingleChoiceOptionView; create is the only way to
 * build it. bindOptions rebuilds every row from the option texts and the chosen answer.
 */
package unnamed;

import android.content.Context;
import android.widget.LinearLayout;

import com.vallenix.android.gaozhong.data.question.ChoiceAnswer;
import com.vallenix.android.gaozhong.ui.UniUbbView;
import com.vallenix.android.gaozhong.ui.question.OptionItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class LockScreenOptionList extends SingleChoiceOptionView {

    private List<LockScreenOptionItem> optionViews;

    private LockScreenOptionList(Context context) {
        super(context);
    }

    /**
     * Each call drops the old rows. The inherited readOnly flag is always set true, and the
     * readonly argument only chooses setOption for a selected row when false and setOptionFull
     * otherwise. A null answer leaves every row unselected.
     */
    public final void bindOptions(String[] options, ChoiceAnswer answer, boolean readonly) {
        removeAllViews();
        this.optionViews = new ArrayList<LockScreenOptionItem>();
        this.readOnly = true;
        int[] selectedIndices = answer == null ? new int[0] : OptionLabels.toIndexes(answer.getChoice());
        // True when every option text is just its own label
        boolean isPureText = true;
        // The check stops at the first option whose trimmed text isn't exactly its label; any
        // extra text makes the flag false for all rows.
        int i = 0;
        while (true) {
            if (i >= options.length) {
                break;
            }
            String trimmed = options[i].trim();
            if (!OptionLabels.getLabel(i).equals(trimmed)) {
                isPureText = false;
                break;
            }
            i++;
        }
        for (int i2 = 0; i2 < options.length; i2++) {
            String content = formatOption(i2, options[i2].trim(), isPureText);
            LockScreenOptionItem optionItem = new LockScreenOptionItem(getContext());
            // The background and text color are set before the item is configured and added.
            optionItem.updateContentAlpha();
            this.optionViews.add(optionItem);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            configureItem(optionItem, i2, false);
            addView(optionItem, params);
            boolean selected = ArrayUtils.contains(selectedIndices, i2);
            if (selected && !readonly) {
                optionItem.setOption(getOptionType(), content, i2, selected, false);
            } else {
                optionItem.setOptionFull(getOptionType(), content, i2, selected, false, false);
            }
        }
    }

    public static LockScreenOptionList create(Context context) {
        return new LockScreenOptionList(context);
    }

    /**
     * Call only after bindOptions, since optionViews is null until then.
     */
    public final List<UniUbbView> getLockScreenUbbViews() {
        List<UniUbbView> views = new LinkedList<UniUbbView>();
        for (OptionItem item : optionViews) {
            views.add(item.getContentView());
        }
        return views;
    }
}
