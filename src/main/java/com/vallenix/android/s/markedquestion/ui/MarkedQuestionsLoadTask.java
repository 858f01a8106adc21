/*
 * Fetches the marked items for the current subject off the UI thread, filters them, builds the
 * local question source and picks a scroll target. It then updates the list view on the UI thread.
 * The constructor snapshots the delegate's count, filter, sheet id and selected ids while still on
 * the UI thread, so it needs a delegate. loadData writes its results into the list view's shared
 * fields and returns any exception instead of throwing. onPostExecute shows a toast on failure or
 * fills the adapter and chooses a row, and in every case it ends the first load and re-enables
 * selection.
 */
package com.vallenix.android.s.markedquestion.ui;

import android.os.AsyncTask;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.exception.NoNetworkException;
import com.vallenix.android.gaozhong.data.question.QuestionInfo;
import com.vallenix.android.s.markedquestion.MarkedQuestionLogic;
import com.vallenix.android.s.markedquestion.data.MarkedQuestionBaseItem;
import com.vallenix.android.s.markedquestion.data.MarkedQuestionBaseItem.FilterType;
import com.vallenix.android.s.markedquestion.data.MarkedQuestionBaseItem.ItemType;
import com.vallenix.android.s.markedquestion.data.MaterialItem;
import com.vallenix.android.s.markedquestion.data.NoteItem;
import com.vallenix.android.s.markedquestion.data.QuestionFlag;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import unnamed.ArrayUtils;
import unnamed.CollectionUtils;
import unnamed.GetMarkedQuestionsApi;
import unnamed.LogUtils;
import unnamed.MarkedQuestionLocalSource;
import unnamed.QuestionCache;
import unnamed.ToastUtils;

final class MarkedQuestionsLoadTask extends AsyncTask
{

    MarkedQuestionsLoadTask(MarkedQuestionsListView markedquestionslistview, MarkedQuestionBaseItem markedquestionbaseitem)
    {
        outer = markedquestionslistview;
        item = markedquestionbaseitem;
        activity = outer.getActivity();
        delegateId = outer.getDelegate().getCount();
        filterType = outer.getDelegate().getFilterType();
        keypointId = outer.getDelegate().getSheetId();
        // Holds one slot per FilterType, filled by filterItems and handed back to the delegate
        // after loading.
        filterCounts = new int[MarkedQuestionBaseItem.FilterType.values().length];
        selectedIds = outer.getDelegate().getSelectedIndexes();
    }

    @Override
    protected final Object doInBackground(Object[] objects)
    {
        return loadData();
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        Exception exception = (Exception) obj;
        super.onPostExecute(exception);
        // A null items list counts as a failure even without an exception, and the list stays
        // hidden as loadItems left it.
        if (outer.items == null || exception != null)
        {
            if (exception instanceof NoNetworkException)
            {
                ToastUtils.showToast(R.string.network_not_available, false);
            } else
            {
                ToastUtils.showToast(R.string.server_failed, false);
            }
            outer.progressView.setVisibility(8);
        } else
        {
            outer.adapter.addItems(outer.items);
            if (outer.adapter.isEmpty())
            {
                outer.emptyTipView.setVisibility(0);
                String tip;
                // Inside a keypoint sheet the tip uses a keypoint-specific prefix. Otherwise it
                // names the subject, with a fixed fallback text when no delegate is present.
                if (keypointId != 0)
                {
                    tip = "\u5206\u7C7B\u4E0B\u6682\u65E0" + outer.filterName;
                } else
                {
                    tip = "\u6682\u65E0" + (outer.getDelegate() != null ? outer.getDelegate().getSubject().getName() + outer.filterName : "\u6570\u636E");
                }
                outer.emptyTipView.setTip("", tip, R.drawable.icon_monkey_empty);
                outer.listView.setVisibility(8);
            } else
            {
                outer.emptyTipView.setVisibility(8);
                outer.listView.setVisibility(0);
                outer.adapter.notifyDataSetChanged();
            }
            // With an anchor item and a saved row, or on a first load with a stored position, the
            // row is selected and the spinner is left for MarkedQuestionsScrollRestorer to hide.
            // Otherwise the top row is selected if there is one, and the spinner is hidden here.
            if (item == null || outer.scrollPosition == null)
            {
                if (outer.firstLoad && outer.scrollPosition != null)
                {
                    outer.listView.setSelection(outer.scrollPosition[0]);
                } else
                {
                    if (!outer.adapter.isEmpty())
                    {
                        outer.listView.setSelection(0);
                    }
                    outer.progressView.setVisibility(8);
                }
            } else
            {
                outer.listView.setSelection(outer.scrollPosition[0]);
            }
        }
        // Runs on success and on failure alike, so selection is re-enabled even when loading
        // failed.
        outer.firstLoad = false;
        if (outer.getDelegate() != null)
        {
            outer.getDelegate().setSelectedIndexes(filterCounts);
            outer.getDelegate().setSelectable(true);
        }
    }

    private Exception loadData()
    {
        try
        {
            int index = -1;
            // filterName is stored on the list view for the empty tip, and ALL uses a combined
            // label.
            if (filterType != MarkedQuestionBaseItem.FilterType.ALL)
            {
                outer.filterName = filterType.getName();
            } else
            {
                outer.filterName = "\u9519\u9898\u3001\u6536\u85CF\u3001\u7B14\u8BB0";
            }
            // A synchronous call on this background thread; its failures reach the catch below.
            outer.items = (List) new GetMarkedQuestionsApi(delegateId).syncCall(activity);

            Set<Integer> keypointIds = new HashSet<Integer>();
            if (!ArrayUtils.isEmpty(selectedIds))
            {
                for (int id : selectedIds)
                {
                    keypointIds.add(id);
                }
            }
            // Selected ids act as a keypoint filter only inside a sheet, that is, with a non-zero
            // keypointId; otherwise null is passed.
            MarkedQuestionLogic.filterItems(outer.items, filterType, filterCounts,
                    keypointId != 0 ? keypointIds : null);

            // When the filtered list is empty, dataAdapter and scrollPosition keep their earlier
            // values.
            if (!CollectionUtils.isEmpty(outer.items))
            {
                int[] last = MarkedQuestionLogic.getLastScrollPosition(delegateId, keypointId);
                List<Integer> questionIds = new LinkedList<Integer>();
                int position = 0;
                // questionIds flattens items into one entry per question: a question adds its id,
                // a material adds one id per flag, and a note adds its note question id. position
                // counts the entries before the target row. For example, items [question, material
                // with 3 flags, note] anchored on the note give index 2 and position 4.
                for (int i = 0; i < outer.items.size(); i++)
                {
                    MarkedQuestionBaseItem currItem = outer.items.get(i);
                    if (item != null)
                    {
                        if (currItem.getId() == item.getId() && currItem.getType() == item.getType())
                        {
                            position = questionIds.size();
                            index = i;
                        }
                    } else if (outer.firstLoad && last != null && i == last[0])
                    {
                        position = questionIds.size();
                    }
                    if (currItem.getType() == MarkedQuestionBaseItem.ItemType.QUESTION)
                    {
                        questionIds.add(currItem.getId());
                    } else if (currItem.getType() == MarkedQuestionBaseItem.ItemType.MATERIAL)
                    {
                        MaterialItem materialItem = (MaterialItem) currItem;
                        if (!ArrayUtils.isEmpty(materialItem.getQuestionFlags()))
                        {
                            for (QuestionFlag flag : materialItem.getQuestionFlags())
                            {
                                questionIds.add(flag.getQuestionId());
                            }
                        }
                    } else if (currItem.getType() == MarkedQuestionBaseItem.ItemType.NOTE)
                    {
                        NoteItem noteItem = (NoteItem) currItem;
                        questionIds.add(noteItem.getNoteQuestionId());
                    }
                }
                QuestionInfo[] questionInfos = QuestionCache.getQuestionInfos(questionIds);
                outer.dataAdapter = new MarkedQuestionLocalSource(activity, outer.items, questionInfos);
                // An out-of-range position falls back to the first question.
                position = CollectionUtils.isIndexValid(questionIds, position) ? position : 0;
                outer.dataAdapter.loadItem(position);

                if (item != null)
                {
                    // A match in row 0, or no match (index -1), clears scrollPosition, so
                    // onPostExecute selects the top row.
                    if (index > 0)
                    {
                        outer.scrollPosition = new int[] {
                            index, 0
                        };
                    } else
                    {
                        outer.scrollPosition = null;
                    }
                } else
                if (outer.firstLoad)
                {
                    outer.scrollPosition = MarkedQuestionLogic.getLastScrollPosition(delegateId, keypointId);
                } else
                {
                    outer.scrollPosition = null;
                }
            }
            return null;
        } catch (Exception e)
        {
            // Any exception, even one thrown after items was assigned, is returned so that
            // onPostExecute reports failure.
            LogUtils.logErrorWithThrowable(outer, "", e);
            return e;
        }
    }

    final MarkedQuestionsListView outer;
    final MarkedQuestionBaseItem item;
    private FbActivity activity;
    /**
     * The delegate's count, used as the key for the API call and for saved scroll positions.
     */
    private int delegateId;
    private int filterCounts[];
    private MarkedQuestionBaseItem.FilterType filterType;
    private int selectedIds[];
    private int keypointId;

}
