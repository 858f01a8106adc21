/*
 * Turns a list of marked items (single questions, materials holding several question flags, and
 * notes) into one flat list of question ids, and fetches their solutions, notes and user answers
 * for the prefetcher base class. loadIds does the flattening and records in questionIndexMap which
 * item each flat position came from. getKey and isLoaded use that map to go back from a flat index
 * to its item, and onItemRemoved repeats the same counting to drop one flat position from keys.
 * fetchItems runs inside the AsyncTask started by fetchInBackground. Subclasses report completion
 * through markFetched and decide through shouldSyncNotes whether answers and meta are synced.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.SparseIntArray;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.exception.RequestAbortedException;
import com.vallenix.android.gaozhong.data.question.QuestionInfo;
import com.vallenix.android.gaozhong.data.question.UserAnswer;
import com.vallenix.android.gaozhong.data.question.solution.QuestionWithSolution;
import com.vallenix.android.json.IJsonable;
import com.vallenix.android.s.markedquestion.data.MarkedQuestionBaseItem;
import com.vallenix.android.s.markedquestion.data.MaterialItem;
import com.vallenix.android.s.markedquestion.data.Note;
import com.vallenix.android.s.markedquestion.data.NoteItem;
import com.vallenix.android.s.markedquestion.data.QuestionFlag;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class MarkedQuestionDataSourceBase extends BaseSolutionPrefetcher<MarkedQuestionBaseItem> {
  protected FbActivity activity;
  private ExecutorService executor = newIdleTimeoutPool(3);

  /**
   * Fixed pool of three threads whose core threads may also time out after 60 seconds idle, so it
   * holds no threads between fetches. The queue is unbounded, so extra tasks wait instead of being
   * rejected.
   */
  private static ExecutorService newIdleTimeoutPool(int threads) {
    ThreadPoolExecutor pool = new ThreadPoolExecutor(threads, threads, 60L, TimeUnit.SECONDS,
        new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory());
    pool.allowCoreThreadTimeOut(true);
    return pool;
  }
  /**
   * Maps a flat question position to the index in keys of the item that produced it. It is rebuilt
   * on every loadIds call and is null until the first one.
   */
  private SparseIntArray questionIndexMap;

  @Override
  protected final void cacheItems(QuestionWithSolution[] solutions) {
    // fetchItems reads these stored solutions back with getSolutions before it asks the server.
    DbTables.getKeypointTable().saveSolutions((QuestionWithSolution[]) solutions);
  }

  @Override
  public final MarkedQuestionBaseItem getKey(int index) {
    // For a flat question index this returns the marked item, not a question id, looked up through
    // isLoaded.
    return isLoaded(index);
  }

  @Override
  protected final QuestionWithSolution[] loadCachedItems(List<Integer> ids) {
    // No cached items are returned here; fetchItems reads the keypoint table itself.
    return null;
  }

  public MarkedQuestionDataSourceBase(FbActivity activity) {
    this(activity, null, null);
  }

  public MarkedQuestionDataSourceBase(FbActivity activity, List<MarkedQuestionBaseItem> items,
                                      QuestionInfo[] questionInfos) {
    super(items, questionInfos);
    this.activity = activity;
  }

  @Override
  protected final List<Integer> loadIds() {
    // Example: keys [QUESTION 5, MATERIAL with flags for 7 and 8, NOTE for 9] gives ids [5, 7, 8,
    // 9] and questionIndexMap {0→0, 1→1, 2→1, 3→2}. materialIds becomes [0, m1, m2, 0], where m1
    // and m2 are read from questionInfos[1] and questionInfos[2].
    List<Integer> ids = new LinkedList<Integer>();
    List<Integer> materialIds = new LinkedList<Integer>();
    questionIndexMap = new SparseIntArray();
    int index = 0;
    // index counts items in keys and realIndex counts flat question positions. The two differ as
    // soon as a material holds more or fewer than one flag.
    int realIndex = 0;
    for (MarkedQuestionBaseItem item : keys) {
      if (item.getType() == MarkedQuestionBaseItem.ItemType.QUESTION) {
        ids.add(item.getId());
        materialIds.add(0);
        questionIndexMap.put(realIndex++, index);
      } else if (item.getType() == MarkedQuestionBaseItem.ItemType.MATERIAL) {
        MaterialItem materialItem = (MaterialItem) item;
        if (!ArrayUtils.isEmpty(materialItem.getQuestionFlags())) {
          for (QuestionFlag questionFlag : materialItem.getQuestionFlags()) {
            ids.add(questionFlag.getQuestionId());
            // questionInfos is indexed by flat position, so it must line up with the flattened
            // ids. It is read only for material flags.
            materialIds.add(questionInfos[realIndex].getMaterialId());
            questionIndexMap.put(realIndex++, index);
          }
        }
      } else if (item.getType() == MarkedQuestionBaseItem.ItemType.NOTE) {
        ids.add(((NoteItem) item).getNoteQuestionId());
        materialIds.add(0);
        questionIndexMap.put(realIndex++, index);
      }
      // index advances for every item, including unknown types and materials without flags, which
      // add no flat position. This keeps the map values equal to positions in keys.
      index++;
    }
    List<Integer> questionIds = new ArrayList<Integer>(ids.size());
    for (Integer id : ids) {
      final int i = id;
      questionIds.add(i);
    }
    // The field this.questionIds receives the material ids (0 for positions that are not
    // materials). The returned local list holds the question ids, and both stay aligned by flat
    // position.
    this.questionIds = new ArrayList<Integer>(materialIds.size());
    for (Integer id : materialIds) {
      int i = id;
      this.questionIds.add(i);
    }
    // The loop adds exactly one entry to each list per flat position.
    if (this.questionIds.size() != questionIds.size()) {
      throw new IllegalArgumentException("materialIds and ids size doesn't match");
    }
    return questionIds;
  }

  public final MarkedQuestionBaseItem isLoaded(int index) {
    // SparseIntArray.get returns 0 for a key it does not hold, so an unmapped flat index resolves
    // to keys' first element.
    MarkedQuestionBaseItem item = CollectionUtils.getOrDefault(keys, questionIndexMap.get(index), null);
    return item;
  }

  @Override
  protected final void onItemRemoved(int id) {
    // id is a flat position, counted the same way as in loadIds. Example: with keys [QUESTION,
    // MATERIAL with 3 flags, NOTE] and id 2, the question covers position 0 and the material
    // covers 1 to 3, so flag 2 - 1 = 1 is removed from the material. An id of 4 would remove the
    // note.
    Iterator<MarkedQuestionBaseItem> iterator = keys.iterator();
    int index = 0;
    while (iterator.hasNext()) {
      MarkedQuestionBaseItem item = iterator.next();
      if (item.getType() == MarkedQuestionBaseItem.ItemType.QUESTION) {
        if (index == id) {
          iterator.remove();
          break;
        } else {
          index++;
        }
      } else if (item.getType() == MarkedQuestionBaseItem.ItemType.MATERIAL) {
        MaterialItem materialItem = (MaterialItem) item;
        QuestionFlag[] flags = materialItem.getQuestionFlags();
        if (ArrayUtils.isEmpty(flags)) {
          // A material without flags covers no flat position, so index stays where it is.
          continue;
        }
        int count = flags.length;
        if (index <= id && id < index + count) {
          // Removing the only flag drops the whole material instead of leaving it empty.
          if (count == 1) {
            iterator.remove();
          } else {
            materialItem.setQuestionFlags(
                    ArrayUtils.removeAt(flags, id - index, QuestionFlag.class));
          }
          break;
        }
        index += count;
      } else if (item.getType() == MarkedQuestionBaseItem.ItemType.NOTE) {
        if (index == id) {
          iterator.remove();
          break;
        } else {
          index++;
        }
      }
    }
    // This runs after keys is updated, and also when no item matched id. questionIndexMap is not
    // rebuilt here.
    super.onItemRemoved(id);
  }

  @Override
  protected final TypeToken idListType() {
    // The anonymous subclass keeps the generic List<MarkedQuestionBaseItem> type available at
    // runtime for Gson.
    return new TypeToken<List<MarkedQuestionBaseItem>>() {
    };
  }

  @Override
  protected final void fetchItems(List<Integer> ids) throws RequestAbortedException {
    // The lookups below use the distinct ids. The original ids, which may repeat, are what
    // alignArray and fillItems receive.
    List<Integer> finalIds = toDistinctIds(ids);
    boolean network = DeviceUtils.isNetworkConnected();
    List<Integer> ids2 = new LinkedList<Integer>();
    List<Integer> notes = new LinkedList<Integer>();
    Note[] userNotes = QuestionCollectManager.getInstance().getNotes(finalIds);
    for (int i = 0; i < finalIds.size(); i ++) {
      int tmpId = finalIds.get(i);
      // Only ids with no stored note are considered. An id goes to ids2 when any flat position
      // holding it is a NOTE item; otherwise it goes to notes.
      if (userNotes[i] == null) {
        int[] indexes = getIndexes(tmpId);
        boolean fetchNotes = false;
        for (int idx : indexes) {
          if (isLoaded(idx).getType() == MarkedQuestionBaseItem.ItemType.NOTE){
            fetchNotes = true;
          }
        }
        if (fetchNotes) {
          ids2.add(tmpId);
        } else {
          notes.add(tmpId);
        }
      }
    }

    // Notes for note items are fetched whatever the network state, while the other missing notes
    // are fetched only when connected. When both lists are filled, they go out in one request.
    if (CollectionUtils.isEmpty(ids2)) {
      if (!CollectionUtils.isEmpty(notes) && network) {
        fetchNotes(notes);
      }
    } else {
      ids2.addAll(notes);
      fetchNotes(ids2);
    }

    // These come from the keypoint table, where cacheItems stores server solutions.
    QuestionWithSolution[] cachedSolutions =
            DbTables.getKeypointTable().getSolutions(finalIds);
    QuestionWithSolution[] alignedSolutions =
            alignArray(ids, finalIds, cachedSolutions, QuestionWithSolution.class);
    // Only the ids returned by fillItems are requested from the server.
    final List<Integer> fetchIds = fillItems(ids, alignedSolutions);
    if (!CollectionUtils.isEmpty(fetchIds)) {
      List<Integer> finalFetchIds = toDistinctIds(fetchIds);
      ListSolutionApi api = new ListSolutionApi(finalFetchIds) {
      };
      QuestionWithSolution[] serverSolutions = (QuestionWithSolution[]) new BaseRequest(api).execute(activity).value;
      // A null or empty server result aborts the fetch with RequestAbortedException. storeItems,
      // the answer sync and markFetched are then skipped.
      if (ArrayUtils.isEmpty(serverSolutions)) {
        throw new RequestAbortedException("solutions null, maybe 417");
      }

      alignedSolutions =
              alignArray(fetchIds, finalFetchIds, serverSolutions, QuestionWithSolution.class);
      storeItems(fetchIds, alignedSolutions);
    }

    // save all answers
    if (shouldSyncNotes()) {
      // Failures in the answer and meta sync are logged and swallowed, so a fetch that stored its
      // solutions still reaches markFetched.
      try {
        fetchUserAnswers(finalIds, network);
        prefetchUserMeta(activity, finalIds, network);
      } catch (Exception e) {
        LogUtils.logErrorWithThrowable(this, "", e);
      }
    }
  }

  /**
   * This is a synchronous request on the calling thread. The server notes are saved by
   * QuestionCollectManager against the requested ids.
   */
  private void fetchNotes(List<Integer> ids) {
    ListNoteApi api = new ListNoteApi(CollectionUtils.toIntArray(ids));
    List<Note> serverNotes = (List<Note>) api.syncCall(activity);
    QuestionCollectManager.getInstance().saveNotes(ids, serverNotes);
  }

  private static void fetchUserAnswers(List<Integer> ids, boolean network) {
    // Offline, the method returns before preloadEvaluations, so even cached answers are not
    // evaluated.
    if (!network) {
      return;
    }

    List<Integer> loadServerAnswer = new ArrayList<Integer>();
    UserAnswer[] cachedUserAnswers = QuestionCache.getUserAnswers(ids);
    // cachedUserAnswers is read by position, so entry i belongs to ids.get(i).
    for (int i = 0; i < ids.size(); i ++) {
      if (cachedUserAnswers[i] == null) {
        loadServerAnswer.add(ids.get(i));
      }
    }

    // When every answer was cached, null is passed on and no request is made.
    List<UserAnswer> serverUserAnswers = CollectionUtils.isEmpty(loadServerAnswer)
        ? null
        : QuestionCache.fetchUserAnswers(loadServerAnswer);
    preloadEvaluations(cachedUserAnswers, serverUserAnswers);
  }

  @Override
  protected final void fetchInBackground(final List<Integer> ids) {
    AsyncTask<Void, Integer, Void> loadTask = new AsyncTask<Void, Integer, Void>() {
      @Override
      protected Void doInBackground(Void... params) {
        // If fetchItems throws, markFetched is skipped and the exception is only logged.
        try {
          fetchItems(ids);
          markFetched(ids);
        } catch (Exception e) {
          LogUtils.logErrorWithThrowable(MarkedQuestionDataSourceBase.this, "getFromServerAsync failed", e);
        }
        return null;
      }
    };

    // executeOnExecutor exists only from API 11, so older devices fall back to execute. Newer ones
    // run up to three fetches at once on the pool.
    if (VersionUtils2.isApiBelow11()) {
      loadTask.execute();
    } else {
      loadTask.executeOnExecutor(executor);
    }
  }

  /**
   * Called on the background thread, and only after fetchItems returns normally.
   */
  protected abstract void markFetched(List<Integer> ids);

  /**
   * When this returns true, fetchItems also syncs user answers and user meta after the solutions
   * are stored.
   */
  protected abstract boolean shouldSyncNotes();
}
