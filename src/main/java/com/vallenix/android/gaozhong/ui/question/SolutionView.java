/*
 * Builds the collapsible solution panel for one question. bindSolution fills containerContent with
 * labelled sections picked from the question's fields and its named solution accessories, and for
 * recognised question types writes an answer summary into answerDescView. Whether the panel is
 * expanded is read only from btnExpand's visibility. toggleExpand flips that state, tells the
 * SolutionView2 delegate to show or reset, and re-sends the blank answers. The delegate is read
 * throughout bindSolution, so setDelegate has to be called first. Text-size choices and the host
 * ScrollView reach the child sections by walking containerContent's children.
 */
package com.vallenix.android.gaozhong.ui.question;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.gaozhong.data.question.Answer;
import com.vallenix.android.gaozhong.data.question.BlankFillingAnswer;
import com.vallenix.android.gaozhong.data.question.ChoiceAnswer;
import com.vallenix.android.gaozhong.data.question.CompositionAnswer;
import com.vallenix.android.gaozhong.data.question.ErrorCorrectionAnswer;
import com.vallenix.android.gaozhong.data.question.RichTextAnswer;
import com.vallenix.android.gaozhong.data.question.solution.BKeypoint;
import com.vallenix.android.gaozhong.data.question.solution.IdName;
import com.vallenix.android.gaozhong.data.question.solution.LabelContentAccessory;
import com.vallenix.android.gaozhong.data.question.solution.QuestionMeta;
import com.vallenix.android.gaozhong.data.question.solution.QuestionWithSolution;
import com.vallenix.android.gaozhong.ui.UniUbbView;
import com.vallenix.android.s.data.question.CompositionEvaluation;
import com.vallenix.android.s.data.question.Evaluation;
import com.vallenix.android.s.markedquestion.data.Note;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.LinkedList;
import java.util.List;

import unnamed.CompositionSectionView;
import unnamed.ExpandableUbbView;
import unnamed.IdNameSectionView;
import unnamed.ItemSelectDelegate;
import unnamed.SelectionListener;
import unnamed.SolutionCallback;
import unnamed.SolutionNoteView;
import unnamed.SolutionView2;
import unnamed.TextSectionView;
import unnamed.UbbSectionView;
import unnamed.ViewInject;
import unnamed.ViewInjector;
import unnamed.QuestionCache;
import unnamed.QuestionCollectManager;
import unnamed.TimeFormatter;
import unnamed.SettingsManager;
import unnamed.ThemeUtils;
import unnamed.LogUtils;
import unnamed.SpannableUtils;
import unnamed.StringUtils;
import unnamed.ArrayUtils;
import unnamed.CollectionUtils;
import unnamed.ProgressViewUtils;
import unnamed.QuestionTypes;
import unnamed.AnswerDisplayUtil;
import unnamed.InputTagUtil;

public class SolutionView extends FbLinearLayout implements SelectionListener {
    @ViewInject(id = R.id.expand_divider)
    private View expandDivider;
    @ViewInject(id = R.id.btn_expand)
    private TextView btnExpand;
    @ViewInject(id = R.id.container_content)
    private ViewGroup containerContent;
    @ViewInject(id = R.id.text_answer_desc)
    private TextView answerDescView;
    /**
     * Created by bindSolution and always added as the last section. Until then it is null, and
     * setNote does nothing.
     */
    private SolutionNoteView noteView;

    /**
     * Created lazily by addUbbView, so getUbbViews returns null until bindSolution has added at
     * least one UBB section.
     */
    private List<UniUbbView> ubbViews;

    private long exerciseId;
    /**
     * The last bound question. toggleExpand, applyTheme and showBlankAnswer read it again after
     * binding.
     */
    private QuestionWithSolution question;
    SolutionView2 delegate;

    public SolutionView(Context context) {
        super(context);
    }

    public SolutionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SolutionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);
        inflater.inflate(R.layout.view_solution, this);
        // Must run after inflate, because the annotated fields are looked up by id in the inflated
        // children.
        ViewInjector.injectViews(this, this);
        setOrientation(VERTICAL);

        btnExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // InputTagUtil's caches are cleared before the panel's visibility changes.
                InputTagUtil.clearAllCaches();
                toggleExpand();
            }
        });
    }

    /**
     * Only UbbSectionView, ExpandableUbbView and CompositionSectionView children receive the
     * scroll view. The sections are added by bindSolution, so this only reaches them when called
     * after binding.
     */
    public void setScrollView(ScrollView scrollView) {
        for (int i = 0; i < containerContent.getChildCount(); i++) {
            View child = containerContent.getChildAt(i);
            if (child instanceof UbbSectionView) {
                ((UbbSectionView) child).setScrollView(scrollView);
            } else if (child instanceof ExpandableUbbView) {
                ((ExpandableUbbView) child).setScrollView(scrollView);
            } else if (child instanceof CompositionSectionView) {
                ((CompositionSectionView) child).setScrollView(scrollView);
            }
        }
    }

    /**
     * Sections are appended to containerContent in a fixed order, and existing children are not
     * removed. The order in which the blocks below run is the order shown on screen.
     */
    public final void bindSolution(QuestionWithSolution question) {
        this.question = question;
        exerciseId = question.getExerciseId();
        // Known types get the blank answers sent to the delegate and a summary line. For other
        // types a rich-text "答案" section is added instead, but only when the correct answer's type
        // passes isStatus203 and its text is not empty.
        boolean hasRichTextAnswer = QuestionTypes.isAnyKnownType(question.getType());
        if (hasRichTextAnswer) {
            updateBlanks(question);
            showAnswerHint(question);
        }
        if (!hasRichTextAnswer) {
            final Answer correctAnswer = question.getCorrectAnswer();
            if (correctAnswer != null && AnswerDisplayUtil.isStatus203(correctAnswer.getType())) {
                final UbbSectionView ubbSection = new UbbSectionView(getContext());
                // The cast to RichTextAnswer depends on the isStatus203 check above.
                String answer = ((RichTextAnswer) question.getCorrectAnswer()).getAnswer();
                if (!TextUtils.isEmpty(answer)) {
                    ubbSection.setLabelAndContent("答案", answer);
                    addUbbView((UniUbbView) ubbSection.getContentView());
                    containerContent.addView(ubbSection);
                }
            }
        }
        // 作文题，展示作文评价
        if (delegate != null && delegate.isVisible() && QuestionTypes.isTypeSixtyFive(question.getType())) {
            CompositionAnswer compositionAnswer = null;
            CompositionSectionView compositionSection = new CompositionSectionView(getContext());
            containerContent.addView(compositionSection);
            // Any exception while walking the delegate's solution to the user answer is logged,
            // and compositionAnswer stays null. This covers a failed cast to CompositionAnswer as
            // well as a null link in the chain.
            try {
                compositionAnswer = (CompositionAnswer) delegate.getSolution().getUserAnswer().getAnswer();
            } catch (Exception e) {
                LogUtils.logErrorWithThrowable(this, "", e);
            }
            // instanceof is false for null, so a failed lookup goes to the GONE branch.
            if (compositionAnswer instanceof CompositionAnswer) {
                compositionSection.compositionAnswer = compositionAnswer;
                Evaluation evaluation = QuestionCache.getEvaluation(compositionSection.compositionAnswer.getTextMeta().getTextId());
                if (evaluation instanceof CompositionEvaluation) {
                    compositionSection.compositionEvaluation = (CompositionEvaluation) evaluation;
                    compositionSection.setPanelDataAndVisibility(false);
                } else {
                    compositionSection.setVisibility(View.GONE);
                }
            } else {
                compositionSection.setVisibility(View.GONE);
            }
        }
        LabelContentAccessory compositionAccessory = QuestionTypes.findLabelAccessory(question.getSolutionAccessories(), "composition");
        if (compositionAccessory != null && StringUtils.isNotBlank(compositionAccessory.getContent())) {
            final ExpandableUbbView expandableView = new ExpandableUbbView(getContext());
            expandableView.setLabelText("参考范文");
            expandableView.setContent(compositionAccessory.getContent());
            containerContent.addView(expandableView);
            // The reference essay opens on its own whenever any of three things holds: the answer
            // is not isAnswered2, its type fails isStatus207, or it is not isAnswered. It stays
            // collapsed only when all three checks pass.
            if (!QuestionTypes.isAnswered2(question.getUserAnswer()) ||
                    !AnswerDisplayUtil.isStatus207(question.getUserAnswer().getAnswer().getType()) || !question.getUserAnswer().getAnswer().isAnswered()) {
                // expand is posted, so it runs on a later pass of the UI thread, after the view
                // has been added to containerContent.
                expandableView.post(new Runnable() {
                    @Override
                    public void run() {
                        expandableView.expand();
                    }
                });
            }
        }
        // Each accessory block below follows the same pattern. It adds a UBB section only when the
        // accessory exists and its content is not blank, and it registers the section's content
        // view through addUbbView.
        LabelContentAccessory transcriptAccessory = QuestionTypes.findLabelAccessory(question.getSolutionAccessories(), "transcript");
        if (transcriptAccessory != null && StringUtils.isNotBlank(transcriptAccessory.getContent())) {
            final UbbSectionView ubbSection = new UbbSectionView(getContext());
            ubbSection.setLabelAndContent("听力原文", transcriptAccessory.getContent());
            addUbbView((UniUbbView) ubbSection.getContentView());
            containerContent.addView(ubbSection);
        }
        LabelContentAccessory translateAccessory = QuestionTypes.findLabelAccessory(question.getSolutionAccessories(), "translate");
        if (translateAccessory != null && StringUtils.isNotBlank(translateAccessory.getContent())) {
            final UbbSectionView ubbSection = new UbbSectionView(getContext());
            ubbSection.setLabelAndContent("翻译", translateAccessory.getContent());
            addUbbView((UniUbbView) ubbSection.getContentView());
            containerContent.addView(ubbSection);
        }
        // The main solution text comes from the question itself rather than from an accessory, and
        // it sits between the translation and explain sections.
        if (!StringUtils.isBlank(question.getSolution())) {
            final UbbSectionView ubbSection = new UbbSectionView(getContext());
            ubbSection.setLabelAndContent("解析", question.getSolution());
            addUbbView((UniUbbView) ubbSection.getContentView());
            containerContent.addView(ubbSection);
        }
        LabelContentAccessory explainAccessory = QuestionTypes.findLabelAccessory(question.getSolutionAccessories(), "explain");
        if (explainAccessory != null && StringUtils.isNotBlank(explainAccessory.getContent())) {
            final UbbSectionView ubbSection = new UbbSectionView(getContext());
            ubbSection.setLabelAndContent("解读", explainAccessory.getContent());
            addUbbView((UniUbbView) ubbSection.getContentView());
            containerContent.addView(ubbSection);
        }
        LabelContentAccessory expandAccessory = QuestionTypes.findLabelAccessory(question.getSolutionAccessories(), "expand");
        if (expandAccessory != null && StringUtils.isNotBlank(expandAccessory.getContent())) {
            final UbbSectionView ubbSection = new UbbSectionView(getContext());
            ubbSection.setLabelAndContent("拓展", expandAccessory.getContent());
            addUbbView((UniUbbView) ubbSection.getContentView());
            containerContent.addView(ubbSection);
        }
        LabelContentAccessory quickAccessory = QuestionTypes.findLabelAccessory(question.getSolutionAccessories(), "quickSolution");
        if (quickAccessory != null && StringUtils.isNotBlank(quickAccessory.getContent())) {
            final UbbSectionView ubbSection = new UbbSectionView(getContext());
            ubbSection.setLabelAndContent("速解", quickAccessory.getContent());
            addUbbView((UniUbbView) ubbSection.getContentView());
            containerContent.addView(ubbSection);
        }
        // paradigm keypoint
        BKeypoint[] keypoints = question.getKeypoints();
        // If any keypoint is a paradigm, only the paradigm keypoints are shown; otherwise all of
        // them are. For example, [A(paradigm), B, C] shows only A, while [B, C] shows both.
        if (!ArrayUtils.isEmpty(keypoints)) {
            final IdNameSectionView section = new IdNameSectionView(getContext());
            List<BKeypoint> paradigmKeypoints = new LinkedList<>();
            for (BKeypoint kp : keypoints) {
                if (kp.isParadigm()) {
                    paradigmKeypoints.add(kp);
                }
            }
            if (!paradigmKeypoints.isEmpty()) {
                keypoints = paradigmKeypoints.toArray(new BKeypoint[paradigmKeypoints.size()]);
            }
            section.setLabelAndContent("考点", keypoints);
            containerContent.addView(section);
        }
        // tags
        if (!ArrayUtils.isEmpty(question.getTags())) {
            final IdNameSectionView section = new IdNameSectionView(getContext());
            // A tapped tag is passed on to the delegate through idNameListener.
            section.setDelegate(idNameListener);
            section.setLabelAndContent("标签", question.getTags());
            containerContent.addView(section);
        }
        if (!ArrayUtils.isEmpty(question.getFlags())) {
            final TextSectionView section = new TextSectionView(getContext());
            // All flags are joined into a single text line rather than shown as separate items.
            section.setLabelAndContent("说明", QuestionTypes.joinNames(question.getFlags()));
            containerContent.addView(section);
        }
        // trick
        LabelContentAccessory accessory = QuestionTypes.findLabelAccessory(question.getSolutionAccessories(), "trick");
        if (accessory != null && StringUtils.isNotBlank(accessory.getContent())) {
            final UbbSectionView ubbSection = new UbbSectionView(getContext());
            ubbSection.setLabelAndContent("秒杀计", accessory.getContent());
            addUbbView((UniUbbView) ubbSection.getContentView());
            containerContent.addView(ubbSection);
        }
        String source = question.getSource();
        // The source line appears only while the delegate reports isEnabled.
        if (delegate.isEnabled() && !StringUtils.isBlank(source)) {
            final TextSectionView section = new TextSectionView(getContext());
            section.setLabelAndContent("来源", source);
            containerContent.addView(section);
        }
        noteView = new SolutionNoteView(getContext(), viewListener);
        // The note is fetched from QuestionCollectManager by question id, and a later setNote call
        // can replace it.
        noteView.setNote(QuestionCollectManager.getInstance().getNote(question.getId()));
        containerContent.addView(noteView);

        String expandState = "is solution expanded ? " + delegate.isSubmitted() + "/" + isExpanded();
        LogUtils.logTag(this);
        // Brings the panel in line with the delegate: it is expanded when the delegate isSubmitted
        // and collapsed otherwise. toggleExpand then sends the blanks again for the new state.
        if (delegate.isSubmitted() != isExpanded()) {
            toggleExpand();
        }
        // Applies the stored text-size choice to every section just added.
        onSelected(SettingsManager.getInstance().getSolutionSelection());
    }

    /**
     * The raw ItemSelectDelegate passes the item as an Object, so it is cast to IdName here. Any
     * other item type would throw ClassCastException.
     */
    private ItemSelectDelegate<IdName> idNameListener = new ItemSelectDelegate() {
        @Override
        public void onSelect(Object item) {
            IdName idName = (IdName) item;
            delegate.setIdName(idName);
        }
    };

    public final void setNote(Note note) {
        if (noteView != null) {
            noteView.setNote(note);
        }
    }

    /**
     * Null views are ignored. The list is created when it is null or still empty.
     */
    private void addUbbView(UniUbbView uniUbbView) {
        if (uniUbbView != null) {
            if (CollectionUtils.isEmpty(ubbViews)) {
                ubbViews = new LinkedList<>();
            }
            ubbViews.add(uniUbbView);
        }
    }

    /**
     * isExpanded is read before anything changes. A collapsed panel shows its content and calls
     * delegate.reset(); an expanded one collapses and calls delegate.show(). updateBlanks runs
     * last so that it sees the new state.
     */
    final void toggleExpand() {
        if (isExpanded()) {
            expandDivider.setVisibility(View.GONE);
            btnExpand.setVisibility(View.VISIBLE);
            containerContent.setVisibility(GONE);
            if (delegate != null) {
                delegate.show();
            }
        } else {
            expandDivider.setVisibility(View.VISIBLE);
            btnExpand.setVisibility(View.GONE);
            containerContent.setVisibility(VISIBLE);
            if (delegate != null) {
                delegate.reset();
            }
        }
        updateBlanks(question);
    }

    /**
     * Expanded means the expand button is hidden; no separate flag is kept.
     */
    private boolean isExpanded() {
        return btnExpand.getVisibility() != View.VISIBLE;
    }

    private int getCorrectColor() {
        return ThemeUtils.getColor(getContext(), R.color.text_answer_correct);
    }

    private int getWrongColor() {
        return ThemeUtils.getColor(getContext(), R.color.text_answer_wrong);
    }

    private int getUserColor() {
        return ThemeUtils.getColor(getContext(), R.color.text_answer_user);
    }

    /**
     * The answer colours are built into spans when the summary is made, so the summary is rebuilt
     * here to pick up the new theme colours.
     */
    @Override
    public final void applyTheme() {
        getThemePlugin().applyTextColor(btnExpand, R.color.text_emph).applyRightDrawable(btnExpand, R.drawable.selector_icon_arrow_down);
        if (question != null && QuestionTypes.isAnyKnownType(question.getType())) {
            showAnswerHint(question);
        }
    }

    public List<UniUbbView> getUbbViews() {
        return ubbViews;
    }

    public void setDelegate(SolutionView2 delegate) {
        this.delegate = delegate;
    }

    /**
     * User blanks go to the delegate only while the panel is expanded and the delegate is loading.
     * In every other case only the correct blanks are passed. Type sixty-four is skipped. A null
     * correct answer is skipped.
     */
    private void updateBlanks(QuestionWithSolution question) {
        if (question != null) {
            Answer correctAnswer = question.getCorrectAnswer();
            if (correctAnswer == null) {
                return;
            }
            int answerStatus = correctAnswer.getType();
            if (AnswerDisplayUtil.isStatus202(answerStatus) &&
                    !QuestionTypes.isTypeSixtyFour(question.getType())) {
                // The cast to BlankFillingAnswer depends on the isStatus202 check.
                String[] answers = ((BlankFillingAnswer) correctAnswer).getBlanks();
                if (isExpanded() && delegate.isLoading()) {
                    String[] blanks = null;
                    // User blanks stay null unless isAnswered2 accepts the user answer.
                    if (QuestionTypes.isAnswered2(question.getUserAnswer())) {
                        blanks = ((BlankFillingAnswer) question.getUserAnswer().getAnswer()).getBlanks();
                    }
                    delegate.setAnswers(answers, blanks);
                } else {
                    delegate.setAnswers(answers, null);
                }
            }
        }
    }

    /**
     * Expects a non-null correct answer, since its type is read at once. The first part picks one
     * of three layouts by answer status. When the delegate isLoading, the user's answer and time
     * are shown against the correct answer; otherwise only the correct answer appears. Answer
     * statistics from QuestionCache are then appended to whatever text is present.
     */
    public final void showAnswerHint(QuestionWithSolution question) {
        int answerStatus = question.getCorrectAnswer().getType();
        if (AnswerDisplayUtil.isStatus201(answerStatus)) {
            ChoiceAnswer answer = (ChoiceAnswer) question.getCorrectAnswer();
            String correctAnswer = AnswerDisplayUtil.formatAnswer(question.getType(), answer, "");
            // -1 marks a missing user answer. showBlankAnswer adds a time only when totalTime >=
            // 0.
            int totalTime = -1;
            if (question.getUserAnswer() != null) {
                totalTime = question.getUserAnswer().getTime();
            }
            String userAnswer = "";
            if (question.getUserAnswer() != null && question.getUserAnswer().isDone()) {
                answer = (ChoiceAnswer) question.getUserAnswer().getAnswer();
                userAnswer = AnswerDisplayUtil.formatAnswer(question.getType(), answer, "");
            }
            if (delegate != null && delegate.isLoading()) {
                // The choice answer is wrapped in one-element arrays so that it can share the
                // blank-filling display code.
                showBlankAnswer(new String[]{correctAnswer}, new String[]{userAnswer}, totalTime, "，");
            } else {
                showAnswer(correctAnswer, "，");
            }
        } else if (AnswerDisplayUtil.isStatus202(answerStatus)) {
            // Blank-filling answers are joined with "\n", so each blank gets its own line.
            String[] answers = ((BlankFillingAnswer) question.getCorrectAnswer()).getBlanks();
            int totalTime = -1;
            if (question.getUserAnswer() != null) {
                totalTime = question.getUserAnswer().getTime();
            }
            String[] blanks = null;
            if (QuestionTypes.isAnswered2(question.getUserAnswer())) {
                blanks = ((BlankFillingAnswer) question.getUserAnswer().getAnswer()).getBlanks();
            }
            if (delegate != null && delegate.isLoading()) {
                showBlankAnswer(answers, blanks, totalTime, "\n");
            } else {
                showAnswer(joinBlanks(answers, "\n"), "\n");
            }
        } else if (AnswerDisplayUtil.isStatus206(answerStatus)) {
            ErrorCorrectionAnswer answer = (ErrorCorrectionAnswer) question.getCorrectAnswer();
            if (answer != null) {
                ErrorCorrectionAnswer userErrorAnswer = null;
                if (QuestionTypes.isAnswered2(question.getUserAnswer())) {
                    userErrorAnswer = (ErrorCorrectionAnswer) question.getUserAnswer().getAnswer();
                }
                if (delegate != null && delegate.isLoading()) {
                    ProgressViewUtils.resetText(answerDescView);
                    String userAnswer;
                    // When the user marked the same position, isCorrect decides between "你回答正确"
                    // and "你没有答对". Otherwise a null answer gives "你未作答" and any other answer gives
                    // "你没有找出".
                    if (answer.isSameIndex(userErrorAnswer)) {
                        userAnswer = userErrorAnswer.isCorrect(answer) ? "你回答正确" : "你没有答对";
                    } else {
                        userAnswer = (userErrorAnswer == null ? "你未作答" : "你没有找出");
                    }
                    answerDescView.setText(getContext().getText(R.string.solution_answer_answer_hint));
                    // Only the correct description is coloured; the verdict text after it is
                    // appended plain.
                    answerDescView.append(SpannableUtils.colorText(answer.getDesc(), getCorrectColor()));
                    answerDescView.append("，");
                    answerDescView.append(userAnswer);
                    answerDescView.append("。");
                } else {
                    showAnswer(answer.getDesc(), "，");
                }
            }
        }
        QuestionMeta meta = QuestionCache.getQuestionMeta(question.getId());
        StringBuilder tmp = new StringBuilder();
        if (meta != null) {
            tmp.append("\n");
            int count = meta.getAnswerCount(); //答题人数
            int wrongCount = meta.getWrongCount(); // 错误人数
            // The participant and wrong-answer line is added only when more than one person
            // answered.
            if (count > 1) {
                tmp.append(getResources().getString(R.string.solution_answer_stat,
                        count, wrongCount));
                tmp.append("\n");
            }
            count = meta.getTotalCount(); //风向标： 共被作答多少次
            // The ratio is rounded before display; for example 72.6 becomes 73 and is shown as
            // "正确率为73%". A negative value leaves out both the ratio and the most-wrong option.
            int correctRatio = (int) Math.round(meta.getCorrectRatio()); //平均正确率
            Answer wrongAnswer = meta.getMostWrongAnswer(); // 风向标：易错项
            tmp.append(String.format("本题共被作答%d次", count));
            if (correctRatio >= 0) {
                tmp.append(String.format("，正确率为%d%%", correctRatio));
                // The most-wrong option is shown only for choice types whose cached answer is a
                // ChoiceAnswer.
                if (wrongAnswer != null && wrongAnswer instanceof ChoiceAnswer && QuestionTypes.isChoiceType(question.getType())) {
                    String ans = AnswerDisplayUtil.formatAnswer(question.getType(), wrongAnswer, "");
                    tmp.append("，易错项为").append(ans);
                }
            }
            tmp.append("。");
            answerDescView.append(tmp.toString());
        }
    }

    /**
     * A single element is returned unchanged; longer arrays are joined with the delimiter. An
     * empty array throws ArrayIndexOutOfBoundsException.
     */
    private static String joinBlanks(String[] answers, String delimiter) {
        String correctAnswer;
        if (answers.length > 1) {
            correctAnswer = StringUtils.join(answers, delimiter);
        } else {
            correctAnswer = answers[0];
        }
        return correctAnswer;
    }

    private void showAnswer(String correctAnswer, String delimiter) {
        ProgressViewUtils.resetText(answerDescView);
        showAnswerWithSuffix(delimiter, correctAnswer, null);
    }

    /**
     * With a "\n" delimiter the answer starts on its own line below the hint. A blank suffix is
     * skipped.
     */
    private void showAnswerWithSuffix(String delimiter, String correctAnswer, String suffix) {
        answerDescView.setText(getContext().getText(R.string.solution_answer_answer_hint));
        if (delimiter.equals("\n")) {
            answerDescView.append("\n");
        }
        SpannableString correctAnswerSpanStr = SpannableUtils.colorText(correctAnswer, getCorrectColor());
        answerDescView.append(correctAnswerSpanStr);
        if (StringUtils.isNotBlank(suffix)) {
            answerDescView.append(suffix);
        }
    }

    /**
     * Branches on whether the user entered any non-blank value. If so, the correct answer is
     * shown, followed either by the correct hint or by the user's answer with wrong parts
     * coloured. If not, the not-answered hint is added as a suffix. A time is added only when the
     * delegate isEmpty and totalTime >= 0.
     */
    private void showBlankAnswer(String[] correctAnswers, String[] userAnswers, int totalTime, String delimiter) {
        ProgressViewUtils.resetText(answerDescView);
        String userHint = getContext().getString(R.string.solution_answer_user_hint);
        String correctHint = getContext().getString(R.string.solution_answer_correct_hint);
        String wrongHint = getContext().getString(R.string.solution_answer_wrong_hint);
        String notAnswerHint = getContext().getString(R.string.solution_answer_not_answer);

        String correctAnswer = joinBlanks(correctAnswers, delimiter);

        SpannableString answerSpan;
        if (QuestionTypes.hasNonBlank(userAnswers)) {
            answerDescView.setText(getContext().getString(R.string.solution_answer_answer_hint));
            if (delimiter.equals("\n")) {
                answerDescView.append("\n");
            }
            answerSpan = SpannableUtils.colorText(correctAnswer, getCorrectColor());
            answerDescView.append(answerSpan);
            // Reads the bound question field, not the question passed to showAnswerHint.
            if (question.isCorrect()) {  // 完全正确
                String hint = "";
                if (AnswerDisplayUtil.isStatus201(question.getCorrectAnswer().getType())) {
                    // Choice answers end the sentence with "。" before the hint, while other types
                    // put the hint on a new line.
                    hint += "。";
                } else {
                    hint += "\n";
                }
                hint += correctHint;
                answerDescView.append(hint);
            } else {
                String[] uAnswers = userAnswers;
                answerDescView.append(delimiter + userHint);
                String hint = "";
                if (AnswerDisplayUtil.isStatus201(question.getCorrectAnswer().getType())) {  // 选择题
                    String ua = joinBlanks(uAnswers, delimiter);
                    answerSpan = SpannableUtils.colorText(ua, getWrongColor());
                    answerDescView.append(answerSpan);
                    hint += "。" + wrongHint;
                } else {   //填空题
                    // 逐个判断元素，显示每个元素的正误
                    for (int i = 0; i < correctAnswers.length; i++) {
                        String ca = correctAnswers[i];
                        String ua = null;
                        if (uAnswers.length > i) {
                            ua = uAnswers[i];
                        }
                        if (StringUtils.isNotEmpty(ua)) {
                            answerDescView.append("\n");
                            SpannableString errSpan = colorDiff(ca, ua);
                            answerDescView.append(errSpan);
                        }
                    }
                    hint += "\n" + wrongHint;
                }
                answerDescView.append(hint);
            }
            // Without a time, the text is closed with "。" instead.
            if (delegate.isEmpty() && totalTime >= 0) {
                String timeHint = String.format("，作答用时%s。", TimeFormatter.formatDurationChinese(totalTime));
                answerDescView.append(timeHint);
            } else {
                answerDescView.append("。");
            }
        } else {
            showAnswerWithSuffix(delimiter, correctAnswer, delimiter + notAnswerHint);
            if (delegate.isEmpty() && totalTime >= 0) {
                String timeHint = String.format("用时%s。", TimeFormatter.formatDurationChinese(totalTime));
                answerDescView.append(timeHint);
            }
        }
    }

    /**
     * 比较字符串差异（字符级别）
     *
     * @param correctStr 标准答案
     * @param inputStr 用户回答
     * @return 按正误着色的用户回答
     */
    private SpannableString colorDiff(String correctStr, String inputStr) {
        SpannableString spannableString;
        spannableString = new SpannableString(inputStr);
        // When the lengths differ, no character-by-character comparison is done. The whole input
        // is coloured as accepted or wrong according to BlankFillingAnswer.isBlankCorrect.
        if (inputStr.length() != correctStr.length()) {
            if (BlankFillingAnswer.isBlankCorrect(correctStr, inputStr)) {
                spannableString = SpannableUtils.colorText(inputStr, getUserColor());
            } else {
                spannableString = SpannableUtils.colorText(inputStr, getWrongColor());
            }
        } else {
            // For equal lengths, runs of matching characters get the user colour and runs of
            // mismatches get the wrong colour. For example, correct "abcd" against input "abxd"
            // gives [0,2) user, [2,3) wrong and [3,4) user.
            int i = 0;
            while (i < inputStr.length()) {
                if (inputStr.charAt(i) == correctStr.charAt(i)) {
                    //正确字符
                    int j = i + 1;
                    while (j < inputStr.length() && inputStr.charAt(j) == correctStr.charAt(j)) {
                        j++;
                    }
                    // The runs are contiguous and do not overlap, so every character gets exactly
                    // one span. Setting i = j moves the loop to the next run.
                    spannableString.setSpan(new ForegroundColorSpan(getUserColor()), i, j, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    i = j;
                } else {
                    //错误字符
                    int j = i + 1;
                    while (j < inputStr.length() && inputStr.charAt(j) != correctStr.charAt(j)) {
                        j++;
                    }
                    spannableString.setSpan(new ForegroundColorSpan(getWrongColor()), i, j, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    i = j;
                }
            }
        }
        return spannableString;
    }

    @Override
    public void onSelected(int type) {
        // Only children that implement SelectionListener are notified. The summary text view is
        // sized separately afterwards.
        for (int i = 0; i < containerContent.getChildCount(); i++) {
            View child = containerContent.getChildAt(i);
            if (child instanceof SelectionListener) {
                ((SelectionListener) child).onSelected(type);
            }
        }
        ProgressViewUtils.setTextSizeFromSp(answerDescView, type);
    }

    /**
     * A change made in the note view asks the delegate to refresh.
     */
    private SolutionCallback viewListener = new SolutionCallback() {
        @Override
        public void onSolutionChanged() {
            delegate.refresh();
        }
    };

}
