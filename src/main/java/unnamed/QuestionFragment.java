/*
 * Renders one question of an exercise as a page and sends user input back to its ExerciseHost,
 * keyed by this page's array index. renderQuestion binds the QuestionPanel and then adds
 * type-specific inputs: blank filling, photo upload or composition. onOptions adds the choice
 * panel. LaTeX rendering and SVG preloading then run over the collected media views. The anonymous
 * delegates turn panel events into host calls such as saveAnswer and saveChoices. A camera capture
 * keeps its file Uri in imageUri across instance-state saves until renderIfIdle2 consumes the
 * host's pending ActivityResult and uploads the image.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.exception.JsonException;
import com.vallenix.android.gaozhong.activity.addon.ImageGalleryActivity;
import com.vallenix.android.gaozhong.activity.addon.ImageGalleryActivity.ImageGalleryData;
import com.vallenix.android.gaozhong.data.exercise.Exercise;
import com.vallenix.android.gaozhong.data.exercise.Sheet;
import com.vallenix.android.gaozhong.data.question.Answer;
import com.vallenix.android.gaozhong.data.question.BlankFillingAnswer;
import com.vallenix.android.gaozhong.data.question.ChoiceAnswer;
import com.vallenix.android.gaozhong.data.question.CompositionAnswer;
import com.vallenix.android.gaozhong.data.question.Question;
import com.vallenix.android.gaozhong.data.question.UserAnswer;
import com.vallenix.android.gaozhong.data.question.solution.QuestionWithSolution;
import com.vallenix.android.gaozhong.ui.question.QuestionPanel;
import com.vallenix.android.gaozhong.ui.question.QuestionPanel.Mode;
import com.vallenix.android.gaozhong.ui.question.UniUbbScrollView;
import com.vallenix.android.s.data.question.ImageAnswer;
import com.gaokao.shensoiagpwioqetwt.R;

import java.io.File;
import java.util.Set;

public final class QuestionFragment extends OptionAccessoryHandler<Question> {
    /**
     * Whether a blank-filling input currently holds focus. It is written only in setFocusState and
     * only when blankAnswers exists; saveBlankAnswers hides the keyboard when it is true.
     */
    private boolean focused = false;
    @ViewId(R.id.container_question)
    ViewGroup container;
    @ViewId(R.id.question_panel)
    private QuestionPanel questionPanel;
    /**
     * File Uri given to the camera as its output target. It is saved under "uri" in
     * onSaveInstanceState and restored in onActivityCreated, so it outlives a recreation while the
     * camera runs; renderIfIdle2 uploads it for result code 9.
     */
    Uri imageUri;
    CompositionPanel compositionPanel;
    @ViewId(R.id.scroll_view)
    UniUbbScrollView scrollView;
    ExerciseHost host;
    private OptionGroupView2 choicePanel;
    private PhotoAnswerPanel imagePanel;
    private BlankFillingController blankAnswers;
    private TextView descText;
    /**
     * The panel's priority is this page's array index, and the panel counts as available only once
     * the host reports the exercise submitted.
     */
    private ItemBehavior panelDelegate = new ItemBehavior() {
        @Override
        public final int getPriority() {
            return QuestionFragment.this.arrayIndex;
        }

        @Override
        public final boolean isAvailable() {
            return QuestionFragment.this.host.isSubmitted();
        }
    };
    /**
     * Maps option panel events to host calls keyed by arrayIndex. Whole selections always reach
     * the host, while per-option toggles and auto-exclude notices are forwarded only for type-six
     * questions.
     */
    private SelectionHandler choiceDelegate = new SelectionHandler() {
        @Override
        public final void selectOptions(Set<Integer> choices) {
            QuestionFragment.this.host.saveChoices(QuestionFragment.this.arrayIndex, choices);
        }

        @Override
        public final void setSelectedOptions(int[] selectedOptions) {
            QuestionFragment.this.host.saveAnswer(QuestionFragment.this.arrayIndex, new ChoiceAnswer(selectedOptions));
        }

        @Override
        public final void setLocked(boolean isLocked) {
            QuestionFragment.this.host.setEnabled(isLocked);
        }

        @Override
        public final void selectOption(int snapshot) {
            // Negative option indexes are dropped here and in deselectOption, so they never reach
            // setChoice or addChoice.
            if (QuestionTypes.isTypeSix(QuestionFragment.this.getQuestionWithSolution().getType()) && snapshot >= 0) {
                QuestionFragment.this.host.setChoice(QuestionFragment.this.arrayIndex, snapshot);
            }
        }

        @Override
        public final void deselectOption(int snapshot) {
            if (QuestionTypes.isTypeSix(QuestionFragment.this.getQuestionWithSolution().getType()) && snapshot >= 0) {
                QuestionFragment.this.host.addChoice(QuestionFragment.this.arrayIndex, snapshot);
            }
        }

        @Override
        public final void notifyAutoExcludes() {
            if (QuestionTypes.isTypeSix(QuestionFragment.this.getQuestionWithSolution().getType())) {
                QuestionFragment.this.host.setAnswerState(QuestionFragment.this.arrayIndex);
            }
        }
    };
    /**
     * Image removal goes through a DeleteConfirmDialog carrying "image_id"; the image is removed
     * only when onReceive sees the matching DIALOG_BUTTON_CLICKED broadcast.
     */
    private PhotoAnswerDelegate imageDelegate = new PhotoAnswerDelegate() {
        @Override
        public final void onImageRemoved(String imageId) {
            Bundle args = new Bundle();
            args.putString("image_id", imageId);
            QuestionFragment.this.lifecycle.displayDialog(DeleteConfirmDialog.class, args);
        }

        @Override
        public final void onAnswerChanged(ImageAnswer imageAnswer) {
            QuestionFragment.this.host.saveAnswer(QuestionFragment.this.arrayIndex, imageAnswer);
        }

        @Override
        public final void onTakePhoto() {
            // The dialog lets the user pick gallery or camera, and cameraDelegate handles either
            // choice.
            QuestionFragment.this.lifecycle.showDialog(AvatarDialog.class, null).setListener(QuestionFragment.this.cameraDelegate);
        }
    };
    /**
     * Opens the composition editor, passing the current answer as JSON under "answer", or no
     * arguments when there is none yet; edits come back through resultListener.
     */
    private CompositionDelegate compositionDelegate = new CompositionDelegate() {
        @Override
        public final void onEdit(Answer answer) {
            Bundle args = null;
            if (answer != null) {
                args = new Bundle();
                args.putString("answer", answer.writeJson());
            }
            CompositionEditFragment editFragment = CompositionEditFragment.newInstance(args);
            editFragment.setListener(QuestionFragment.this.resultListener);
            editFragment.show(QuestionFragment.this.getActivity());
        }
    };
    /**
     * Saves each edited composition answer to the host and mirrors it in the panel. onClose posts
     * the scroll so that it runs after the pending layout pass, bringing the composition panel's
     * top into view.
     */
    CompositionListener resultListener = new CompositionListener() {
        @Override
        public final void onAnswerChanged(CompositionAnswer answer) {
            QuestionFragment.this.host.saveAnswer(QuestionFragment.this.arrayIndex, answer);
            QuestionFragment.this.compositionPanel.setAnswer(answer);
        }

        @Override
        public final void onClose() {
            QuestionFragment.this.scrollView.post(new Runnable() {
                @Override
                public final void run() {
                    QuestionFragment.this.scrollView.scrollTo(0, QuestionFragment.this.compositionPanel.getTop());
                }
            });
        }
    };

    AvatarDialogListener cameraDelegate = new AvatarDialogListener() {
        @Override
        public final void onGalleryClick() {
            IntentLaunchers.pickImage(QuestionFragment.this.getActivity());
        }

        @Override
        public final void onCaptureClick() {
            Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
            // The current time in milliseconds keeps each capture's cache file distinct; for
            // example, millis 123 gives photo_123.jpg.
            String fileName = String.format("photo_%d.jpg", new Object[]{Long.valueOf(System.currentTimeMillis())});
            try {
                File imageFile = CacheFileUtils.cacheFile("photo", fileName);
                QuestionFragment.this.imageUri = Uri.fromFile(imageFile);
                // "output" is the camera intent's extra for the full-size image destination.
                // Request code 9 matches the resultCode that renderIfIdle2 treats as a camera
                // capture.
                cameraIntent.putExtra("output", QuestionFragment.this.imageUri);
                QuestionFragment.this.getActivity().startActivityForResult(cameraIntent, 9);
            } catch (Exception ex) {
                LogUtils.logErrorWithThrowable(QuestionFragment.this, "", ex);
            }
        }
    };

    @Override
    protected final Question getQuestion() {
        return getQuestionWithSolution();
    }

    /**
     * Arguments hold array_index, the "single" flag and exercise_id. The host goes straight into a
     * field rather than the bundle, so a recreated fragment has a host only after setHost is
     * called.
     */
    public static QuestionFragment newInstance(int arrayIndex, boolean modeWrong, long rootQuestionId, ExerciseHost host) {
        QuestionFragment fragment = new QuestionFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("array_index", arrayIndex);
        arguments.putBoolean("single", modeWrong);
        arguments.putLong("exercise_id", rootQuestionId);
        fragment.setArguments(arguments);
        fragment.host = host;
        return fragment;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        // Puts back the camera Uri saved in onSaveInstanceState, so a capture that finishes after
        // recreation can still be uploaded.
        if (savedInstanceState != null) {
            String uriString = savedInstanceState.getString("uri");
            if (uriString != null) {
                this.imageUri = Uri.parse(uriString);
            }
        }
        super.onActivityCreated(savedInstanceState);
        // Any scroll resets option state for all cached UBB selectors and recycles the shared view
        // holder.
        this.scrollView.setScrollChangedListener(new ScrollChangedListener() {
            @Override
            public final void onScrollChanged() {
                UbbSelectorCache.setOptionForAll(false);
                UbbViewHolder.getInstance().recycleView();
            }
        });
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // choicePanel and blankAnswers are built lazily only when null, so clearing them here
        // makes the next render create fresh instances bound to the new views.
        this.choicePanel = null;
        this.blankAnswers = null;
        this.descText = null;
        this.mediaViews = null;
        releaseLatexLoader();
        releaseImageLoader();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.imageUri != null) {
            outState.putString("uri", this.imageUri.toString());
        }
    }

    @Override
    public final void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Points an editor fragment that survived recreation back at this instance's
        // resultListener.
        CompositionEditFragment.attachListener(getActivity(), this.resultListener);
    }

    @Override
    protected final boolean isReadyToRender() {
        // Rendering starts only when the host's current index is 0.
        return this.host.getCurrentIndex() == 0;
    }

    @Override
    protected final void renderQuestion(Question question, long rootQuestionId) {
        String sheetName = "";
        int questionCount = 0;
        ChapterFilter answerSheet = this.host.getAnswerSheet();
        Exercise exercise = answerSheet.exercise;
        if (!(exercise == null || exercise.getSheet() == null)) {
            Sheet sheet = exercise.getSheet();
            sheetName = sheet.getName();
            questionCount = sheet.getQuestionCount();
        }
        // Maps the page's array index through the answer sheet's indexes to the question number
        // shown in the panel.
        int currentIndex = answerSheet.indexes[this.arrayIndex];
        this.questionPanel.setDelegate(this.panelDelegate);
        if (this.mediaPanelDelegate != null) {
            this.questionPanel.setMediaPanelDelegate(this.mediaPanelDelegate);
        }
        this.questionPanel.bindQuestion(rootQuestionId, question, sheetName, currentIndex, questionCount, QuestionPanel.Mode.QUESTION, this.host.isAnswered(this.arrayIndex), -1);
        addMediaView(this.questionPanel.getUbbView());
        this.questionPanel.setScrollView(this.scrollView);
        handleAccessories(question);
        // For type 61 and 64, the blank controller is built once from the UBB view's blank list.
        // It is then seeded with an array sized by the correct answer's blank count. Saved blanks
        // are copied up to the shorter length: 3 blanks with 5 saved copies the first 3, while 2
        // saved leaves the third null.
        if (QuestionTypes.isTypeSixtyOneOrSixtyFour(question.getType())) {
            if (this.blankAnswers == null) {
                this.blankAnswers = new BlankFillingController();
                this.blankAnswers.blanks = this.questionPanel.getUbbView().getBlankList();
            }
            BlankFillingAnswer answer = (BlankFillingAnswer) getUserAnswer();
            String[] correctAnswer = new String[((BlankFillingAnswer) question.getCorrectAnswer()).getBlankCount()];
            if (!(answer == null || answer.getBlanks() == null)) {
                for (int i = 0; i < Math.min(correctAnswer.length, answer.getBlanks().length); i++) {
                    correctAnswer[i] = answer.getBlanks()[i];
                }
            }
            this.blankAnswers.setAnswers(correctAnswer);
        }
        String desc = "";
        // The description text is added only for a question of no known type on an exercise that
        // is not a giant question.
        if (!(QuestionTypes.isAnyKnownType(question.getType()) || this.host.isGiantQuestion())) {
            desc = getResources().getString(R.string.giant_question_desc);
        }
        if (!StringUtils.isBlank(desc)) {
            LayoutInflater.from(getActivity()).inflate(R.layout.module_divider_horizontal, this.container);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.module_question_desc_panel, null);
            this.descText = (TextView) view.findViewById(R.id.text_question_desc);
            this.descText.setTextColor(getResources().getColor(R.color.text_question));
            this.descText.setText(desc);
            this.container.addView(this.descText);
        }
        // A giant question of unknown type gets a photo upload panel. If the stored answer is not
        // an ImageAnswer, the cast failure is ignored and the panel opens empty. renderIfIdle2
        // then applies any pending camera or gallery result.
        if (this.host.isGiantQuestion() && !QuestionTypes.isAnyKnownType(question.getType())) {
            this.imagePanel = new PhotoAnswerPanel((FbActivity) getActivity());
            this.imagePanel.setDelegate(this.imageDelegate);
            this.container.addView(this.imagePanel, createFullWidthParams());
            ImageAnswer userAnswer = null;
            try {
                userAnswer = (ImageAnswer) getUserAnswer();
            } catch (Exception e) {
            }
            this.imagePanel.showUploadMode(userAnswer);
            renderIfIdle2();
        }
        if (QuestionTypes.isTypeSixtyFive(question.getType())) {
            this.compositionPanel = new CompositionPanel((FbActivity) getActivity());
            this.compositionPanel.setDelegate(this.compositionDelegate);
            this.container.addView(this.compositionPanel, createFullWidthParams());
            this.compositionPanel.setAnswer(getUserAnswer());
        }
        // These run after every panel has added its views to mediaViews, so all of them get LaTeX
        // and SVG handling.
        this.latexLoader = getLatexLoader();
        this.latexLoader.render(this.mediaViews);
        this.imageLoader = getImageLoader();
        this.imageLoader.preloadSvg(this.mediaViews);
        // The host is refreshed only after the page is fully bound.
        this.host.refresh();
    }

    @Override
    protected final void onArrayIndexSelected(int arrayIndex) {
        this.host.setCurrentIndex(arrayIndex);
    }

    /**
     * The choice panel is created once per view. Its preselected options come from the saved
     * ChoiceAnswer through OptionLabels, or an empty array when nothing is saved.
     */
    @Override
    protected final void onOptions(Question question, int count, String[] choiceTexts, int questionType) {
        int[] selectionArray;
        if (this.choicePanel == null) {
            this.choicePanel = OptionGroupView2.create(getActivity(), questionType);
            this.container.addView(this.choicePanel, createFullWidthParams());
        }
        ChoiceAnswer answer = (ChoiceAnswer) getUserAnswer();
        if (answer == null) {
            selectionArray = new int[0];
        } else {
            selectionArray = OptionLabels.toIntArray(answer.getChoice());
        }
        this.choiceDelegate.attachTo(this.choicePanel);
        boolean isTypeSix = QuestionTypes.isTypeSix(questionType);
        // materialId stays -1 unless the question is type six and has material.
        int materialId = -1;
        if (isTypeSix && question.getMaterial() != null) {
            materialId = question.getMaterial().getId();
        }
        this.choicePanel.populate(this.host.getAnswerSheet().exercise.getId(), count, choiceTexts, selectionArray, false, null, isTypeSix, materialId);
        addMediaViews(this.choicePanel.getUbbViews());
    }

    /**
     * Acts only while this page is the selected one, so the host's single pending result is
     * applied to the visible question.
     */
    public final void renderIfIdle2() {
        if (this.host.getSelectedIndex() == this.arrayIndex) {
            ActivityResult result = this.host.getActivityResult();
            String str = "activity result data: " + result;
            LogUtils.logTag(this);
            if (result != null && this.imagePanel != null) {
                // 9: camera capture, 10: single picked image, 11: gallery selection
                if (result.resultCode == 9) {
                    if (this.imageUri != null) {
                        str = "uri for result: " + this.imageUri.toString();
                        LogUtils.logTag(this);
                        this.imagePanel.uploadImage(this.imageUri);
                    }
                } else if (result.resultCode == 10) {
                    this.imagePanel.uploadImage(result.data.getData());
                } else if (result.resultCode == 11) {
                    try {
                        ImageGalleryActivity.ImageGalleryData galleryData = JsonUtil.fromJson2(result.data.getStringExtra("image_gallery_data"), ImageGalleryActivity.ImageGalleryData.class);
                        this.imagePanel.keepGalleryImages(galleryData);
                    } catch (JsonException e) {
                    }
                }
                // The pending result is cleared whenever it was present and a photo panel exists,
                // even for an unrecognised code or a JSON error, so it is not applied twice.
                this.host.clearActivityResult();
            }
        }
    }

    /**
     * Compares each blank's normalised text with the controller's stored answers and updates the
     * stored entries in place. For example, stored ["a","b"] and typed ["a","c"] set the stored
     * array to ["a","c"] and save both blanks as a new BlankFillingAnswer.
     */
    public final void saveBlankAnswers() {
        if (this.blankAnswers != null) {
            if (this.focused) {
                KeyboardUtils.hideKeyboard(getActivity(), this.questionPanel);
            }
            BlankFillingController controller = this.blankAnswers;
            String[] answers = new String[controller.blanks.size()];
            boolean dirty = false;
            for (int i = 0; i < answers.length; i++) {
                answers[i] = AnswerDisplayUtil.normalizeText(controller.blanks.get(i).getTextValue());
                if (!answers[i].equals(controller.answers[i])) {
                    controller.answers[i] = answers[i];
                    dirty = true;
                }
            }
            // nothing is saved unless some blank changed
            if (!dirty) {
                answers = null;
            }
            if (!ArrayUtils.isEmpty(answers)) {
                this.host.saveAnswer(this.arrayIndex, new BlankFillingAnswer(answers));
            }
        }
    }

    /**
     * Losing focus after holding it refreshes the material layout. Gaining focus on the selected
     * page shrinks the content by the scroll offset minus the blank height, for example 400 - 120
     * = 280, or by 0 when there are no blanks. focused is tracked only when blanks exist.
     */
    public final void setFocusState(boolean gainFocus) {
        if (this.host.getMaterialWrapper() != null) {
            if (!(gainFocus || !this.focused)) {
                this.host.getMaterialWrapper().refreshLayout();
            } else if (gainFocus && !this.focused && this.host.getSelectedIndex() == this.arrayIndex) {
                if (this.blankAnswers != null) {
                    this.host.getMaterialWrapper().adjustContentHeight(this.host.getScrollOffset() - this.questionPanel.getBlankHeight());
                } else {
                    this.host.getMaterialWrapper().adjustContentHeight(0);
                }
            }
        }
        if (this.blankAnswers != null) {
            if (!gainFocus && this.focused) {
                // Moving focus to the question panel takes it away from the blank input being
                // left.
                this.questionPanel.requestFocus();
            }
            this.focused = gainFocus;
        }
    }

    private static LinearLayout.LayoutParams createFullWidthParams() {
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        return new LinearLayout.LayoutParams(-1, -2);
    }

    /**
     * Returns null when the sheet holds no real answer for this index. Callers cast the result to
     * the answer subtype their question type expects.
     */
    private Answer getUserAnswer() {
        UserAnswer userAnswer = this.host.getAnswerSheet().getUserAnswer(this.arrayIndex);
        return QuestionTypes.hasAnswer(userAnswer) ? userAnswer.getAnswer() : null;
    }

    @Override
    public final void onRenderStart() {
        // Audio is hooked to the media panel's controls only when a media delegate exists;
        // onRenderEnd stops it again.
        if (this.mediaPanelDelegate != null) {
            this.questionPanel.setMediaPlayerControl(this.mediaPanelDelegate.getEditor());
            this.questionPanel.setAudioPlaying(true);
        }
    }

    @Override
    public final void onRenderEnd() {
        this.questionPanel.stopAudio();
    }

    public final void setHost(ExerciseHost host) {
        this.host = host;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_question;
    }

    @Override
    protected final int getLastIndex() {
        return this.host.getQuestionCount();
    }

    @Override
    protected final int getCurrentCardIndex() {
        return this.host.getSelectedIndex();
    }

    protected final QuestionWithSolution getQuestionWithSolution() {
        return this.host.getQuestion(this.arrayIndex);
    }

    @Override
    protected final void onNoQuestion() {
        this.host.setSelectedIndex(this.arrayIndex);
    }

    @Override
    public final BroadcastRouter createThemeReceiver() {
        // Each route sends these broadcast actions to onReceive below; other actions fall through
        // to the superclass.
        return super.createThemeReceiver().addRoute("highlight.ubbview", this).addRoute("update.option.panel", this).addRoute("update.text.size", this).addRoute("update.auto.exclude", this).addRoute("DIALOG_BUTTON_CLICKED", this);
    }

    @Override
    public final void onReceive(Intent intent) {
        DialogArgs args;
        if (intent.getAction().equals("highlight.ubbview")) {
            if (getView() != null) {
                this.questionPanel.getUbbView().reloadHighlights();
            }
        } else if (intent.getAction().equals("update.option.panel")) {
            if (getView() != null) {
                QuestionWithSolution q = getQuestionWithSolution();
                if (q == null) {
                    LogUtils.logError(this, "question == null");
                } else {
                    handleAccessories(q);
                }
            }
        } else if (intent.getAction().equals("update.auto.exclude")) {
            // Refreshes accessories only when this page's question id appears in the broadcast's
            // "array_index" int array.
            if (ArrayUtils.contains(intent.getIntArrayExtra("array_index"), getQuestionWithSolution().getId())) {
                handleAccessories(getQuestionWithSolution());
            }
        } else if (intent.getAction().equals("update.text.size")) {
            onSelected(SettingsManager.getInstance().getTextSize());
        } else if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            args = new DialogArgs(intent);
            // Only a delete confirmation dialog addressed to this fragment removes an image, using
            // the id that onImageRemoved put in its arguments.
            if (args.matches(this, DeleteConfirmDialog.class)) {
                this.imagePanel.removeImage(args.getExtras().getString("image_id"));
            }
        } else {
            super.onReceive(intent);
        }
    }

    @Override
    public final void onSelected(int textSize) {
        this.questionPanel.onSelected(textSize);
        if (this.choicePanel != null) {
            this.choicePanel.onSelected(textSize);
        }
        if (this.compositionPanel != null) {
            this.compositionPanel.setTextSize(textSize);
        }
        // LaTeX is rendered again because the text size change affects every media view.
        this.latexLoader.render(this.mediaViews);
    }
}
