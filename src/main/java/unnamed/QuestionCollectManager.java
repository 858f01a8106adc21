/*
 * Keeps per-user collect states and notes for questions, backed by an in-memory UserCache and the
 * DbTables database. syncCollects fetches collect states from the server in background batches,
 * saves them only when they differ from local data, and then posts an UpdateCollectMessage to the
 * page. The collect and uncollect calls show a success toast first when online, then record the
 * requested state on success or the opposite state on error. Their onFinish posts an update
 * message to the activity. Collect reads try the cache first and then the database, copying
 * database rows into the cache.
 */
package unnamed;

import android.os.AsyncTask;

import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.common.exception.NoNetworkException;
import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.vallenix.android.s.markedquestion.MarkedQuestionLogic;
import com.vallenix.android.s.markedquestion.data.Collect;
import com.vallenix.android.s.markedquestion.data.Note;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import unnamed.UserCache.CacheEntry;

public class QuestionCollectManager extends UserScopedBase {
    private static QuestionCollectManager sharedInstance;

    private QuestionCollectManager() {
    }

    /**
     * Creates the instance on first use, re-checking inside the synchronized block before
     * constructing it.
     */
    public static QuestionCollectManager getInstance() {
        if (sharedInstance == null) {
            synchronized (ExerciseManager.class) {
                if (sharedInstance == null) {
                    sharedInstance = new QuestionCollectManager();
                }
            }
        }
        return sharedInstance;
    }

    /**
     * Does nothing for an empty list. Otherwise the work runs in an AsyncTask, so this returns at
     * once.
     */
    public final void syncCollects(final List<Integer> questionIds, final PageContext pageContext) {
        if (!CollectionUtils.isEmpty(questionIds)) {
            new AsyncTask<Void, Void, Void>() {
                protected final Void doInBackground(Void... params) {
                    // sync in batches of at most 400 question ids
                    List<List<Integer>> syncRanges = new LinkedList<List<Integer>>();
                    // For 950 ids the loop makes ranges starting at 0, 400 and 800 with sizes 400,
                    // 400 and 150. A list of 400 or fewer is used as is, without copying.
                    if (questionIds.size() > 400) {
                        for (int i = 0; i < questionIds.size(); i += 400) {
                            List<Integer> range = new ArrayList<Integer>(400);
                            CollectionUtils.copyRange(questionIds, range, i, Math.min(400, questionIds.size() - i));
                            syncRanges.add(range);
                        }
                    } else {
                        syncRanges.add(questionIds);
                    }
                    for (final List<Integer> range : syncRanges) {
                        try {
                            final ListCollectApi listCollectApi = new ListCollectApi(range) {
                                // Each id in the range gets a Collect that is true if the server
                                // returned it and false otherwise, kept in range order so it lines
                                // up with the cached array.
                                protected final void onSuccess(Object rawResult) { List<Integer> integerList = (List<Integer>) rawResult;
                                    super.onSuccess(integerList);
                                    Set<Integer> collectedIds = new HashSet<Integer>();
                                    collectedIds.addAll(integerList);
                                    Collect[] collects = new Collect[range.size()];
                                    for (int i = 0; i < range.size(); i++) {
                                        collects[i] = new Collect(range.get(i), collectedIds.contains(range.get(i)));
                                    }
                                    boolean notify = false;
                                    // A save is triggered by a missing local entry, any differing
                                    // flag, or getCollects returning null because some id could
                                    // not be resolved.
                                    Collect[] oldcollects = getCollects(range);
                                    if (oldcollects != null) {
                                        for (int i = 0; i < range.size(); i++) {
                                            if (oldcollects[i] == null || collects[i].isCollect() != oldcollects[i].isCollect()) {
                                                notify = true;
                                                break;
                                            }
                                        }
                                    } else {
                                        notify = true;
                                    }
                                    if (notify) {
                                        saveCollects(collects);
                                        // The page message goes through the session manager's post
                                        // rather than being sent from this background thread.
                                        AppSessionManager.getSessionManager().post(new Runnable() {
                                            @Override
                                            public final void run() {
                                                pageContext.post(new UpdateCollectMessage());
                                            }
                                        });
                                    }
                                }
                            };
                            // The overridden onSuccess is called directly with the synchronous
                            // result, so the comparison and saving run on this background thread.
                            listCollectApi.onSuccess(listCollectApi.callSync((LoadingController) null, false));
                        } catch (NoNetworkException e) {
                            break;
                        } catch (Exception e) {
                            LogUtils.logErrorWithThrowable(QuestionCollectManager.class, "", e);
                        }
                    }

                    return null;
                }
            }.execute();
        }
    }

    /**
     * On failure, an error toast follows and the question is saved as not collected.
     */
    public final void collectQuestion(final BaseActivity activity, int phaseId, int count, final int questionId) {
        if (DeviceUtils.isNetworkConnected()) {
            ToastUtils.showToast(activity.getString(R.string.collect_succeeded), true);
        }
        final CollectQuestionApi collectQuestionApi = new CollectQuestionApi(phaseId, count, questionId) {
            protected final void onSuccess(Object o) {
                QuestionCollectManager.this.saveCollect(questionId, true);
                // The question is marked dirty under the id returned by getCount, and only on
                // success.
                MarkedQuestionLogic.addDirtyCollectQuestionId(getCount(), questionId);
            }

            protected final void onError(ApiException e) {
                AppSessionManager.getSessionManager().post(new Runnable() {
                    @Override
                    public final void run() {
                        ToastUtils.showToast(R.string.collect_failed);
                    }
                });
                QuestionCollectManager.this.saveCollect(questionId, false);
            }

            protected final void onFinish() {
                UpdateCollectMessage updateCollectMessage = new UpdateCollectMessage();
                activity.getDelegate().post(updateCollectMessage);
            }
        };
        collectQuestionApi.call((LoadingController) null);
    }

    /**
     * Follows the same flow as collectQuestion but resolves the ids from a course id, and it
     * records no dirty id on success.
     */
    @Deprecated
    public final void collectQuestionLegacy(final BaseActivity activity, int courseId, final int questionId) {
        if (DeviceUtils.isNetworkConnected()) {
            ToastUtils.showToast(activity.getString(R.string.collect_succeeded), true);
        }
        final CollectQuestionApi collectQuestionApi = new CollectQuestionApi(courseId, questionId) {
            protected final void onSuccess(Object o) {
                QuestionCollectManager.this.saveCollect(questionId, true);
            }

            protected final void onError(ApiException e) {
                AppSessionManager.getSessionManager().post(new Runnable() {
                    @Override
                    public final void run() {
                        ToastUtils.showToast(R.string.collect_failed);
                    }
                });
                QuestionCollectManager.this.saveCollect(questionId, false);
            }

            protected final void onFinish() {
                UpdateCollectMessage updateCollectMessage = new UpdateCollectMessage();
                activity.getDelegate().post(updateCollectMessage);
            }
        };
        collectQuestionApi.call((LoadingController) null);
    }

    /**
     * Mirrors collectQuestion: success records not collected and marks the id dirty, while an
     * error restores collected and shows the uncollect failure toast.
     */
    public final void uncollectQuestion(final BaseActivity activity, int phaseId, int count, final int questionId) {
        if (DeviceUtils.isNetworkConnected()) {
            ToastUtils.showToast(activity.getString(R.string.uncollect_succeeded), true);
        }
        UnCollectQuestionApi unCollectQuestionApi = new UnCollectQuestionApi(phaseId, count, questionId) {
            protected final void onSuccess(Object o) {
                QuestionCollectManager.this.saveCollect(questionId, false);
                MarkedQuestionLogic.addDirtyCollectQuestionId(getCount(), questionId);
            }

            protected final void onError(ApiException e) {
                AppSessionManager.getSessionManager().post(new Runnable() {
                    @Override
                    public final void run() {
                        ToastUtils.showToast(R.string.uncollect_failed);
                    }
                });
                QuestionCollectManager.this.saveCollect(questionId, true);
            }

            protected final void onFinish() {
                UpdateCollectMessage updateCollectMessage = new UpdateCollectMessage();
                activity.getDelegate().post(updateCollectMessage);
            }
        };
        unCollectQuestionApi.call((LoadingController) null);
    }

    /**
     * This course-id variant of uncollectQuestion also skips the dirty-id bookkeeping.
     */
    @Deprecated
    public final void uncollectQuestionLegacy(final BaseActivity activity, int courseId, final int questionId) {
        if (DeviceUtils.isNetworkConnected()) {
            ToastUtils.showToast(activity.getString(R.string.uncollect_succeeded), true);
        }
        UnCollectQuestionApi unCollectQuestionApi = new UnCollectQuestionApi(courseId, questionId) {
            protected final void onSuccess(Object o) {
                QuestionCollectManager.this.saveCollect(questionId, false);
            }

            protected final void onError(ApiException e) {
                AppSessionManager.getSessionManager().post(new Runnable() {
                    @Override
                    public final void run() {
                        ToastUtils.showToast(R.string.uncollect_failed);
                    }
                });
                QuestionCollectManager.this.saveCollect(questionId, true);
            }

            protected final void onFinish() {
                UpdateCollectMessage updateCollectMessage = new UpdateCollectMessage();
                activity.getDelegate().post(updateCollectMessage);
            }
        };
        unCollectQuestionApi.call((LoadingController) null);
    }

    /**
     * Returns one Collect per id in the same order, or null. Cached values are enough only when
     * the cache gives one entry per id and each is valid and non-null.
     */
    public final Collect[] getCollects(List<Integer> questionIds) {
        List<CacheEntry<Collect>> collects = UserCache.getInstance().getCollects(questionIds);
        Collect[] ret = new Collect[questionIds.size()];
        boolean hit = collects.size() == questionIds.size();
        if (hit) {
            for (int i = 0; i < collects.size(); i++) {
                CacheEntry<Collect> entry = collects.get(i);
                ret[i] = entry.value;
                if (!entry.valid || entry.value == null) {
                    hit = false;
                    break;
                }
            }
        }
        if (!hit) {
            // After falling back to the database, every id needs a database row for a non-null
            // result, even ids already taken from the cache. Rows fill only the slots that are
            // still empty and are cached as they are used.
            Collect[] dbCollects = DbTables.getCollectTable().getCollects(getUserId(), questionIds);
            hit = true;
            for (int i = 0; i < dbCollects.length; i++) {
                if (dbCollects[i] != null) {
                    if (ret[i] == null) {
                        UserCache.getInstance().putCollect(dbCollects[i].getQuestionId(), dbCollects[i]);
                        ret[i] = dbCollects[i];
                    }
                } else {
                    hit = false;
                }
            }
        }
        return hit ? ret : null;
    }

    /**
     * Uses any cached value that is present. Otherwise it loads from the database and caches a row
     * that is found. No row means false.
     */
    public final boolean isCollected(int questionId) {
        CacheEntry<Collect> entry = UserCache.getInstance().getCollect(questionId);
        Collect collect = entry.value;
        if (collect == null) {
            collect = DbTables.getCollectTable().getCollect(getUserId(), questionId);
            if (collect != null) {
                UserCache.getInstance().putCollect(questionId, collect);
            }
        }
        return collect != null && collect.isCollect();
    }

    /**
     * Writes each state to the cache, then writes all of them to the database in one call for the
     * current user.
     */
    public final void saveCollects(Collect[] collects) {
        for (Collect collect : collects) {
            UserCache.getInstance().putCollect(collect.getQuestionId(), collect);
        }
        DbTables.getCollectTable().saveCollects(getUserId(), collects);
    }

    /**
     * The request callbacks use this to record both the confirmed state and the rolled-back state.
     */
    public final void saveCollect(int questionId, boolean collect) {
        Collect newCollect = new Collect(questionId, collect);
        UserCache.getInstance().putCollect(newCollect.getQuestionId(), newCollect);
        DbTables.getCollectTable().saveCollect(getUserId(), newCollect);
    }

    public final Note getNote(int questionId) {
        return DbTables.getNoteTable().getNote(getUserId(), questionId);
    }

    public final Note[] getNotes(List<Integer> questionIds) {
        return DbTables.getNoteTable().getNotes(getUserId(), questionIds);
    }

    /**
     * Unlike the other note helpers, this one is static, and it saves the note as given without
     * applying the current user id.
     */
    public static void saveNote(Note note) {
        DbTables.getNoteTable().saveNote(note);
    }

    /**
     * questionIds and notes are parallel lists, and notes must be at least as long. A null note at
     * index i stores an empty note for questionIds.get(i).
     */
    public final void saveNotes(List<Integer> questionIds, List<Note> notes) {
        for (int i = 0; i < questionIds.size(); i++) {
            if (notes.get(i) != null) {
                Note note = notes.get(i);
                DbTables.getNoteTable().saveNote(note);
            } else {
                saveEmptyNote(questionIds.get(i));
            }
        }
    }

    /**
     * The empty note is tagged with the current user id.
     */
    public final void saveEmptyNote(int questionId) {
        Note note = Note.emptyNote(questionId, getUserId());
        DbTables.getNoteTable().saveNote(note);
    }
}
