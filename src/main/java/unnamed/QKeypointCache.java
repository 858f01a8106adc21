/*
 * Keeps the locally cached keypoint trees in step with which questions the user has marked.
 * findKeypoint searches a course's trees depth-first for an id. saveSolutions loads each course
 * tree for a phase and subject, then adds question ids to the keypoints a solution lists or
 * removes them once nothing still marks the question. It writes a tree back only if something
 * changed. When a keypoint loses its last question, its id is also dropped from the per-course
 * selection list kept in user preferences.
 */
package unnamed;

import com.vallenix.android.gaozhong.data.question.solution.BKeypoint;
import com.vallenix.android.gaozhong.data.question.solution.QuestionWithSolution;
import com.vallenix.android.gaozhong.exception.NotLoginException;
import com.vallenix.android.s.data.Course;
import com.vallenix.android.s.markedquestion.MarkedQuestionLogic;
import com.vallenix.android.s.markedquestion.data.QKeypoint;
import com.google.gson.reflect.TypeToken;

import java.util.Iterator;
import java.util.List;

public class QKeypointCache {
    /**
     * Walks the course's root keypoints in list order and returns the first depth-first match, or
     * null when no tree holds the id.
     */
    public static QKeypoint findKeypoint(int courseId, int id) {
        for (QKeypoint keypoint : (List<QKeypoint>) (List) new ListQKeypointApi(courseId).syncCall(null)) {
            QKeypoint target = findKeypointRecursive(keypoint, id);
            if (target != null) {
                return target;
            }
        }
        return null;
    }

    /**
     * A node is tested before its children, so an ancestor sharing the id wins. A null children
     * list is treated as a leaf.
     */
    private static QKeypoint findKeypointRecursive(QKeypoint keypoint, int id) {
        if (keypoint.getId() == id) {
            return keypoint;
        }
        if (keypoint.getChildren() != null) {
            for (QKeypoint child : keypoint.getChildren()) {
                QKeypoint target = findKeypointRecursive(child, id);
                if (target != null) {
                    return target;
                }
            }
        }
        return null;
    }

    /**
     * Wraps the one solution in an array and passes it as the first batch when the flag is true
     * and as the second otherwise. For example, true gives saveSolutions(phaseId, subjectId, [s],
     * null).
     */
    public static void saveSolution(int phaseId, int subjectId, QuestionWithSolution solution, boolean containsQuestionId) {
        QuestionWithSolution[] solutionsWithOrWithout = new QuestionWithSolution[]{solution};
        saveSolutions(phaseId, subjectId, containsQuestionId ? solutionsWithOrWithout : null, !containsQuestionId ? solutionsWithOrWithout : null);
    }

    public static void saveSolutions(int phaseId, int subjectId, QuestionWithSolution[] solutionsWithQuestionId, QuestionWithSolution[] solutionsWithoutQuestionId) {
        // If the phase and subject have no courses, nothing is loaded or saved.
        List<Course> courses = SubjectManager.getCoursesByPhase(phaseId, subjectId);
        if (!CollectionUtils.isEmpty(courses)) {
            for (Course course : courses) {
                int courseId = course.getId();
                ListQKeypointApi listQKeypointApi = new ListQKeypointApi(courseId);
                List<QKeypoint> keypoints = (List) listQKeypointApi.syncCall(null);
                if (!CollectionUtils.isEmpty(keypoints)) {
                    // changed is ORed over every solution in both batches, so one modification
                    // makes the tree be saved exactly once, after all edits.
                    boolean changed = false;
                    if (!ArrayUtils.isEmpty(solutionsWithQuestionId)) {
                        for (QuestionWithSolution solution : solutionsWithQuestionId) {
                            // Solutions in the first array are added to their keypoints. Those in
                            // the second are removed, subject to the checks in
                            // saveSolutionToKeypoints.
                            changed |= saveSolutionToKeypoints(phaseId, subjectId, courseId, keypoints, solution, true);
                        }
                    }
                    if (!ArrayUtils.isEmpty(solutionsWithoutQuestionId)) {
                        for (QuestionWithSolution solution : solutionsWithoutQuestionId) {
                            changed |= saveSolutionToKeypoints(phaseId, subjectId, courseId, keypoints, solution, false);
                        }
                    }
                    if (changed) {
                        listQKeypointApi.saveKeypoints(keypoints);
                    }
                }
            }
        }
    }

    /**
     * Returns whether any tree node changed. A NotLoginException anywhere in the try is logged and
     * reported as false, so nothing is saved for that solution.
     */
    private static boolean saveSolutionToKeypoints(int phaseId, int subjectId, int courseId, List<QKeypoint> keypoints, QuestionWithSolution solution, boolean saveElseDelete) {
        boolean changed = false;
        try {
            int questionId = solution.getId();
            if (saveElseDelete) {
                BKeypoint[] solutionKeypoints = solution.getKeypoints();
                if (!ArrayUtils.isEmpty(solutionKeypoints)) {
                    for (BKeypoint bKeypoint : solutionKeypoints) {
                        String.format("add %d to %d(%s)", questionId, bKeypoint.getId(), bKeypoint.getName());
                        LogUtils.logTag("cache");
                        for (QKeypoint keypoint : keypoints) {
                            boolean thisKeypointChanged = addQuestionToKeypointTree(phaseId, subjectId, questionId, keypoint, bKeypoint.getId());
                            String.format("add %d to %d: %b", bKeypoint.getId(), keypoint.getId(), thisKeypointChanged);
                            LogUtils.logTag("cache");
                            changed |= thisKeypointChanged;
                        }
                    }
                }
            } else {
                UserLogic.getInstance();
                int userId = UserLogic.getUserIdOrThrow();
                // A question in a material stays in the tree while its material flag or a note
                // still marks it, and a standalone question stays while a marked item remains. The
                // early returns happen before any edit, so they report false.
                if (solution.getMaterial() != null) {
                    if (DbTables.getMarkedQuestionTable().hasMaterialFlag(userId, phaseId, subjectId, solution.getMaterial().getId(), questionId)
                            || DbTables.getMarkedQuestionTable().hasNote(userId, phaseId, subjectId, questionId)) {
                        return changed;
                    }
                } else if (DbTables.getMarkedQuestionTable().hasItem(userId, phaseId, subjectId, questionId)) {
                    return changed;
                }

                // Removal starts at every root. It only recurses below a node that held the id.
                for (QKeypoint keypoint : keypoints) {
                    changed |= removeQuestionFromKeypoint(phaseId, subjectId, courseId, questionId, keypoint);
                }
            }
        } catch (NotLoginException e) {
            LogUtils.logErrorWithThrowable(QKeypointCache.class, "", e);
            return false;
        }
        return changed;
    }

    /**
     * @param keypoint 知识点结构
     * @param keypointId 知识点 id
     * @return 是否数据发生过变化
     */
    private static boolean addQuestionToKeypointTree(int phaseId, int subjectId, int questionId, QKeypoint keypoint, int keypointId) {
        // Children are handled first. This node then gains the id if it is the target or any child
        // changed, so the id climbs through the ancestors. With target C under B under A, C gains
        // the id, then B, then A.
        boolean childChanged = false;
        if (keypoint.getChildren() != null) {
            for (QKeypoint child : keypoint.getChildren()) {
                if (addQuestionToKeypointTree(phaseId, subjectId, questionId, child, keypointId)) {
                    childChanged = true;
                }
            }
        }

        boolean changed;
        if (childChanged || keypoint.getId() == keypointId) {
            int[] questionIds = keypoint.getQuestionIds();
            // An id that is already present reports false, which keeps duplicates out and also
            // stops the climb: if B already holds the id, A is not updated by this call.
            if (ArrayUtils.isEmpty(questionIds)) {
                keypoint.setQuestionIds(new int[]{questionId});
                changed = true;
                MarkedQuestionLogic.clearPrefs(phaseId, subjectId, keypointId);
            } else if (ArrayUtils.indexOf(questionIds, questionId) >= 0) {
                changed = false;
            } else {
                keypoint.setQuestionIds(ArrayUtils.append(questionIds, questionId));
                changed = true;
                MarkedQuestionLogic.clearPrefs(phaseId, subjectId, keypointId);
            }
        } else {
            changed = false;
        }
        return changed;
    }

    /**
     * @param courseId 课程 id
     * @param keypoint 知识点结构
     * @return 是否数据发生过变化
     */
    private static boolean removeQuestionFromKeypoint(int phaseId, int subjectId, int courseId, int questionId, QKeypoint keypoint) {
        // Descends only when this node held the id, so a subtree whose root lacks it is left as
        // is. The returned flag reflects this node's own removal only.
        boolean changed = false;
        int[] questionIds = keypoint.getQuestionIds();
        int index = ArrayUtils.indexOf(questionIds, questionId);
        if (index >= 0) {
            keypoint.setQuestionIds(ArrayUtils.removeAt(questionIds, index));
            changed = true;

            if (keypoint.getChildren() != null) {
                for (QKeypoint child : keypoint.getChildren()) {
                    removeQuestionFromKeypoint(phaseId, subjectId, courseId, questionId, child);
                }
            }

            // clearPrefs runs once for each node that lost the id, keyed by that node's own id.
            MarkedQuestionLogic.clearPrefs(phaseId, subjectId, keypoint.getId());

            // When the node's last question is gone, its id is taken out of the course's stored
            // selection list. The loop stops after the first match, so one copy is removed.
            if (ArrayUtils.isEmpty(keypoint.getQuestionIds())) {
                String key = getKeypointCacheKey(courseId);
                int removeId = keypoint.getId();
                TypeToken<List<Integer>> typeToken = new TypeToken<List<Integer>>() {};
                List<Integer> selectedKeypointIds = fetchIds(key, typeToken);
                if (selectedKeypointIds != null) {
                    for (Iterator<Integer> iterator = selectedKeypointIds.listIterator(); iterator.hasNext();) {
                        if (iterator.next() == removeId) {
                            // If this empties the list, storeIds deletes the preference key
                            // instead of saving an empty list.
                            iterator.remove();
                            // 保存
                            storeIds(key, selectedKeypointIds, typeToken);
                            break;
                        }
                    }
                }
            }
        }
        return changed;
    }

    public static String getKeypointCacheKey(int courseId) {
        return AppPreferences.joinKeyInt("qKeypoint_tree", courseId);
    }

    public static List<Integer> loadIds(String key) {
        return fetchIds(key, new TypeToken<List<Integer>>() {});
    }

    /**
     * The TypeToken carries the generic List<Integer> type that the stored list is read back as.
     */
    private static List<Integer> fetchIds(String key, TypeToken<List<Integer>> typeToken) {
        AppPreferences.getInstance();
        return AppPreferences.getUserList(AppPreferences.getPrefs(), key, typeToken);
    }

    public static void saveIds(String key, KeypointTreeView treeView) {
        storeIds(key, treeView.getSelectedIds(), new TypeToken<List<Integer>>() {});
    }

    private static void storeIds(String key, List<Integer> selectedKeypointIds, TypeToken<List<Integer>> typeToken) {
        // An empty selection removes the key, so a later load sees whatever getUserList returns
        // for a missing key.
        if (selectedKeypointIds.isEmpty()) {
            AppPreferences.getInstance();
            AppPreferences.removeUserKey(AppPreferences.getPrefs(), key);
        } else {
            AppPreferences.getInstance();
            AppPreferences.putUserList(AppPreferences.getPrefs(), key, selectedKeypointIds, typeToken);
        }
    }
}
