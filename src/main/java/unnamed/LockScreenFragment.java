/*
 * Shows one choice question on the lock screen, with the current time and date above it.
 * showQuestion draws the question and its options, and a pick arrives through selectionHandler,
 * which checks it against the correct answer. A wrong pick redraws the options, shows shaking
 * feedback with a link to the solution and vibrates. A right pick records the question as recently
 * solved, sends an update event and closes the activity. setQuestion must run before any pick or
 * solution click, since both read the question field, which showQuestion does not set.
 */
package unnamed;

import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.gaozhong.data.question.Accessory;
import com.vallenix.android.gaozhong.data.question.Answer;
import com.vallenix.android.gaozhong.data.question.ChoiceAnswer;
import com.vallenix.android.gaozhong.data.question.OptionAccessory;
import com.vallenix.android.gaozhong.data.question.RichOptionAccessory;
import com.vallenix.android.gaozhong.data.question.solution.QuestionWithSolution;
import com.vallenix.android.gaozhong.ui.UniUbbView;
import com.vallenix.android.gaozhong.ui.question.QuestionPanel;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.Set;

public final class LockScreenFragment extends BaseDialogFragment {

    @ViewInject(R.id.lock_screen_date)
    private TextView dateText;
    @ViewInject(R.id.lock_screen_time)
    private TextView timeText;
    @ViewInject(R.id.question_panel)
    private QuestionPanel questionPanel;
    @ViewInject(R.id.answer_wrong)
    private TextView wrongText;
    @ViewInject(R.id.view_solution)
    private TextView viewSolutionText;
    @ViewInject(R.id.ubb_content)
    private UniUbbView ubbView;
    @ViewInject(R.id.container_question)
    private ViewGroup optionContainer;

    private LockScreenOptionList optionList;
    /**
     * Read by the selection handler and the solution click listener.
     */
    QuestionWithSolution question;
    /**
     * Together with chosenAnswer, this decides how renderOptions binds the options and whether
     * updateFeedback shows the wrong-answer views; reset clears both.
     */
    boolean answerWrong;
    ChoiceAnswer chosenAnswer;

    /**
     * Given to the question panel as its delegate, and isAvailable returns false for every item.
     */
    private ItemBehavior behavior = new ItemBehavior() {
        @Override
        public final boolean isAvailable() {
            return false;
        }
    };

    /**
     * Only setSelectedOptions reacts; the other callbacks are empty, so single selections and
     * exclusions have no effect here.
     */
    private SelectionHandler selectionHandler = new SelectionHandler() {
        @Override
        public final void selectOption(int index) {
        }

        @Override
        public final void deselectOption(int index) {
        }

        @Override
        public final void notifyAutoExcludes() {
        }

        @Override
        public final void selectOptions(Set<Integer> indices) {
        }

        @Override
        public final void setSelectedOptions(int[] indices) {
            Answer answer = new ChoiceAnswer(indices);
            // A wrong pick keeps the fragment open: the options are redrawn with the wrong choice,
            // the feedback shakes and the device vibrates for 200 ms.
            if (!question.getCorrectAnswer().isCorrect(answer)) {
                answerWrong = true;
                chosenAnswer = (ChoiceAnswer) answer;
                showOptions(question);
                updateFeedback();
                ((Vibrator) getActivity().getSystemService("vibrator")).vibrate(200L);
                return;
            }

            // A right pick clears the manager's current question and puts this one at the front of
            // the recent list before the activity finishes; the event tells listeners the record
            // changed.
            answerWrong = false;
            LockScreenLogic.reset();
            chosenAnswer = (ChoiceAnswer) answer;
            LockScreenLogic.addRecentSolution(question);
            FbActivity fbActivity = (FbActivity) getActivity();
            fbActivity.getDelegate().sendEvent("update.lockscreen.record", null);
            showOptions(question);
            updateFeedback();
            getActivity().finish();
        }
    };

    @Override
    protected final View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.discovery_fragment_lockscreen, null, false);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        questionPanel.findViewById(R.id.divider).setVisibility(View.GONE);
        viewSolutionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Clicks before setQuestion are ignored. Otherwise the click clears the current
                // question, records this one, logs, and opens the solution screen in place of this
                // activity.
                if (question != null) {
                    LockScreenLogic.reset();
                    LockScreenLogic.addRecentSolution(question);
                    FrogLogger.getInstance().logClick("LockScreen", "viewanalysis");
                    IntentLaunchers.openLockScreenSolution(getActivity());
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * The part after the first space becomes the time line. The date line joins the text after 年
     * up to and including 月 with the text after 月 up to and including 日, then a space and the
     * weekday.
     */
    public final void updateTime() {
        String formatted = DateUtils.formatDate(System.currentTimeMillis());
        String timePart = formatted.substring(formatted.indexOf(" ") + 1);
        String yearPart = formatted.substring(formatted.indexOf("年") + 1, formatted.indexOf("月") + 1);
        String monthPart = formatted.substring(formatted.indexOf("月") + 1, formatted.indexOf("日") + 1);
        // Only one leading zero is dropped from each piece, so "03月" becomes "3月".
        if (yearPart.startsWith("0")) {
            yearPart = yearPart.substring(1);
        }
        if (monthPart.startsWith("0")) {
            monthPart = monthPart.substring(1);
        }
        String weekday = DateUtils.getWeekday();
        timeText.setText(timePart);
        dateText.setText(yearPart + monthPart + " " + weekday);
    }

    public final void showQuestion(QuestionWithSolution question) {
        ubbView.setTextColorId(R.color.text_205);
        questionPanel.setDelegate(behavior);
        questionPanel.hideTitle();
        questionPanel.showContent(question);
        showOptions(question);
    }

    /**
     * Only option and rich-option accessories are drawn, and others are skipped. Each draw rebinds
     * the one shared list, so with several option accessories the last one drawn stays shown.
     */
    final void showOptions(QuestionWithSolution question) {
        Accessory[] accessories = AccessoryUtils.getAccessoriesForQuestion(question);
        if (!ArrayUtils.isEmpty(accessories)) {
            for (Accessory accessory : accessories) {
                if (accessory instanceof OptionAccessory) {
                    renderOptions(((OptionAccessory) accessory).getOptions());
                    continue;
                }
                if (!(accessory instanceof RichOptionAccessory)) {
                    continue;
                }

                renderOptions(((RichOptionAccessory) accessory).getOptions());
            }
        }
    }

    private void renderOptions(String[] options) {
        // The list is created and added to the container only once, at full width and wrap-content
        // height, and later calls reuse it.
        if (optionList == null) {
            optionList = LockScreenOptionList.create(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            optionContainer.addView(optionList, params);
        }
        // Attaching on each bind routes the list's picks to setSelectedOptions.
        selectionHandler.attachTo(optionList);
        // The last argument is false after a wrong pick, so the chosen option is then bound
        // through the list's setOption path.
        optionList.bindOptions(options, chosenAnswer, !answerWrong);
    }

    public final void updateFeedback() {
        if (answerWrong) {
            wrongText.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            wrongText.startAnimation(anim);
            // The enter event is logged only when the solution link goes from hidden to shown, so
            // repeated wrong picks don't log it again.
            if (viewSolutionText.getVisibility() != View.VISIBLE) {
                FrogLogger.getInstance().logEvent("LockScreen/ViewAnalysis", "enter");
            }
            viewSolutionText.setVisibility(View.VISIBLE);
            return;
        }
        // INVISIBLE keeps the space of both views in the layout.
        wrongText.setVisibility(View.INVISIBLE);
        viewSolutionText.setVisibility(View.INVISIBLE);
    }

    public final void setQuestion(QuestionWithSolution question) {
        this.question = question;
    }

    /**
     * The views keep what they show until showOptions and updateFeedback run again.
     */
    public final void reset() {
        answerWrong = false;
        chosenAnswer = null;
    }
}
