/*
 * Shows one marked note question: the question's meta and thumbnail text, with the user's note
 * rendered in the note container. A tap on the question area opens the note detail screen. The
 * question and its marked item come from the provider given to setItemProvider, which
 * renderQuestion, getQuestion and the index callbacks use without a null check. Broadcasts for
 * text size and note updates resize or re-bind the note view built during rendering.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.gaozhong.data.question.Question;
import com.vallenix.android.gaozhong.data.question.solution.QuestionWithSolution;
import com.vallenix.android.gaozhong.ui.question.QuestionPanel;
import com.vallenix.android.gaozhong.ui.question.UniUbbScrollView;
import com.vallenix.android.s.data.frog.SubjectFrogData;
import com.vallenix.android.s.markedquestion.browse.NoteDetailBrowseActivity;
import com.vallenix.android.s.markedquestion.data.NoteItem;
import com.vallenix.android.s.markedquestion.ui.MarkedQuestionPanel;
import com.vallenix.android.s.markedquestion.ui.QuestionMetaView;
import com.vallenix.android.s.markedquestion.ui.ThumbnailUbbView;
import com.gaokao.shensoiagpwioqetwt.R;

public final class MarkedQuestionNoteFragment extends BaseQuestionFragment {
  private SolutionNoteView noteView;

  /**
   * Package-private and null until setItemProvider is called.
   */
  MarkedQuestionItemProvider itemProvider;

  @Override
  protected void renderQuestion(Question question, long exerciseId) {
    final QuestionWithSolution solution = (QuestionWithSolution) question;
    // arrayIndex selects both the solution and the marked item whose meta is filled in.
    MarkedQuestionPanel.fillMeta(metaView, timeView, solution,
            itemProvider.getMarkedItem(arrayIndex));

    // A new note view is built on every render and added at child position 2. The note container
    // therefore needs at least two children already, or addView throws IndexOutOfBoundsException.
    noteView = new SolutionNoteView(getActivity());
    noteView.bindNote(QuestionCollectManager.getInstance().getNote(solution.getId()), false, false);
    noteView.onSelected(SettingsManager.getInstance().getTextSize());
    noteContainer.addView(noteView, 2);
    questionContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        int subjectId = SubjectManager.getSubjectId(getActivity(), true);
        FrogLogger.getInstance().log(new SubjectFrogData(subjectId, "/click", "NotebookView", "noteQuestion"));

        Activity activity = getActivity();
        // The item is read at click time and cast to NoteItem, so the item at arrayIndex has to be
        // a note. It travels to the detail screen as JSON under NOTE_ITEM_KEY.
        NoteItem item = (NoteItem) itemProvider.getMarkedItem(arrayIndex);
        Intent intent = ActivityNavigator.buildSubjectIntent(activity, NoteDetailBrowseActivity.class, subjectId);
        intent.putExtra(NoteDetailBrowseActivity.NOTE_ITEM_KEY, item.writeJson());
        activity.startActivity(intent);
      }
    });
    thumbnailView.setSolutionText(solution);
    itemProvider.refresh();
  }

  @Override
  protected Question getQuestion() {
    return itemProvider.getQuestion(arrayIndex);
  }

  public static MarkedQuestionNoteFragment newInstance(int arrayIndex) {
    MarkedQuestionNoteFragment fragment = new MarkedQuestionNoteFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("array_index", arrayIndex);
    // single is always true here, whereas the solution fragment's factory takes it as a parameter.
    bundle.putBoolean("single", true);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    scrollView.setScrollChangedListener(new ScrollChangedListener() {
      @Override
      public void onScrollChanged() {
        // Any scroll resets the options in UbbSelectorCache and recycles the view held by the
        // shared UbbViewHolder.
        UbbSelectorCache.setOptionForAll(false);
        UbbViewHolder.getInstance().recycleView();
      }
    });
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Cleared together with the view, so onReceive and onSelected do nothing until the next render
    // creates a new note view.
    noteView = null;
  }

  @Override
  protected boolean isReadyToRender() {
    return itemProvider.getCurrentIndex() == 0;
  }

  @Override
  protected int getLastIndex() {
    return itemProvider.getQuestionCount();
  }

  @Override
  protected int getCurrentCardIndex() {
    return itemProvider.getSelectedIndex();
  }

  @Override
  protected void onArrayIndexSelected(int arrayIndex) {
    // Selecting a page moves the provider's current index; onNoQuestion moves the selected index
    // instead.
    itemProvider.setCurrentIndex(arrayIndex);
  }

  public void setItemProvider(MarkedQuestionItemProvider itemProvider) {
    this.itemProvider = itemProvider;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.misc_fragment_marked_question_note;
  }

  @Override
  protected void onNoQuestion() {
    itemProvider.setSelectedIndex(arrayIndex);
  }

  /**
   * Each of these fields holds the view with the annotated id from the layout returned by
   * getLayoutId.
   */
  @ViewId(id = R.id.scroll_view)
  private UniUbbScrollView scrollView;
  @ViewId(id = R.id.meta_view)
  private QuestionMetaView metaView;
  @ViewId(id = R.id.time_view)
  private TextView timeView;
  @ViewId(id = R.id.container_title)
  private View titleContainer;
  @ViewId(id = R.id.container_question)
  private ViewGroup questionContainer;
  @ViewId(id = R.id.thumbnail_view)
  private ThumbnailUbbView thumbnailView;
  @ViewId(id = R.id.container_note)
  private ViewGroup noteContainer;
  @ViewId(id = R.id.btn_detail)
  private TextView detailButton;

  @Override
  public BroadcastRouter createThemeReceiver() {
    // Two routes are added on top of the parent's theme routes. onReceive handles both and passes
    // any other action to the parent.
    return super.createThemeReceiver()
      .addRoute("update.text.size", this)
      .addRoute("update.note", this);
  }

  @Override
  public void onReceive(Intent intent) {
    if (intent.getAction().equals("update.text.size")) {
      // The text size is read again from settings, not from the intent.
      onSelected(SettingsManager.getInstance().getTextSize());
    } else if (intent.getAction().equals("update.note")) {
      // Skipped before the first render and after onDestroyView, when no note view exists.
      if (noteView != null) {
        // The note is looked up by the question id, as in renderQuestion.
        noteView.bindNote(QuestionCollectManager.getInstance().getNote(getQuestion().getId()), false, false);
      }
    } else {
      super.onReceive(intent);
    }
  }

  @Override
  public void applyTheme() {
    super.applyTheme();
    // The title background always uses the SOLUTION mode colour.
    titleContainer.setBackgroundResource(QuestionPanel.Mode.SOLUTION.getColorRes(getActivity()));
    ThemePlugin.getInstance().applyTextColor(timeView, R.color.text_015);
    ThemePlugin.getInstance().applyBackground(questionContainer, R.drawable.shape_thumbnail_question);
    ThemePlugin.getInstance().applyTextColor(detailButton, R.color.text_emph).applyRightDrawable(detailButton, R.drawable.selector_icon_open);
  }

  @Override
  public void onSelected(int textSize) {
    if (noteView != null) {
      noteView.onSelected(textSize);
    }
  }
}
