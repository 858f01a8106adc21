/*
 * Base vertical layout for a question's answer options. The factory chooses a subclass by question
 * type. populate then rebuilds one OptionItem per option text, marking answers, user answers and
 * stored exclusions. Subclasses add per-item listeners through configureItem and format the text
 * through formatOption. The item tags carry option indexes, and getExcludes and getAutoExcludes
 * read those tags back. Persistence and auto-exclude requests go through ExerciseDataCache and the
 * attached SelectionHandler, which must be set before populate is used in editable mode.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.gaozhong.ui.UniUbbView;
import com.vallenix.android.gaozhong.ui.question.OptionItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class OptionGroupView2 extends FbLinearLayout implements SelectionListener {

  protected List<OptionItem> optionItems;
  protected long questionId;
  protected int groupId;

  protected boolean readOnly;
  /**
   * Set by SelectionHandler.attachTo.
   */
  protected SelectionHandler selectionHandler;

  public OptionGroupView2(Context context) {
    super(context);
  }

  /**
   * Checks run in order and the first match wins; a type that matches none of them returns null.
   */
  public static OptionGroupView2 create(Context context, int questionType) {
    if (QuestionTypes.isTypeFour(questionType)) {
      return new OptionGroupView(context);

    } else if (QuestionTypes.isTypeOneFourOrSix(questionType)) {
      return new SingleChoiceOptionView(context);

    } else if (QuestionTypes.isTypeTwo(questionType) || QuestionTypes.isTypeThree(questionType)) {
      return new MultiOptionGroupView(context);

    } else if (questionType == 5) {
      return new TrueOrFalseOptionView(context);
    }

    return null;
  }

  @Override
  protected final void initAttributes(Context context, LayoutInflater inflater,
      AttributeSet attrs) {
    super.initAttributes(context, inflater, attrs);
    setOrientation(LinearLayout.VERTICAL);
  }

  /**
   * 把ScrollView传给每个选项的UbbView
   */
  public void setScrollView(ScrollView scrollView) {
    // optionItems is null until populate runs, so this and the other loops over it need populate
    // first.
    for (OptionItem item : optionItems)
      item.getContentView().setScrollView(scrollView);
  }

  /**
   * Writes only when the readOnly field is true, and populate stores the inverse of its argument
   * there, so only groups populated as editable save their exclusions.
   */
  protected final void persistExcludes() {
    if (readOnly) {
      ExerciseDataCache.getInstance();
      ExerciseDataCache.saveExcludedAnswers(questionId, groupId, getExcludes());
    }
  }

  /**
   * 按选项文本和答案状态重建全部选项视图
   */
  public void populate(long questionId, int groupId, String[] options, int[] excludes, boolean readOnly, int[] userAnswers,
      boolean showAutoExcludes, int keypadGroupId) {
    this.removeAllViews();
    this.questionId = questionId;
    this.groupId = groupId;
    // The field holds the inverse of the argument; persistExcludes depends on this.
    this.readOnly = !readOnly;
    optionItems = new ArrayList<OptionItem>();
    // Arrays.equals compares length and order, so {1,2} matches {1,2} but not {2,1}.
    boolean sameAnswerAndExclude = userAnswers != null && Arrays.equals(userAnswers, excludes);
    Set<Integer> persistentExcludes = null;
    Set<Integer> autoExcludes = null;
    // Editable groups restore the exclusions saved earlier for this question and group.
    if (!readOnly) {
      ExerciseDataCache.getInstance();
      persistentExcludes = ExerciseDataCache.getExcludedAnswers(questionId, groupId);
      // 自动排除的答案
      if (showAutoExcludes) {
        ExerciseDataCache.getInstance();
        Map<Integer, Set<Integer>> map = ExerciseDataCache.getAutoExcludedAnswers(questionId, keypadGroupId);
        // Null when the map is missing or has no entry for this group id.
        autoExcludes = map == null || !map.containsKey(groupId) ? null : map.get(groupId);
        // With no stored auto exclusions, the handler is asked to produce them.
        if (autoExcludes == null)
          selectionHandler.notifyAutoExcludes();
      }
    }
    // 检查每个选项的文本是否只是它的选项标签
    boolean noAnswer = true;
    // noAnswer stays true only if every trimmed option equals its position label. For example,
    // options "A","B" match when the labels at 0 and 1 are "A" and "B". An empty array also leaves
    // it true.
    for (int i = 0; i < options.length; ++i) {
      String option = options[i].trim();
      if (!OptionLabels.getLabel(i).equals(option)) {
        noAnswer = false;
        break;
      }
    }
    for (int i = 0; i < options.length; ++i) {
      String text = formatOption(i, options[i].trim(), noAnswer);
      OptionItem item = new OptionItem(getContext());
      optionItems.add(item);

      LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

      // Runs before addView, so the tag and listeners are in place when the item joins the layout.
      configureItem(item, i, readOnly);
      addView(item, params);

      // In the read-only case, when sameAnswerAndExclude holds, this flag is replaced by false.
      boolean answer = ArrayUtils.contains(excludes, i);

      if (readOnly) {
        boolean userAnswer = ArrayUtils.contains(userAnswers, i);
        if (sameAnswerAndExclude) {
          item.setOption(getOptionType(), text, i, false, userAnswer);
        } else {
          item.setOption(getOptionType(), text, i, answer, userAnswer);
        }
      } else {
        // Checked here means the option was stored as excluded.
        boolean checked = persistentExcludes.contains(i);
        boolean autoChecked = autoExcludes != null && autoExcludes.contains(i);
        item.setOptionFull(getOptionType(), text, i, answer, checked, autoChecked);
      }
    }
  }

  /**
   * The tag stores the option index, which getExcludes and getAutoExcludes read back; overrides
   * must call super.
   */
  protected void configureItem(OptionItem item, int i, boolean readOnly) {
    item.setTag(Integer.valueOf(i));
  };

  protected abstract String formatOption(int i, String optionText, boolean noAnswer);

  protected abstract OptionItem.OptionType getOptionType();

  /**
   * Walks the children in layout order and collects the tag index of each excluded item. For
   * example, items 0..3 with 1 and 3 excluded give {1,3}.
   */
  protected int[] getExcludes() {
    List<Integer> excludes = new ArrayList<Integer>();
    for (int i = 0; i < this.getChildCount(); ++i) {
      View view = this.getChildAt(i);
      if (view instanceof OptionItem) {
        OptionItem optionItem = (OptionItem) view;
        if (optionItem.isExcluded()) {
          excludes.add((Integer) optionItem.getTag());
        }
      }
    }

    return AnswerDisplayUtil.toIntArray(CollectionUtils.toArray(excludes));
  }

  /**
   * Same walk as getExcludes, but collects auto-excluded items into an unordered set.
   */
  protected Set<Integer> getAutoExcludes() {
    Set<Integer> autoExcludes = new HashSet<Integer>();
    for (int i = 0; i < this.getChildCount(); ++i) {
      View view = this.getChildAt(i);
      if (view instanceof OptionItem) {
        OptionItem optionItem = (OptionItem) view;
        if (optionItem.isAutoExcluded()) {
          autoExcludes.add((Integer) optionItem.getTag());
        }
      }
    }
    return autoExcludes;
  }

  /**
   * Returns each option's content view in option order.
   */
  public List<UniUbbView> getUbbViews() {
    List<UniUbbView> ubbViews = new LinkedList<UniUbbView>();
    for (OptionItem item : optionItems) {
      ubbViews.add(item.getContentView());
    }
    return ubbViews;
  }

  /**
   * Always false, so touches go on to the option items rather than being taken by this layout.
   */
  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // 不拦截触摸事件
    return false;
  }

  @Override
  public final void onSelected(int size) {
    // Forwards the selected size to every option item.
    for (OptionItem item : optionItems)
      item.onSelected(size);
  }

}
