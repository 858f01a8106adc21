/*
 * Shows one note question, taken from a JSON-encoded NoteItem in the intent, through the
 * question-id browsing base class. onCreate decodes the item before calling the superclass and
 * finishes if decoding throws. The question id list holds the note's question id, or nothing when
 * no item was given. Solution fragments receive a provider that forwards to the pager's delegate
 * but reports a new NoteDetailItem for every index. The title bar's more button opens a dialog
 * whose callback reads and toggles whether the current question is collected.
 */
package com.vallenix.android.s.markedquestion.browse;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.CheckedTextView;

import com.vallenix.android.common.ui.bar.BackBar;
import com.vallenix.android.gaozhong.data.question.UserAnswer;
import com.vallenix.android.gaozhong.data.question.solution.QuestionWithSolution;
import com.vallenix.android.gaozhong.exception.NotLoginException;
import com.vallenix.android.s.markedquestion.MarkedQuestionLogic;
import com.vallenix.android.s.markedquestion.data.MarkedQuestionBaseItem;
import com.vallenix.android.s.markedquestion.data.NoteItem;
import com.vallenix.android.s.markedquestion.data.NoteItem.NoteDetailItem;
import com.vallenix.android.s.question.activity.base.QuestionIdBrowseActivity;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.FrogLogger;
import unnamed.CheckableBaseWrapperImpl;
import unnamed.DbTables;
import unnamed.ExercisePagerFragment;
import unnamed.ForwardingQuestionPanel;
import unnamed.HomeworkSolutionFragment;
import unnamed.JsonUtil;
import unnamed.MarkedQuestionItemProvider;
import unnamed.MarkedQuestionSolutionFragment;
import unnamed.NoteDetailMoreCallback;
import unnamed.NoteDetailMoreDialog;
import unnamed.ProgressViewUtils;
import unnamed.QuestionCollectManager;
import unnamed.SolutionDataProvider;
import unnamed.UserLogic;
import unnamed.ViewInject;

public class NoteDetailBrowseActivity extends QuestionIdBrowseActivity {

    private static final String TAG = NoteDetailBrowseActivity.class.getSimpleName();
    /**
     * Intent extra key whose value is the NoteItem serialized as JSON.
     */
    public static final String NOTE_ITEM_KEY = TAG + ".note_item";

    @ViewInject(id = R.id.title_bar)
    private BackBar titleBar;

    private NoteItem noteItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs on both branches because Android requires it before finish(); the
        // title bar delegate is set only when the item loaded.
        if (!loadNoteItem()) {
            super.onCreate(savedInstanceState);
            finish();
        } else {
            super.onCreate(savedInstanceState);
            titleBar.setDelegate(titleBarDelegate);
        }
    }

    @Override
    public String getActivityName() {
        return "NoteQuestion";
    }

    private boolean loadNoteItem() {
        // Without the extra, loading still reports success and noteItem stays null. getQuestionIds
        // then returns no ids.
        if (getIntent().hasExtra(NOTE_ITEM_KEY)) {
            try {
                // Any exception from parsing counts as failure, leaving noteItem null and making
                // onCreate finish.
                noteItem = JsonUtil.fromJson2(getIntent().getStringExtra(NOTE_ITEM_KEY),
                        NoteItem.class);
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected List<Integer> getQuestionIds() {
        // Capacity 1 since the list holds at most the single note question id.
        List<Integer> ids = new ArrayList<Integer>(1);
        if (noteItem != null) {
            ids.add(noteItem.getNoteQuestionId());
        }
        return ids;
    }

    @Override
    protected void onCollectUpdated() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.question_activity_note_detail_browse;
    }

    @Override
    protected int getWindowBackgroundRes() {
        return R.color.bg_window;
    }

    @Override
    protected void refreshQuestionView() {

    }

    /**
     * The anonymous panel forwards everything to the given delegate except getMarkedItem, which
     * ignores the index and returns a fresh NoteDetailItem.
     */
    private MarkedQuestionItemProvider createFragmentCallback(SolutionDataProvider delegate) {
        return new ForwardingQuestionPanel(delegate) {
            @Override
            public MarkedQuestionBaseItem getMarkedItem(int index) {
                return new NoteDetailItem();
            }
        };
    }

    @Override
    protected void onFragmentAttached(Fragment fragment) {
        // On attach, the fragment's parent is cast to ExercisePagerFragment and its panel delegate
        // wrapped the same way as in createFragment.
        if (fragment instanceof HomeworkSolutionFragment) {
            MarkedQuestionItemProvider fragmentCallback = createFragmentCallback(
                    ((ExercisePagerFragment) fragment.getParentFragment()).getPanelDelegate());
            ((HomeworkSolutionFragment) fragment).setDataProvider(fragmentCallback);
        }
    }

    @Override
    protected Fragment createFragment(int index, boolean complete,
            SolutionDataProvider delegate, long testId) {
        // testId is not used; only the index and completion flag reach the fragment.
        MarkedQuestionSolutionFragment fragment =
                MarkedQuestionSolutionFragment.newInstance(index, complete);
        fragment.setDataProvider(createFragmentCallback(delegate));
        return fragment;
    }

    @Override
    protected UserAnswer getUserAnswer(int index) {
        try {
            // Looks up the stored answer for the logged-in user and the question at this index;
            // with no logged-in user the answer is null.
            return DbTables.getUserAnswerTable().getUserAnswer(UserLogic.getInstance().getUserIdOrThrow(),
                    getQuestionIdAt(index));
        } catch (NotLoginException e) {
            return null;
        }
    }

    private CheckableBaseWrapperImpl titleBarDelegate = new CheckableBaseWrapperImpl() {
        @Override
        public void bindCheckedView(CheckedTextView view) {
            // click more
            FrogLogger.getInstance().logSubjectClick(getCount(), getActivityName(), "more");
            // The button's horizontal centre goes through onQuestionSelected and becomes the first
            // value in the dialog's arguments.
            onQuestionSelected(ProgressViewUtils.getCenterX(view));
        }
    };

    @Override
    protected void onQuestionSelected(int questionIndex) {
        super.onQuestionSelected(questionIndex);

        // The callback is set on the dialog class before the dialog is shown, so it is in place
        // when the dialog reads it.
        NoteDetailMoreDialog.setCallback(collectDelegate);
        Bundle args = NoteDetailMoreDialog.newArguments(questionIndex, getActivityName());
        delegate.showDialog(NoteDetailMoreDialog.class, args);
    }

    private NoteDetailMoreCallback collectDelegate = new NoteDetailMoreCallback() {
        @Override
        public boolean isCollected() {
            int index =getCurrentIndex();
            QuestionWithSolution qws = getSolutionAt(index);
            // With no solution loaded for the current page the question counts as not collected.
            if (qws == null) {
                return false;
            }
            // A question with no material is looked up by its own id; a material sub-question is
            // looked up by the material id together with its own id.
            if (qws.getMaterial() == null) {
                return MarkedQuestionLogic.isQuestionCollected(getPhaseId2(), getCount(), qws.getId());
            } else {
                return MarkedQuestionLogic.isMaterialSubQuestionCollected(getPhaseId2(), getCount(),
                        qws.getMaterial().getId(), qws.getId());
            }
        }

        @Override
        public void setCollected(boolean collect) {
            int index = getCurrentIndex();
            QuestionWithSolution qws = getSolutionAt(index);
            if (qws == null) {
                return;
            }
            // Unlike isCollected, both branches pass only the question id, with no material id; a
            // null solution makes the call do nothing.
            if (collect) {
                FrogLogger.getInstance().logSubjectClick(getCount(), getActivityName(), "collect");
                QuestionCollectManager.getInstance().collectQuestion(
                        NoteDetailBrowseActivity.this,
                        getPhaseId2(), getCount(), qws.getId());
            } else {
                FrogLogger.getInstance().logSubjectClick(getCount(), getActivityName(), "nocollect");
                QuestionCollectManager.getInstance().uncollectQuestion(
                        NoteDetailBrowseActivity.this,
                        getPhaseId2(), getCount(), qws.getId());
            }
        }
    };
}
