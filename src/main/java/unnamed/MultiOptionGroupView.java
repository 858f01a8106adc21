/*
 * Multiple-choice option group built on OptionGroupView2. configureItem disables items when
 * read-only. Otherwise it listens to each item, so every check change sends the full current
 * selection to selectionHandler, and every exclusion change persists the excludes and updates the
 * lock state. Option text is normalized through AnswerDisplayUtil.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.vallenix.android.gaozhong.ui.question.OptionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选题选项视图
 */
public final class MultiOptionGroupView extends OptionGroupView2 {
    public MultiOptionGroupView(Context context) {
        super(context);
    }

    @Override
    protected final void configureItem(final OptionItem item, int index, boolean readOnly) {
        super.configureItem(item, index, readOnly);
        if (readOnly) {
            item.setEnabled(false);
        } else {
            item.setOnCheckStateChangeListener(new OptionStateListener() {
                @Override
                public final void onChecked() {
                }

                @Override
                public final void onUnchecked() {
                }

                @Override
                public final void onCheckedChanged(boolean checked) {
                    // The selection is rebuilt from the children on each change rather than
                    // tracked step by step, so the handler always receives the complete set.
                    selectionHandler.setSelectedOptions(getAnswersAndAdjustStatus());
                }

                @Override
                public final void onExcludedChanged(boolean excluded) {
                    persistExcludes();
                    selectionHandler.setLocked(excluded);
                }

                @Override
                public final void onCleared() {

                }
            });
        }
    }


    @Override
    protected final String formatOption(int i, String option, boolean showLabels) {
        return AnswerDisplayUtil.normalizeAnswerText(i, option, showLabels);
    }

    protected final int[] getAnswersAndAdjustStatus() {
        int[] result;
        List<Integer> selectedIndexList = new ArrayList<>();
        // Only direct children are scanned, in child order, and each checked item's tag must hold
        // its Integer index. For example, checked items tagged 0 and 2 give {0, 2}.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof OptionItem) {
                OptionItem item = (OptionItem) child;
                if (item.isChecked()) {
                    selectedIndexList.add((Integer) item.getTag());
                }
            }
        }
        result = AnswerDisplayUtil.toIntArray(CollectionUtils.toArray(selectedIndexList));
        return result;
    }

    @Override
    protected final OptionItem.OptionType getOptionType() {
        return OptionItem.OptionType.MULTI;
    }
}
