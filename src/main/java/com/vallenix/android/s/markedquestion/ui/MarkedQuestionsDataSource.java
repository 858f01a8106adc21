/*
 * Answers the list's delegate queries by looking up rows in the list view's local source. For a
 * list position it finds the question or note item behind it, and it reports the active filter. It
 * also watches item changes: once the row saved in scrollPosition reappears, it schedules one
 * delayed scroll back to that row.
 */
package com.vallenix.android.s.markedquestion.ui;

import com.vallenix.android.gaozhong.data.question.solution.QuestionWithSolution;
import com.vallenix.android.s.markedquestion.data.MarkedQuestionBaseItem;
import com.vallenix.android.s.markedquestion.data.MarkedQuestionBaseItem.FilterType;
import com.vallenix.android.s.markedquestion.data.MarkedQuestionBaseItem.ItemType;
import com.vallenix.android.s.markedquestion.data.Note;

import unnamed.MarkedQuestionDelegate;
import unnamed.QuestionCollectManager;

final class MarkedQuestionsDataSource
        implements MarkedQuestionDelegate
{

    final MarkedQuestionsListView outer;

    MarkedQuestionsDataSource(MarkedQuestionsListView markedquestionslistview)
    {
        outer = markedquestionslistview;
    }

    @Override
    public final MarkedQuestionBaseItem.FilterType getFilterType()
    {
        // Without a hosting query delegate, the filter falls back to ALL.
        if (outer.getDelegate() != null)
        {
            return outer.getDelegate().getFilterType();
        } else
        {
            return MarkedQuestionBaseItem.FilterType.ALL;
        }
    }

    @Override
    public final QuestionWithSolution getQuestionWithSolution(int i)
    {
        // getIndexes maps one position to several item indexes, and the first index whose key is
        // not a note wins. For example, indexes {4, 5} where 4 is a note return the item at 5. No
        // match gives null.
        int ai[] = outer.dataAdapter.getIndexes(i);
        int j = ai.length;
        i = 0;
        do
        {
            if (i >= j)
            {
                return null;
            }
            int k = ai[i];
            if (outer.dataAdapter.getKey(k).getType() != MarkedQuestionBaseItem.ItemType.NOTE)
            {
                return (QuestionWithSolution)outer.dataAdapter.getItem(k);
            }
            i++;
        } while (true);
    }

    @Override
    public final Note getNote(int i)
    {
        // This mirrors the question lookup. It takes the first note-typed index whose item is
        // non-null and looks the note up by that question's id. Note indexes with a null item are
        // skipped.
        int ai[] = outer.dataAdapter.getIndexes(i);
        int j = ai.length;
        i = 0;
        do
        {
            if (i >= j)
            {
                return null;
            }
            int k = ai[i];
            if (outer.dataAdapter.getKey(k).getType() == MarkedQuestionBaseItem.ItemType.NOTE)
            {
                QuestionWithSolution questionwithsolution = (QuestionWithSolution)outer.dataAdapter.getItem(k);
                if (questionwithsolution != null)
                {
                    return QuestionCollectManager.getInstance().getNote(questionwithsolution.getId());
                }
            }
            i++;
        } while (true);
    }

    @Override
    public final void onItemChanged(MarkedQuestionBaseItem markedquestionbaseitem)
    {
        if (outer.scrollPosition != null && outer.scrollPosition[0] < outer.items.size())
        {
            // Only reached while scrollPosition[0] is still a valid index into items.
            MarkedQuestionBaseItem markedquestionbaseitem1 = (MarkedQuestionBaseItem)outer.items.get(outer.scrollPosition[0]);
            // Id and type must both match, the same pair the load task uses to find its anchor
            // item.
            if (markedquestionbaseitem.getId() == markedquestionbaseitem1.getId() && markedquestionbaseitem.getType() == markedquestionbaseitem1.getType())
            {
                final int pos[] = outer.scrollPosition;
                // The restorer also hides the progress view, which the load task leaves visible
                // when it selects a saved row. Clearing scrollPosition keeps later changes from
                // posting it again.
                outer.listView.postDelayed(new MarkedQuestionsScrollRestorer(this, pos), 100L);
                outer.scrollPosition = null;
            }
        }
    }
}
