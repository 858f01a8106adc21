/*
 * Handles the bottom bar callbacks for QuestionActivity. The clear hook pauses the timer and shows
 * PauseDialog with answer counts, and the reset hook opens the answer sheet. The select hook opens
 * the more dialog through onPageSelected, start acts as back, and stop sets up the scratch paper
 * fragments. The progress, retry and toggle hooks do nothing.
 */
package com.vallenix.android.s.question.activity;

import com.vallenix.android.gaozhong.data.question.UserAnswer;

import java.util.List;

import unnamed.TreeNodeListener;
import unnamed.PauseDialog;
import unnamed.QuestionTypes;
import unnamed.InputTagUtil;
import unnamed.FrogLogger;

final class QuestionBottomBarListener
    implements TreeNodeListener
{

    final QuestionActivity activity;

    @Override
    public final void onClear()
    {
        FrogLogger.getInstance().logCourseClick(activity.getCourseId(), activity.getActivityName(), "time");
        // The ticker is paused before the dialog opens; the activity resumes the timer when
        // PauseDialog is confirmed or cancelled.
        activity.timer.ticker.pause();
        List list = activity.getQuestionIndexList();
        int i;
        int j;
        int k;
        int l;
        if (list == null)
        {
            i = 0;
        } else
        {
            i = list.size();
        }
        // j counts the questions that can still be answered, k the answered ones
        j = i;
        k = 0;
        for (l = 0; l < i;)
        {
            // The answer is looked up by question id, not by the position l.
            int questionId = activity.getQuestionId(l);
            UserAnswer useranswer = activity.getUserAnswer(questionId);
            // A done answer counts even when its type is unknown; only unanswered questions of
            // unknown type are taken out of j.
            if (useranswer != null && useranswer.isDone())
            {
                k++;
            } else
            if (!QuestionTypes.isAnyKnownType(activity.getQuestionType(l)))
            {
                // Example: five questions, two done, one unanswered of unknown type and two
                // unanswered of known types give j = 4 and k = 2.
                j--;
            }
            l++;
        }

        InputTagUtil.applyCacheState(true);
        activity.delegate.showDialog(PauseDialog.class, PauseDialog.createArgs(j, k));
        activity.pauseMediaPlayer();
    }

    @Override
    public final void onProgress(int i)
    {
    }

    @Override
    public final void onReset()
    {
        FrogLogger.getInstance().logCourseClick(activity.getCourseId(), activity.getActivityName() + "/AnswerSheet", "open");
        activity.refreshCurrentFragment();
        activity.showAnswerSheet();
        activity.pauseMediaPlayer();
    }

    @Override
    public final void onRetry()
    {
    }

    @Override
    public final void onSelect(int i)
    {
        FrogLogger.getInstance().logCourseClick(activity.getCourseId(), activity.getActivityName(), "more");
        activity.onPageSelected(i);
    }

    @Override
    public final void onStart()
    {
        activity.onBackPressed();
    }

    @Override
    public final void onStop()
    {
        FrogLogger.getInstance().logCourseClick(activity.getCourseId(), activity.getActivityName() + "/ScratchPaper", "open");
        activity.setupFragments();
    }

    @Override
    public final void onToggle(boolean flag)
    {
    }

    QuestionBottomBarListener(QuestionActivity questionactivity)
    {
        activity = questionactivity;
    }
}
