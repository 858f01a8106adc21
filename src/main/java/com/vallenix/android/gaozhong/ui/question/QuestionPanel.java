/*
 * Renders one question as a vertical panel: a title bar colored by mode with an index, an optional
 * audio player, optional transcript, vocabulary and translation sections, and the question body as
 * UBB markup that can be folded to a line limit. bindQuestion runs the setup in a fixed order,
 * storing the mode first because setupTranslation reads it. The ItemBehavior delegate supplies the
 * body line limit, the source-prompt flag and the callbacks for resets, collapses and vocabulary
 * picks. The store given to setMediaPanelDelegate feeds the audio player's controller. Selection
 * events fan out to the translation children and then to the body.
 */
package com.vallenix.android.gaozhong.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.gaozhong.data.question.Accessory;
import com.vallenix.android.gaozhong.data.question.AudioAccessory;
import com.vallenix.android.gaozhong.data.question.Material;
import com.vallenix.android.gaozhong.data.question.NameDesc;
import com.vallenix.android.gaozhong.data.question.Question;
import com.vallenix.android.gaozhong.data.question.solution.LabelContentAccessory;
import com.vallenix.android.gaozhong.data.question.solution.QuestionWithSolution;
import com.vallenix.android.gaozhong.data.question.solution.TranslationAccessory;
import com.vallenix.android.gaozhong.ui.UniUbbView;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.LinkedList;
import java.util.List;

import unnamed.ArrayUtils;
import unnamed.AbstractKeyValueStore;
import unnamed.CollapseListener;
import unnamed.ExpandableUbbView;
import unnamed.InputTagUtil;
import unnamed.ItemBehavior;
import unnamed.ItemSelectDelegate;
import unnamed.MediaPanelAware;
import unnamed.MediaPanelBase;
import unnamed.MediaPlayerController;
import unnamed.NameDescSectionView;
import unnamed.QuestionTypes;
import unnamed.SelectionListener;
import unnamed.StringUtils;
import unnamed.ThemeUtils;
import unnamed.UbbTextUtils;
import unnamed.ViewInject;
import unnamed.ViewInjector;

public class QuestionPanel extends FbLinearLayout implements SelectionListener,
        MediaPanelAware {

    /**
     * Title bar whose background follows the current Mode; hideTitle removes it from layout.
     */
    @ViewInject(id = R.id.container_title)
    private View containerTitle;
    @ViewInject(id = R.id.text_title)
    private TextView titleText;
    @ViewInject(id = R.id.question_index)
    private QuestionIndexView questionIndex;
    /**
     * Receives the transcript, vocabulary and translation views built by setupTranslation, and is
     * made visible once at least one of them is added.
     */
    @ViewInject(id = R.id.container_translation)
    private ViewGroup translationContainer;
    /**
     * Hosts the reused audioView and is made visible when a question carries audio.
     */
    @ViewInject(id = R.id.container_media)
    private ViewGroup mediaContainer;
    /**
     * Question body; its line cap comes from delegate.getOrder(), and the toggle below lifts or
     * restores that cap.
     */
    @ViewInject(id = R.id.ubb_content)
    UniUbbView ubbView;
    /**
     * Fold and unfold toggle for ubbView, shown only when the line cap actually cuts off text.
     */
    @ViewInject(id = R.id.expand_collapse)
    CheckedTextView expandCollapse;

    /**
     * Created on the first audio question and kept for later binds.
     */
    private AudioView audioView;
    
    /**
     * Picks the title bar color; each constant carries a color resource id.
     */
    public static enum Mode { 
        QUESTION(R.color.bg_question_title_default), 
        SOLUTION(R.color.bg_solution_title_default), 
        SOLUTION_WRONG(R.color.bg_solution_title_wrong),
        SOLUTION_RIGHT(R.color.bg_solution_title_right); 
        
        private final int colorId;
        
        private Mode(int colorId) { this.colorId = colorId; }
        
        /**
         * Returns the stored id after ThemeUtils.getColorId resolves it against the context;
         * bindQuestion and applyTheme both use it for the title background.
         */
        public final int getColorRes(Context context) { return ThemeUtils.getColorId(context, colorId); }
    };

    /**
     * Read by setupAudio, setUbbContent, the toggle listener and playbackCallback, so it must be
     * set before binding.
     */
    ItemBehavior delegate;
    /**
     * Starts as QUESTION, which suppresses the transcript and translation sections until
     * bindQuestion sets another mode.
     */
    protected Mode mode = Mode.QUESTION;
    private AbstractKeyValueStore mediaPanelDelegate;

    public QuestionPanel(Context context) {
        super(context);
    }

    public QuestionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Passes the scroll view to the body and to each expandable translation child present now;
     * children that setupTranslation adds later do not receive it, so call this after
     * bindQuestion.
     */
    public void setScrollView(ScrollView scrollView) {
        ubbView.setScrollView(scrollView);
        for (int i = 0; i < translationContainer.getChildCount(); ++i) {
            View child = translationContainer.getChildAt(i);
            if (child instanceof ExpandableUbbView) {
                ((ExpandableUbbView) child).setScrollView(scrollView);
            }
        }
    }

    @Override
    protected final void initAttributes(Context context,
            LayoutInflater inflater, AttributeSet attrs) {
        // Inflates the layout chosen by getLayoutId into this view, then binds the @ViewInject
        // fields; the click listener below uses those fields, so injection must come first.
        super.initAttributes(context, inflater, attrs);
        setOrientation(VERTICAL);
        inflater.inflate(getLayoutId(), this);
        ViewInjector.injectViews(this, this);

        expandCollapse.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles first because the branch reads the new state. Checked means expanded:
                // the cap is lifted and the toggle moves below the body. Unchecked restores the
                // delegate's cap and pins the toggle to the body's bottom edge.
                expandCollapse.toggle();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) expandCollapse.getLayoutParams();
                if (expandCollapse.isChecked()) {
                    expandCollapse.setText(R.string.material_translation_fold);
                    ubbView.setMaxLines(Integer.MAX_VALUE);
                    params.addRule(RelativeLayout.BELOW, ubbView.getId());
                    // An anchor of 0 clears the rule, so only one of BELOW and ALIGN_BOTTOM stays
                    // active at a time.
                    params.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
                } else {
                    expandCollapse.setText(R.string.material_translation_expand);
                    ubbView.setMaxLines(delegate.getOrder());
                    params.addRule(RelativeLayout.BELOW, 0);
                    params.addRule(RelativeLayout.ALIGN_BOTTOM, ubbView.getId());
                }
                // Re-applies highlights after the visible line count changes.
                ubbView.reloadHighlights();
                if (delegate != null){
                    expandCollapse.isChecked();
                    delegate.onReset();
                }
            }

        });
    }

    /**
     * Mode is kept in a field because applyTheme later recolors the title bar from it.
     */
    public final void bindQuestion(long exerciseId, Question question,
            String titleString, int index, int size, Mode mode,
            boolean hasChoicePaging, int quizNum) {
        this.mode = mode;
        titleText.setText(titleString);
        questionIndex.setIndexAndCount(index, size);
        containerTitle.setBackgroundResource(mode.getColorRes(getContext()));
        setupAudio(question);
        setupTranslation(question);
        setUbbContent(exerciseId, question, hasChoicePaging, quizNum);
    }

    /**
     * Adds the player only for questions without material that carry an AudioAccessory; any other
     * question leaves mediaContainer as it was.
     */
    protected final void setupAudio(Question question) {
        Accessory accessory = QuestionTypes.findAccessory(
                question.getAccessories(),
                AudioAccessory.class);
        if (question.getMaterial() != null || accessory == null) {
            return;
        }
        // The AudioView is reused across binds. It is added to mediaContainer only while it has no
        // parent.
        if (null == audioView) {
            audioView = new AudioView(getContext());
        }
        audioView.setId(R.id.view_audio);
        // A new MediaPanelBase wraps the current store on every bind and reports media type 1.
        audioView.setDelegate(new MediaPanelBase(mediaPanelDelegate) {
            @Override
            public int getMediaType() {
                return 1;
            }
        });
        audioView.setAudioAccessory((AudioAccessory) accessory);
        if (audioView.getParent() == null) {
            mediaContainer.addView(audioView);
        }
        mediaContainer.setVisibility(VISIBLE);
        // With a store set, its editor becomes the player's controller and the store's mode is
        // taken from delegate.getPriority(); without one, the player has no controller until
        // setMediaPlayerControl is called.
        if (null != mediaPanelDelegate){
            setMediaPlayerControl(mediaPanelDelegate.getEditor());
            mediaPanelDelegate.setMode(delegate.getPriority());
        }
    }

    /**
     * Does nothing until an audio question has created audioView and a non-null controller is
     * given; then attaches the controller and makes the view with id view_audio visible.
     */
    public void setMediaPlayerControl(MediaPlayerController control) {
        if (null != audioView && null != control) {
            audioView.setMediaPlayControl(control);
            View view = findViewById(R.id.view_audio);
            control.isLoaded();
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing before an audio question has created audioView.
     */
    public final void setAudioPlaying(boolean autoPlay) {
        if (null != audioView) {
            audioView.playWithAutoStart(autoPlay);
        }
    }

    /**
     * Delegates to audioView.resume(); does nothing without audioView.
     */
    public final void stopAudio() {
        if (null != audioView) {
            audioView.resume();
        }
    }

    /**
     * Shared by every transcript and translation view this panel adds; a collapse in any of them
     * calls delegate.onHide().
     */
    private CollapseListener playbackCallback = new CollapseListener() {
        public void onCollapsed() {
            delegate.onHide();
        }
    };

    /**
     * For a QuestionWithSolution with material and a mode other than QUESTION, builds up to three
     * sections: transcript, vocabulary list and translation text. childAddIndex inserts them at
     * indexes 0, 1, 2 in that order, ahead of any existing children, and counts how many were
     * added. No children are removed here.
     */
    protected final void setupTranslation(Question question) {
        if (question instanceof QuestionWithSolution) {
            int childAddIndex = 0;
            Material material = ((QuestionWithSolution) question).getMaterial();
            LabelContentAccessory transcriptAccessory = null;
            TranslationAccessory translationAccessory = null;
            if (material != null) {
                transcriptAccessory = (LabelContentAccessory) QuestionTypes.findLabelAccessory(
                        material.getAccessories(),
                        "transcript");
                // Only the first TranslationAccessory among the material's accessories is used.
                Accessory[] accessories = material.getAccessories();
                if (!ArrayUtils.isEmpty(accessories)) {
                    for (Accessory accessory : accessories) {
                        if (accessory instanceof TranslationAccessory) {
                            translationAccessory = (TranslationAccessory) accessory;
                            break;
                        }
                    }
                }
            }
            // check transcript & translation
            if ((null != transcriptAccessory
                    && mode != QuestionPanel.Mode.QUESTION && StringUtils.isNotBlank(transcriptAccessory.getContent()))) {
                ExpandableUbbView ubbView = new ExpandableUbbView(
                        getContext());
                ubbView.setLabelText("听力原文");
                ubbView.setContent(transcriptAccessory.getContent());
                translationContainer.addView(ubbView, childAddIndex++);
                ExpandableUbbView.setCollapseListener(ubbView, playbackCallback);
            }
            if (translationAccessory != null
                    && mode != QuestionPanel.Mode.QUESTION) {
                // Pairs words[i] with transWords[i]; for example three words read transWords at
                // indexes 0 to 2, so transWords must be at least as long as words.
                com.vallenix.android.gaozhong.data.question.NameDesc[] nameDescs = ArrayUtils.isEmpty(translationAccessory.getWords()) ? new com.vallenix.android.gaozhong.data.question.NameDesc[0]
                        : new com.vallenix.android.gaozhong.data.question.NameDesc[translationAccessory.getWords().length];
                for (int i = 0; i < nameDescs.length; i++) {
                    nameDescs[i] = new com.vallenix.android.gaozhong.data.question.NameDesc(
                            translationAccessory.getWords()[i],
                            translationAccessory.getTransWords()[i]);
                }
                // A missing or empty word list yields a zero-length array and no vocabulary
                // section.
                if (!ArrayUtils.isEmpty(nameDescs)) {
                    NameDescSectionView options = new NameDescSectionView(getContext());
                    options.setDelegate(new ItemSelectDelegate() {
                    
                        
                        @Override
                        public void onSelect(Object data) {
                            // Picking a vocabulary item forwards its NameDesc to delegate.bind
                            // when a delegate is set.
                            NameDesc desc = (NameDesc) data;
                            if (delegate != null) {
                                delegate.bind(desc);
                            }
                        }
                    });
                    long exerciseId = ((QuestionWithSolution) question).getExerciseId();
                    long questionId = question.getId();
                    options.setLabelAndContent("核心词汇",
                            nameDescs);
                    translationContainer.addView(options, childAddIndex++);
                }
                // The translation text is added only when non-blank, so an accessory with neither
                // words nor text adds nothing.
                if (StringUtils.isNotBlank((translationAccessory.getTranslation()))) {
                    ExpandableUbbView ubbView = new ExpandableUbbView(
                            getContext());
                    ubbView.setContent(translationAccessory.getTranslation());
                    translationContainer.addView(ubbView, childAddIndex++);
                    ExpandableUbbView.setCollapseListener(ubbView, playbackCallback);
                }
            }
            // With nothing added, the container keeps whatever visibility it had.
            if (childAddIndex > 0) {
                translationContainer.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Builds the body markup in steps: underlines are collapsed, a quizNum paragraph is prepended
     * or substituted for three question types, a bracketed group of prompt labels is inserted
     * after the content's prefix, and finally the delegate's line cap is applied.
     */
    public final void setUbbContent(long exeId, Question question,
            boolean hasChoicePaging, int quizNum) {
        String content = UbbTextUtils.collapseUnderlines(question.getContent());
        // For type four the number goes before the content; for the other two types it replaces
        // the content, e.g. quizNum 7 yields "[p]7[/p]".
        if (QuestionTypes.isTypeFour(question.getType())) {
            content = "[p]" + String.valueOf(quizNum) + "[/p]" + content;
        } else if (QuestionTypes.isTypeSixtyFour(question.getType())) {
            content = "[p]" + String.valueOf(quizNum) + "[/p]";
        } else if (QuestionTypes.isTypeSixtyThree(question.getType())) {
            content = "[p]" + String.valueOf(quizNum) + "[/p]";
        }
        // Each prompt is inserted at index 0, so the last one added shows first: choice-paging
        // label, then type label, then short source.
        List<String> prompts = new LinkedList<String>();
        if (delegate.isAvailable() && StringUtils.isNotBlank(question.getShortSource())){
            prompts.add(0, question.getShortSource());
        }
        // multiple-choice and indefinite-choice questions are labelled with their type
        int type = question.getType();
        // Only types 2 and 3 reach the switch, so only their two labels can be produced here.
        if (type == 2 || type == 3) {
            String typeName;
            switch (type) {
            case 1:
                typeName = "单选题";
                break;
            case 2:
                typeName = "多选题";
                break;
            case 3:
                typeName = "不定项";
                break;
            case 4:
                typeName = "完形填空";
                break;
            case 5:
                typeName = "判断题";
                break;
            case 6:
                typeName = "阅读理解7选5";
                break;
            case 11:
                typeName = "证明题";
                break;
            case 12:
                typeName = "论述题";
                break;
            case 13:
                typeName = "计算题";
                break;
            case 14:
                typeName = "阅读理解";
                break;
            case 15:
                typeName = "分析题";
                break;
            case 16:
                typeName = "改错题";
                break;
            case 65:
                typeName = "作文题";
                break;
            default:
                typeName = "其他";
                break;
            }
            prompts.add(0, typeName);
        }
        if (hasChoicePaging) {
            prompts.add(0, "选做题");
        }
        // Prompts ["A", "B", "C"] are joined as "A B C", wrapped in parentheses inside the em tag,
        // and followed by a space before insertion.
        if (prompts.size() > 0) {
            StringBuilder builder = new StringBuilder();
            builder.append("[em=@2131165585](");
            builder.append(StringUtils.join(prompts, " ")).append(")");
            builder.append("[/em] ");
            content = InputTagUtil.insertAfterPrefix(content,
                    builder.toString());
        }
        // Captured as a final local so the posted check below can read it.
        final int order = delegate.getOrder();
        ubbView.setMaxLines(order);
        ubbView.setUbbWithId(exeId, question.getId(), content);
        // Posted so the check runs after the new content is laid out; the toggle shows only with a
        // finite cap and when ubbView reports an unfinished line.
        post(new Runnable() {
            @Override
            public void run() {
                expandCollapse.setVisibility(order < Integer.MAX_VALUE && ubbView.hasUnfinishedLine() ? View.VISIBLE : View.GONE);
            }
        });
    }
    
    /**
     * Sets the body with exercise id 0 and skips the prompts, line cap and toggle update.
     */
    public final void showContent(Question question) {
        String content = UbbTextUtils.collapseUnderlines(question.getContent());
        ubbView.setUbbWithId(0L, question.getId(), content);
    }

    /**
     * Measured height of the body, 0 before the first measure pass.
     */
    public int getBlankHeight(){
        return ubbView.getMeasuredHeight();
    }
    
    public final void hideTitle() { containerTitle.setVisibility(GONE); }
    
    public UniUbbView getUbbView() { return ubbView; }

    protected int getLayoutId() { return R.layout.view_question_panel; }

    /**
     * Reapplies the toggle colors and the title bar color for the stored mode; applyTitleTheme
     * lets subclasses change the title text color.
     */
    @Override
    public final void applyTheme() {
        getThemePlugin().setTextColor(expandCollapse, R.color.text_005);
        getThemePlugin().applyRightDrawable(expandCollapse, R.drawable.selector_icon_arrow_up_down);
        if (mode != null) {
            containerTitle.setBackgroundResource(mode.getColorRes(getContext()));
        }
        applyTitleTheme();
        if(ubbView != null) {
            ubbView.applyTheme();
        }
    }

    protected void applyTitleTheme() { getThemePlugin().setTextColor(titleText, R.color.text_question_title); }

    public void setDelegate(ItemBehavior delegate) { 
        this.delegate = delegate;
    }
    
    /**
     * Forwards the selection start to each translation child that listens, then to the body.
     */
    @Override
    public final void onSelected(int start) {
        for (int i = 0; i < translationContainer.getChildCount(); ++i) {
            View child = translationContainer.getChildAt(i);
            if (child instanceof SelectionListener) {
            ((SelectionListener)child).onSelected(start); 
            }
        }
        if (ubbView != null) {
            ubbView.onSelected(start);
        }
    }

    /**
     * Must be set before bindQuestion for setupAudio to wire the player controller.
     */
    @Override
    public void setMediaPanelDelegate(AbstractKeyValueStore delegate) {
        this.mediaPanelDelegate = delegate;
    }
}
