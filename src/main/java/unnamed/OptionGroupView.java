/*
 * Single-choice option view that can lay options out two per row. populate rebuilds every
 * OptionItem, formats the labels, and either stacks items vertically or packs pairs into
 * horizontal rows. selectSingle and getExcludes walk the same structure and fall back to the
 * parent class in one-per-row mode. The static helpers decide whether options are short enough for
 * two per row and what a row's height is. setCanShowTwoOptionInOneLine has to be called before
 * populate, since the layout is fixed there.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.gaozhong.data.question.Accessory;
import com.vallenix.android.gaozhong.data.question.OptionAccessory;
import com.vallenix.android.gaozhong.data.question.Question;
import com.vallenix.android.gaozhong.data.question.RichOptionAccessory;
import com.vallenix.android.gaozhong.ui.question.OptionItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * 题目选项视图，可以把两个选项显示在一行
 */
public final class OptionGroupView extends SingleChoiceOptionView {
    private boolean twoOptionsInOneLine;

    public OptionGroupView(Context context) {
        super(context);
    }

    @Override
    public final void populate(long questionId, int groupId, String[] options,
                               int[] defaultOptions, boolean isEditable, int[] realAnswer, boolean isExclusive, int correctState) {
        removeAllViews();
        this.questionId = questionId;
        this.groupId = groupId;
        readOnly = !isEditable;
        optionItems = new ArrayList<>();
        // Arrays.equals is order-sensitive, so {0, 2} and {2, 0} do not match, and a null
        // realAnswer counts as no match.
        boolean isCorrectAnswer = realAnswer != null ? Arrays.equals(realAnswer, defaultOptions) : false;
        Set<Integer> autoExcludeOptions = null;
        // Cached excluded answers are read only in read-only mode, where they are shown as
        // excluded items.
        if (!isEditable) {
            autoExcludeOptions = ExerciseDataCache.getInstance().getExcludedAnswers(questionId, groupId);
        }
        // showLabels stays true only if every trimmed option equals OptionLabels.getLabel for its
        // index. One mismatch ends the check, and an empty array leaves it true.
        boolean showLabels = true;
        for (int i = 0; i < options.length; i++) {
            String option = options[i].trim();
            if (!OptionLabels.getLabel(i).equals(option)) {
                showLabels = false;
                break;
            }
        }
        for (int i = 0; i < options.length; i++) {
            // The caller's options array is overwritten with the formatted text.
            options[i] = formatOption(i, options[i].trim(), showLabels);
        }
        LinearLayout optionsLayout = new FbLinearLayout(getContext());
        optionsLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < options.length; i++) {
            OptionItem item = new OptionItem(getContext());
            optionItems.add(item);
            // Width 0 with weight 1 splits each row equally between its options.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
            configureItem(item, i, isEditable);
            if (!twoOptionsInOneLine) {
                addView(item, layoutParams);
            } else {
                optionsLayout.addView(item, param);
                // A row is closed after every odd index or after a final even one. With five
                // options the rows hold 0-1, 2-3 and 4 alone.
                if ((i % 2 == 0 && i == options.length - 1) || i % 2 != 0) {
                    addView(optionsLayout, layoutParams);
                    optionsLayout = new FbLinearLayout(getContext());
                    optionsLayout.setOrientation(LinearLayout.HORIZONTAL);
                }
            }
            boolean checked = ArrayUtils.contains(defaultOptions, i);
            if (isEditable) {
                boolean correctCheck = ArrayUtils.contains(realAnswer, i);
                // In editable mode, a default selection that exactly matches the real answer is
                // shown unchecked; otherwise the defaults are shown checked.
                if (isCorrectAnswer) {
                    item.setOption(getOptionType(), options[i], i, false, correctCheck);
                } else {
                    item.setOption(getOptionType(), options[i], i, checked, correctCheck);
                }
            } else {
                // autoExcludeOptions is set only when the view is not editable, which is exactly
                // this branch.
                boolean excluded = autoExcludeOptions.contains(i);
                item.setOptionFull(getOptionType(), options[i], i, checked, excluded, false);
            }
        }
    }

    @Override
    public final int[] selectSingle(OptionItem selectedOption) {
        int[] selectedIndexes;
        // In one-per-row mode the items are direct children, so the parent class handles them.
        if (!twoOptionsInOneLine) {
            selectedIndexes = super.selectSingle(selectedOption);
        } else {
            // Each row holds two options, so row i and column j map to option index i * 2 + j. For
            // example, the second item in the third row is index 5.
            int selectedIndex = -1;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof LinearLayout) {
                    LinearLayout linearLayout = (LinearLayout) child;
                    for (int j = 0; j < linearLayout.getChildCount(); j++) {
                        View available = linearLayout.getChildAt(j);
                        if (available instanceof OptionItem) {
                            OptionItem optionItem = (OptionItem) available;
                            // Every other checked option is unchecked and reported to
                            // selectionHandler, leaving at most the tapped one checked.
                            if (optionItem.isChecked()) {
                                if (optionItem == selectedOption) {
                                    selectedIndex = i * 2 + j;
                                } else {
                                    optionItem.setChecked(false);
                                    // This passes the index of the option being cleared.
                                    selectionHandler.deselectOption(i * 2 + j);
                                }
                            }
                        }
                    }
                }
            }
            // If the tapped option is not found checked, the result is empty.
            if (selectedIndex == -1) {
                selectedIndexes = new int[]{};
            } else {
                selectedIndexes = new int[]{selectedIndex};
            }
        }
        return selectedIndexes;
    }

    @Override
    protected final int[] getExcludes() {
        int[] ret;
        if (!twoOptionsInOneLine) {
            ret = super.getExcludes();
        } else {
            List<Integer> res = new ArrayList<>();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof LinearLayout) {
                    LinearLayout linearLayout = (LinearLayout) child;
                    for (int j = 0; j < linearLayout.getChildCount(); j++) {
                        View available = linearLayout.getChildAt(j);
                        if (available instanceof OptionItem) {
                            OptionItem optionItem = (OptionItem) available;
                            // Tags must hold Integer indexes; otherwise the cast fails.
                            if (optionItem.isExcluded()) {
                                res.add((Integer) optionItem.getTag());
                            }
                        }
                    }
                }
            }
            ret = AnswerDisplayUtil.toIntArray(CollectionUtils.toArray(res));
        }
        return ret;
    }

    /**
     * 设置是否开启两个选项显示在一行的功能。这个值需要在 {@link #populate} 之前设置才能生效。
     */
    public final void setCanShowTwoOptionInOneLine(boolean canShowTwoOptionInOneLine) {
        twoOptionsInOneLine = canShowTwoOptionInOneLine;
    }

    /**
     * 返回当前是否是开启了两个选项显示在一行的功能
     */
    public final boolean isTwoOptionsInOneLine() {
        return twoOptionsInOneLine;
    }

    /**
     * 返回当前题目是不是选项都是短选项
     */
    public static boolean isOptionsShort(Question question) {
        boolean isShort = true;
        Accessory[] accessories = AccessoryUtils.getAccessoriesForQuestion(question);
        if (!ArrayUtils.isEmpty(accessories)) {
            String[] options = null;
            // If several accessories carry options, the last one found wins.
            for (Accessory accessory : accessories) {
                if (accessory instanceof OptionAccessory) {
                    options = ((OptionAccessory) accessory).getOptions();
                } else if (accessory instanceof RichOptionAccessory) {
                    options = ((RichOptionAccessory) accessory).getOptions();
                }
            }
            // No accessories or no options counts as short.
            if (options != null) {
                boolean showLabels = true;
                for (int i = 0; i < options.length; i++) {
                    String option = options[i].trim();
                    if (!OptionLabels.getLabel(i).equals(option)) {
                        showLabels = false;
                        break;
                    }
                }
                for (int i = 0; i < options.length; i++) {
                    int width = OptionItem.measureItemWidth(i, options[i], showLabels);
                    // An option is too long when its measured width exceeds half the screen width,
                    // and one such option makes the whole question not short.
                    if (width > AppPreferences.getInstance().getScreenWidth() / 2) {
                        isShort = false;
                        break;
                    }
                }
            }
        }
        return isShort;
    }

    /**
     * 返回当前选项在传入展示状态下的每一行的高度
     */
    public static int getRowHeight(boolean twoOptionsInOneLine) {
        // With item height h, two options per row gives 2h and one per row gives 4h.
        int rowHeight = 2 * OptionItem.getItemHeight();
        if (!twoOptionsInOneLine) {
            rowHeight *= 2;
        }
        return rowHeight;
    }
}
