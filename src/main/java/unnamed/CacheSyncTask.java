/*
 * Handles course sync entries and also serves as the request that fetches one course's
 * TarzanSyncData. The no-arg instance acts as the ResourceSyncHandler: onEntrySynced matches an
 * entry key against COURSE_PATTERN, compares the entry value with the version stored under that
 * key, and on a change calls syncCourse before storing the new value. syncCourse builds a second
 * instance through the private constructor, runs it synchronously and applies each non-null
 * section of the result to local tables. For the paper list it re-saves only papers whose grade
 * and combination pair is already saved for the user, then refreshes paper groups.
 */
package unnamed;

import android.util.SparseArray;

import com.vallenix.android.s.data.paper.Paper;
import com.vallenix.android.s.data.paper.Semester;
import com.vallenix.android.s.data.sync.ResourceSyncEntry;
import com.vallenix.android.s.data.sync.TarzanSyncData;
import com.vallenix.android.s.data.sync.TarzanSyncItem;
import com.vallenix.android.s.sync.ResourceSyncException;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CacheSyncTask extends JsonObjectRequest implements ResourceSyncHandler, Cacheable {
  /**
   * Group 1 is \d*, so a key ending right after "courses/" still matches with an empty group; the
   * blank check in onEntrySynced skips that case.
   */
  private static final Pattern COURSE_PATTERN = Pattern.compile("/tarzan/data/courses/(\\d*)");

  @Override
  protected final Object parseObject(JsonObject jsonobject) {
    // The parsed TarzanSyncData is what callSync hands back in syncCourse, where it is cast again.
    return (TarzanSyncData) JsonUtil.fromJsonElement(jsonobject, TarzanSyncData.class);
  }

  /**
   * Null URL and params: this form is the sync handler, while the request form comes from the
   * private constructor.
   */
  public CacheSyncTask() {
    super(null, null);
  }

  @Override
  public final Pattern getUrlPattern() {
    return COURSE_PATTERN;
  }

  @Override
  public final void onEntrySynced(long lastSyncVersion, int userId, ResourceSyncEntry entry) {
    // Every Throwable is rethrown through sneakyThrow, so a ResourceSyncException or
    // NumberFormatException reaches the caller unchanged even though this override declares no
    // checked exception.
    try {
      String key = entry.getKey();
      String value = entry.getValue();
      Matcher matcher = COURSE_PATTERN.matcher(key);
      if (matcher.matches()) {
        String courseIdText = matcher.group(1);
        if (!StringUtils.isBlank(courseIdText)) {
          // The group holds digits only, but a digit string beyond int range makes parseInt throw,
          // which propagates through the catch.
          int courseId = Integer.parseInt(courseIdText);
          String storedVersion = AppPreferences.getString(DbTables.getUserIdSyncTable(), entry.getKey());
          // Equal values mean the course is already at this version, so nothing is fetched or
          // written.
          if (!storedVersion.equals(value)) {
            // With lastSyncVersion 0 no fetch happens and the new value is just stored. Otherwise,
            // e.g. stored "5", entry "7": syncCourse(userId, courseId, 5) asks for changes since
            // 5; on success "7" is stored, on failure the exception leaves "5" so the next sync
            // tries again.
            if (lastSyncVersion != 0L && !syncCourse(userId, courseId, Long.parseLong(storedVersion))) {
              throw new ResourceSyncException("tarzan update failed: " + courseId);
            }
            // Written only after a successful sync, so a failed course keeps its old stored
            // version.
            AppPreferences.putUserString(DbTables.getUserIdSyncTable(), entry.getKey(), entry.getValue());
          }
        }
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Returns false only when an Exception is caught and logged; a course with no cached prefix
   * returns true without any request, though user caches are cleared first in every case.
   */
  private boolean syncCourse(int userId, int courseId, long dataVersion) {
    UserCache.getInstance().clearCaches();
    try {
      if (CourseCache.getInstance().getCoursePrefix(courseId) == null) {
        return true;
      }
      // Requests the course's sync URL with dataVersion as parameter and blocks until the parsed
      // result returns.
      TarzanSyncData data = (TarzanSyncData) new CacheSyncTask(courseId, dataVersion).callSync(null, false);
      TarzanSyncItem questionData = data.getQuestionData();
      // Each section is optional; a null section leaves that part of local data untouched.
      if (questionData != null) {
        DbTables.syncPendingIds(questionData.isDiscard(), questionData.getDiff());
      }
      TarzanSyncItem keypointData = data.getKeypointData();
      if (keypointData != null)
        DbTables.syncPendingIdsForUser(courseId, keypointData.isDiscard(), keypointData.getDiff());
      TarzanSyncItem keypointTreeData = data.getKeypointTreeData();
      // For the keypoint tree only a discard flag matters; its diff is not read.
      if (keypointTreeData != null && keypointTreeData.isDiscard())
        DbTables.refreshUserSync(courseId);
      TarzanSyncItem paperListData = data.getPaperListData();
      if (paperListData != null) {
        // Discard removes every stored exercise row for the course instead of applying the diff.
        if (paperListData.isDiscard())
          DbTables.getExerciseTable().deleteByCourseId(courseId);
        else if (!ArrayUtils.isEmpty(paperListData.getDiff())) {
          // The anonymous subclass stubs the cache hooks (saves do nothing, reads return null), so
          // the fetched papers are only used below.
          List<Paper> papers = (List<Paper>) new ListPaperApi(paperListData.getDiff()) {

            @Override
            public final void saveResult(Object obj) {
            }

            @Override
            public final Object getCachedResult() {
              return null;
            }

            @Override
            public final List<Paper> getPapers() {
              return null;
            }

            @Override
            public final void savePapers(List<Paper> list) {
            }

          }.callSync(null, false);
          if (!CollectionUtils.isEmpty(papers)) {
            // grade id -> paper combinations found in the diff
            SparseArray<int[]> combinations = new SparseArray<>();
            for (Paper paper : papers) {
              if (paper != null) {
                if (ArrayUtils.isEmpty(paper.getSemesters())) {
                  addCombination(combinations, 0, paper.getCombination());
                  continue;
                }
                for (Semester semester : paper.getSemesters()) {
                  addCombination(combinations, semester.getGradeId(), paper.getCombination());
                }
              }
            }
            // Pass two keeps only grade and combination pairs already saved for this user and
            // course. E.g. paper A (combination 2, grades 10 and 11) and paper B (combination 3,
            // no semesters) give {10:[2], 11:[2], 0:[3]}; if only (10,2) is saved, this holds
            // {10:[2]}.
            SparseArray<int[]> cachedCombinations = new SparseArray<>(combinations.size());
            for (int k = 0; k < combinations.size(); k++) {
              int gradeId = combinations.keyAt(k);
              for (int combination : combinations.valueAt(k)) {
                if (DbTables.getExerciseTable().isPaperSaved(userId, courseId, gradeId, combination))
                  addCombination(cachedCombinations, gradeId, combination);
              }
            }

            // Pass three groups diff papers under kept pairs; in the example only A lands under
            // grade 10 and is saved for that grade.
            SparseArray<List<Paper>> papersByGrade = new SparseArray<>(cachedCombinations.size());
            for (Paper paper : papers) {
              if (paper != null) {
                if (ArrayUtils.isEmpty(paper.getSemesters())) {
                  addPaperIfMatch(cachedCombinations, 0, papersByGrade, paper);
                  continue;
                }
                for (Semester semester : paper.getSemesters()) {
                  addPaperIfMatch(cachedCombinations, semester.getGradeId(), papersByGrade, paper);
                }
              }
            }
            for (int k = 0; k < papersByGrade.size(); k++) {
              int gradeId = papersByGrade.keyAt(k);
              List<Paper> list = papersByGrade.valueAt(k);
              if (!CollectionUtils.isEmpty(list))
                DbTables.getExerciseTable().savePapersByPaperCombination(list, userId, courseId, gradeId);
            }
          }
        }
        // Runs whenever a paper list section exists, whether it was discarded, had an empty diff
        // or saved papers.
        ListPaperGroupApi.cacheAll();
      }
      return true;
    } catch (Exception e) {
      LogUtils.logErrorWithThrowable(this, "", e);
      return false;
    }
  }

  /**
   * Keeps each grade's array a set: a new key gets a one-element array, a repeated combination is
   * skipped, and put writes back the array returned by append.
   */
  private static void addCombination(SparseArray<int[]> sparsearray, int i, int j) {
    int[] ai = sparsearray.get(i);
    if (ai == null)
      ai = (new int[] {
        j
      });
    else
    if (!ArrayUtils.contains(ai, j))
      ai = ArrayUtils.append(ai, j);
    sparsearray.put(i, ai);
  }

  /**
   * Adds the paper to grade i's list only if that grade was kept and its array contains the
   * paper's combination, creating the list on first use.
   */
  private static void addPaperIfMatch(SparseArray<int[]> sparsearray, int i, SparseArray<List<Paper>> sparsearray1, Paper paper) {
    if (sparsearray.indexOfKey(i) >= 0 && ArrayUtils.contains(sparsearray.get(i), paper.getCombination()))
    {
      List<Paper> list = sparsearray1.get(i);
      if (list == null)
      {
        list = new ArrayList<>();
        sparsearray1.put(i, list);
      }
      list.add(paper);
    }
  }

  /**
   * Request form used by syncCourse: course sync URL plus a DataVersionParams carrying the version
   * to diff from.
   */
  private CacheSyncTask(int i, long l) {
    super(KeypointUrls.getSyncUrl(i), new DataVersionParams(l));
  }

  @Override
  protected final String getApiName() {
    return "CacheSyncApi";
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast is erased, so the original throwable is thrown as is; T is inferred as
    // RuntimeException at the call site, and the return type exists only so callers can write
    // "throw sneakyThrow(...)".
    throw (T) thrown;
  }
}
