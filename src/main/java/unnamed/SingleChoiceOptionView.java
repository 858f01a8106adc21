/*
 * Single-choice option group. In editable mode, each item gets a listener that keeps at most one
 * option checked and reports checks, unchecks, exclusions and clears to the SelectionHandler.
 * Read-only items are just disabled.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.vallenix.android.gaozhong.ui.question.OptionItem;

import java.util.Set;

// 单选：同一时间最多只有一个选项被选中
public class SingleChoiceOptionView extends OptionGroupView2 {

    public SingleChoiceOptionView(Context context) {
        super(context);
    }

    @Override
    protected final void configureItem(final OptionItem item, int i, boolean readOnly) {
        super.configureItem(item, i, readOnly);
        // This readOnly is populate's original argument, not the inverted field.
        if (readOnly) {
            item.setEnabled(false);
        } else {
            item.setOnCheckStateChangeListener(new OptionStateListener() {

                @Override
                public final void onCheckedChanged(boolean checked) {
                    // A check clears any other checked item and reports just this item's index.
                    if (checked) {
                        int[] userAnswers =
                                selectSingle(item);
                        selectionHandler.setSelectedOptions(userAnswers);
                    } else {
                        // An uncheck reports an empty selection.
                        selectionHandler.setSelectedOptions(new int[0]);

                    }
                }

                @Override
                public final void onExcludedChanged(boolean excluded) {
                    // Saves the new exclusion set, then locks or unlocks selection to match.
                    persistExcludes();
                    selectionHandler.setLocked(excluded);
                }

                @Override
                public final void onChecked() {
                    // Passes the set of currently auto-excluded options to the handler.
                    Set<Integer> autoExcludes = getAutoExcludes();
                    selectionHandler.selectOptions(autoExcludes);
                }

                @Override
                public final void onUnchecked() {
                    // Reports the first index returned by selectSingle for this item.
                    int[] userAnswers = selectSingle(item);
                    selectionHandler.selectOption(userAnswers[0]);
                }

                @Override
                public final void onCleared() {
                    // Finds this item's child index, or -1 if it is not a child, and reports it as
                    // deselected.
                    int index = -1;
                    for (int i = 0; i < getChildCount(); ++i) {
                        View view = getChildAt(i);
                        if (!(view instanceof OptionItem))
                            continue;
                        OptionItem clickItem = (OptionItem) view;
                        if (clickItem == item)
                            index = i;
                    }
                    selectionHandler.deselectOption(index);
                }

            });
        }
    }

    @Override
    protected OptionItem.OptionType getOptionType() {
        return OptionItem.OptionType.SINGLE;
    }

    /**
     * Keeps only clickItem checked. Example: items 0..3 with 0 and 2 checked, clicking 2 unchecks
     * 0, calls deselectOption(0) and returns {2}. If clickItem is not checked, other checked items
     * are still cleared and an empty array is returned.
     */
    public int[] selectSingle(OptionItem clickItem) {
        int index = -1;
        for (int i = 0; i < getChildCount(); ++i) {
            View view = getChildAt(i);
            if (!(view instanceof OptionItem))
                continue;
            OptionItem item = (OptionItem) view;
            if (item.isChecked()) {
                if (item == clickItem)
                    index = i;
                else {
                    item.setChecked(false);
                    selectionHandler.deselectOption(i);
                }
            }
        }
        return index == -1 ? new int[0] : new int[] { index };
    }

    @Override
    protected String formatOption(int i, String optionText, boolean noAnswer) {
        return AnswerDisplayUtil.normalizeAnswerText(i, optionText, noAnswer);
    }

}
