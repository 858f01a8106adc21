/*
 * Shows one cloze question's options as an OptionGroupView and forwards each selection event to a
 * ClozeOptionHost, tagged with this page's arrayIndex. The host is set through newInstance or
 * setAnswerHost and is the only source of questions, answers and the finished state. While it is
 * null, isReadyToRender reports false, getQuestion returns null and onNoQuestion asks for nothing.
 * Rendering hands the question to the inherited handleAccessories, and the option view is built in
 * the onOptions callback.
 */
package unnamed;

import android.os.Bundle;
import android.view.ViewGroup;

import com.vallenix.android.gaozhong.data.question.ChoiceAnswer;
import com.vallenix.android.gaozhong.data.question.Question;
import com.vallenix.android.gaozhong.data.question.solution.QuestionWithSolution;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.Set;

/**
 * The options of one cloze question, shown in the cloze material's pager; choices go to the cloze
 * material through its ClozeOptionHost.
 */
public final class ClozeOptionFragment extends OptionAccessoryHandler<QuestionWithSolution> {

    private ClozeOptionHost host;
    private OptionGroupView optionView;

    /**
     * Each callback forwards to the host with this page's arrayIndex, so the host knows which of
     * its questions the event concerns; nothing is stored in the fragment itself.
     */
    private final SelectionHandler choiceHandler = new SelectionHandler() {
        @Override
        public void setSelectedOptions(int[] options) {
            host.saveAnswer(arrayIndex, new ChoiceAnswer(options));
        }

        @Override
        public void setLocked(boolean locked) {
            host.setEnabled(locked);
        }

        @Override
        public void notifyAutoExcludes() {
            host.setAnswerState(arrayIndex);
        }

        @Override
        public void selectOption(int i) {
            host.setChoice(arrayIndex, i);
        }

        @Override
        public void deselectOption(int i) {
            host.addChoice(arrayIndex, i);
        }

        @Override
        public void selectOptions(Set<Integer> ids) {
            host.saveChoices(arrayIndex, ids);
        }
    };

    /**
     * The index and exercise id go into the arguments bundle, which the platform keeps across
     * recreation; the host is only a field, so a recreated fragment has none until setAnswerHost
     * is called.
     */
    public static ClozeOptionFragment newInstance(int index, long exerciseId, ClozeOptionHost host) {
        ClozeOptionFragment fragment = new ClozeOptionFragment();
        Bundle args = new Bundle();
        args.putInt("array_index", index);
        args.putLong("exercise_id", exerciseId);
        fragment.setArguments(args);
        fragment.host = host;
        return fragment;
    }

    public void setAnswerHost(ClozeOptionHost host) {
        this.host = host;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cloze_option;
    }

    @Override
    protected boolean isReadyToRender() {
        return host != null;
    }

    @Override
    protected QuestionWithSolution getQuestion() {
        return host == null ? null : host.getQuestion(arrayIndex);
    }

    @Override
    protected void renderQuestion(QuestionWithSolution question, long exerciseId) {
        handleAccessories(question);
    }

    @Override
    protected void onOptions(Question question, int questionId, String[] options, int type) {
        QuestionWithSolution solution = (QuestionWithSolution) question;
        optionView = new OptionGroupView(getActivity());
        // Whether two options may share a line is a host setting, so all pages of one cloze
        // material lay out alike.
        optionView.setCanShowTwoOptionInOneLine(host.isShowTwoOptionInOneLine());
        choiceHandler.attachTo(optionView);
        // An answered question restores its choice, parsed from the stored choice string into
        // option indexes; an unanswered one starts with nothing selected.
        int[] selected = QuestionTypes.hasAnswer(solution.getUserAnswer())
                ? OptionLabels.parseChoice(((ChoiceAnswer) solution.getUserAnswer().getAnswer()).getChoice())
                : new int[0];
        // Once the exercise is finished the options are read only and the right one is marked.
        boolean editable = !host.isFinished();
        // The correct answer is marked only on a finished exercise that has one; otherwise correct
        // stays null and no option is marked.
        int[] correct = editable || solution.getCorrectAnswer() == null ? null
                : OptionLabels.parseChoice(((ChoiceAnswer) solution.getCorrectAnswer()).getChoice());
        optionView.populate(questionId, 0, options, selected, editable, correct, false, -1);
        ((ViewGroup) getView().findViewById(R.id.container_option)).addView(optionView);
        // The option view's UBB views are handed to the inherited media handling, like the
        // question's own media.
        addMediaViews(optionView.getUbbViews());
    }

    @Override
    protected void onArrayIndexSelected(int index) {
        // Moving to another question is left to the host, which owns the pager.
        host.setCurrentQuestion(index);
    }

    /**
     * The question is not loaded yet: the cloze material is asked to render this page again.
     */
    @Override
    protected void onNoQuestion() {
        if (host != null) {
            host.requestUpdate(arrayIndex);
        }
    }

    @Override
    protected int getLastIndex() {
        return host.getQuestionCount();
    }

    /**
     * The cloze material selects its questions itself, so no current index is tracked here.
     */
    @Override
    protected int getCurrentCardIndex() {
        return -1;
    }

    /** The text size changed. */
    @Override
    public void onSelected(int textSize) {
        // optionView is null until onOptions has run, so a text size change before the options are
        // built is ignored here.
        if (optionView != null) {
            optionView.onSelected(textSize);
        }
    }
}
