/*
 * Keeps each user's local record of marked questions (collected, wrong, noted) and the view state
 * of the marked-question list for the current phase. Cache flags, dirty items and dirty id lists
 * go to the user store of CacheHelper under keys that embed the phase id, while per subject and
 * material version the last filter and scroll position go to the marked-question state table.
 * updateQuestions writes add and remove changes into the marked-question table, but only for
 * subjects that isCached reports as loaded. filterItems and assignMaterialIndexes then prepare a
 * loaded item list for display: they filter and count items, and they order material sub-questions
 * together with their question infos.
 */
package com.vallenix.android.s.markedquestion;

import android.util.SparseArray;

import com.vallenix.android.gaozhong.data.question.QuestionInfo;
import com.vallenix.android.gaozhong.data.question.solution.QuestionWithSolution;
import com.vallenix.android.gaozhong.exception.NotLoginException;
import com.vallenix.android.s.markedquestion.data.MarkedQuestionBaseItem;
import com.vallenix.android.s.markedquestion.data.MarkedQuestionBaseItem.FilterType;
import com.vallenix.android.s.markedquestion.data.MarkedQuestionBaseItem.ItemType;
import com.vallenix.android.s.markedquestion.data.MarkedQuestionBaseItem.UnknownTypeItem;
import com.vallenix.android.s.markedquestion.data.MaterialItem;
import com.vallenix.android.s.markedquestion.data.Note;
import com.vallenix.android.s.markedquestion.data.NoteItem;
import com.vallenix.android.s.markedquestion.data.QuestionFlag;
import com.vallenix.android.s.markedquestion.data.QuestionItem;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.ArrayUtils;
import unnamed.CacheHelper;
import unnamed.CollectionUtils;
import unnamed.UserCache;
import unnamed.GetMarkedQuestionSubjectMapApi;
import unnamed.JsonUtils;
import unnamed.Logger2;
import unnamed.DbTables;
import unnamed.QuestionCollectManager;
import unnamed.StringUtils;
import unnamed.UserLogic;

public class MarkedQuestionLogic {

    /**
     * Drops every cached view of marked data: the table statistics are refreshed, the subject-map
     * responses cached for phases 1 and 2 are removed, and the per-subject "loaded" flags are
     * removed, so isCached returns false for every subject afterwards.
     */
    public static void clearCache() {
        DbTables.refreshAllStatistics();

        CacheHelper.getInstance().getUserStore().removeByKey(new GetMarkedQuestionSubjectMapApi(1).getCacheKey());
        CacheHelper.getInstance().getUserStore().removeByKey(new GetMarkedQuestionSubjectMapApi(2).getCacheKey());
        CacheHelper.getInstance().getUserStore().removeByKey(DATA_CACHED);
    }

    /**
     * Only flags the subject-map response for this phase as dirty and does not delete it, unlike
     * clearCache, which removes the cached entries outright.
     */
    public static void markPhaseDirty(int phase) {
        new GetMarkedQuestionSubjectMapApi(phase).setDirty(true);
    }

    // --------------------- 缓存 --------------------------------

    private static final String DATA_CACHED = "MarkedQuestionLogic.withphase.data_cached";

    /**
     * Uses the user's current phase, so the same subject id can be cached in one phase and not in
     * another.
     */
    public static boolean isCached(int subjectId) {
        return isCachedFor(UserLogic.getInstance().getPhaseId4(), subjectId);
    }

    /**
     * The flags are stored as one JSON object keyed "phase.subject"; for example, phase 3 and
     * subject 2 give the key "3.2".
     */
    private static boolean isCachedFor(int phaseId4, int subjectId) {
        String phaseSubject = String.format("%d.%d", phaseId4, subjectId);
        Map<String, Boolean> map = JsonUtils.fromJsonMap(
                CacheHelper.getInstance().getUserString(CacheHelper.getUserStore(), DATA_CACHED),
                new TypeToken<Map<String, Boolean>>() {});
        // An empty or missing store, or a pair that was never set, counts as not cached.
        if (!CollectionUtils.isEmpty(map) && map.containsKey(phaseSubject)) {
            return map.get(phaseSubject);
        }
        return false;
    }

    /**
     * Read-modify-write of the whole JSON map: the existing flags are loaded, this "phase.subject"
     * entry is set to true, and the map is written back, so other subjects' flags are kept.
     */
    public static void setCached(int subjectId) {
        String phaseSubject = String.format("%d.%d", UserLogic.getInstance().getPhaseId4(), subjectId);
        Map<String, Boolean> map = JsonUtils.fromJsonMap(
                CacheHelper.getInstance().getUserString(CacheHelper.getUserStore(), DATA_CACHED),
                new TypeToken<Map<String, Boolean>>() {});
        // A missing or unparsable stored value starts a fresh map holding only this entry.
        if (map == null) {
            map = new HashMap<String, Boolean>(1);
        }
        map.put(phaseSubject, true);
        String json = JsonUtils.toJsonMap(map, new TypeToken<Map<String, Boolean>>() {});
        CacheHelper.getInstance().putUserString(CacheHelper.getUserStore(), DATA_CACHED, json);
    }

    /**
     * Removes all "phase.subject" flags at once, for every phase and subject, not just one
     * subject.
     */
    public static void clearDataCache() {
        CacheHelper.getInstance().removeUserKey(CacheHelper.getUserStore(), DATA_CACHED);
    }

    // ---------------------- 偏好设置 -----------------------------

    public static void clearPrefs(int phase4, int subjectId, int materialVersion) {
        // Commits an empty editor for this phase, subject and material version, which erases both
        // the saved filter type and the saved scroll position for that combination.
        DbTables.getMarkedQuestionStateTable().getEditor(phase4, subjectId, materialVersion).clear().commit();
    }

    /**
     * The same key is reused in every phase, subject and material version row of the state table;
     * the row, not the key, tells them apart.
     */
    private static final String LAST_FILTER_TYPE = "MarkedQuestionLogic.withphase.last_filter_type";

    /**
     * When nothing has been saved yet, the stored default FilterType.ALL value is converted back
     * through FilterType.fromValue.
     */
    public static FilterType getLastFilterType(int subjectId, int materialVersion) {
        int phaseId = UserLogic.getInstance().getPhaseId4();

        int value = DbTables.getMarkedQuestionStateTable().getInt(
                phaseId,
                subjectId,
                materialVersion,
                LAST_FILTER_TYPE,
                FilterType.ALL.getValue());
        return FilterType.fromValue(value);
    }

    public static void saveLastFilterType(int subjectId, int materialVersion, FilterType filterType) {
        int phaseId = UserLogic.getInstance().getPhaseId4();

        DbTables.getMarkedQuestionStateTable().getEditor(phaseId,subjectId, materialVersion)
                .putInt(LAST_FILTER_TYPE, filterType.getValue())
                .commit();
    }

    private static final String LAST_SCROLL_POSITION = "MarkedQuestionLogic.withphase.last_scroll_position";

    /**
     * Returns whatever JsonUtils yields for the stored JSON int array; when no position was saved,
     * the string passed in is whatever the table returns for a missing key.
     */
    public static int[] getLastScrollPosition(int subjectId, int materialVersion) {
        int phaseId = UserLogic.getInstance().getPhaseId4();

        String json = DbTables.getMarkedQuestionStateTable().getString(
                phaseId,
                subjectId,
                materialVersion,
                LAST_SCROLL_POSITION);
        return JsonUtils.fromJsonPlain(json, int[].class);
    }

    /**
     * The position array is serialized to JSON and written to the current phase's row for this
     * subject and material version.
     */
    public static void saveLastScrollPosition(int subjectId, int materialVersion, int[] position) {
        int phaseId = UserLogic.getInstance().getPhaseId4();

        String json = JsonUtils.toJsonIntArray(position);
        DbTables.getMarkedQuestionStateTable().getEditor(phaseId,subjectId, materialVersion)
                .putString(LAST_SCROLL_POSITION, json)
                .commit();
    }
    //   ------ end of prefs --------

    public static void filterItems(
            List<MarkedQuestionBaseItem> itemList,
            FilterType currentFilterType,
            int[] recordCount,
            Set<Integer> filterIds) {

        // 根据条目的 type 来过滤，这里逻辑比较复杂
        // 1、需要过滤掉题目 id 不在 filterIds 中的题目
        // 2、需要统计不同类型的数量
        // 3、根据 filterType 来过滤题目列表

        if (currentFilterType == FilterType.ALL && recordCount == null && filterIds == null) {
            // Nothing to count, no ids to drop and no type to filter, so the list is left
            // untouched.
            return;
        }

        // A scratch counter array lets the counting code below run without null checks; its counts
        // are then thrown away.
        if (recordCount == null) {
            recordCount = new int[FilterType.values().length];
        }

        // An explicit iterator is needed because items are removed while the list is being walked.
        for (Iterator<MarkedQuestionBaseItem> iterator = itemList.iterator(); iterator.hasNext();) {
            boolean canRemoveItem = false;
            MarkedQuestionBaseItem item = iterator.next();

            // recordCount slots are indexed by FilterType ordinal and are only ever incremented,
            // so callers must pass a zeroed array to get counts for this list alone.
            if (item.getType() == ItemType.QUESTION) {

                // An id filter, when given, removes top-level questions outside it before they are
                // counted.
                if (filterIds != null && !filterIds.contains(item.getId())) {
                    canRemoveItem = true;
                } else {
                    recordCount[FilterType.ALL.ordinal()]++;

                    QuestionItem question = (QuestionItem) item;
                    if (question.isWrong()) {
                        recordCount[FilterType.WRONG.ordinal()]++;
                    }

                    if (question.isCollected()) {
                        recordCount[FilterType.COLLECT.ordinal()]++;
                    }
                }

            } else if (item.getType() == ItemType.MATERIAL) {

                MaterialItem material = (MaterialItem) item;

                // Each sub-question flag of a material is counted on its own, so one material with
                // three flags adds three to the ALL count.
                if (!ArrayUtils.isEmpty(material.getQuestionFlags())) {

                    // Collects the flags that survive the id filter and match the current filter
                    // type; the material's array is replaced by this list when it differs.
                    List<QuestionFlag> list = new ArrayList<>(material.getQuestionFlags().length);
                    // Set once a kept flag carries both marks; while it is set, the mark that does
                    // not belong to the current list is cleared on that flag and on each later
                    // kept flag.
                    boolean alterFlag = false;
                    for (QuestionFlag flag : material.getQuestionFlags()) {

                        if (filterIds != null && !filterIds.contains(flag.getQuestionId())) {
                            continue;
                        }

                        recordCount[FilterType.ALL.ordinal()]++;

                        // Example with filter WRONG: flags {wrong}, {collected} and {wrong,
                        // collected} add 3 to ALL, 2 to WRONG and 2 to COLLECT, while only the
                        // first and third flags are kept, and the collected mark is cleared on the
                        // third.
                        if (currentFilterType == FilterType.ALL) {
                            list.add(flag);
                        }

                        if (flag.isWrong()) {
                            recordCount[FilterType.WRONG.ordinal()]++;
                            if (currentFilterType == FilterType.WRONG) {
                                if (flag.isCollected()) {
                                    alterFlag = true;
                                }
                                list.add(flag);
                            }
                        }

                        if (flag.isCollected()) {
                            recordCount[FilterType.COLLECT.ordinal()]++;
                            if (currentFilterType == FilterType.COLLECT) {
                                if (flag.isWrong()) {
                                    alterFlag = true;
                                }
                                list.add(flag);
                            }
                        }

                        // 错题列表中清除子题的收藏标记，收藏列表中清除子题的错题标记
                        if (alterFlag) {
                            // Only the WRONG and COLLECT lists strip the opposite mark; under ALL
                            // both marks remain visible.
                            if (currentFilterType == FilterType.WRONG) {
                                flag.setCollected(false);
                            } else if (currentFilterType == FilterType.COLLECT) {
                                flag.setWrong(false);
                            }
                        }
                    }

                    // The material's array is replaced only when something changed, either a mark
                    // was cleared or some flags were dropped.
                    if (alterFlag || list.size() != material.getQuestionFlags().length) {
                        QuestionFlag[] flags = list.toArray(new QuestionFlag[0]);
                        material.setQuestionFlags(flags);
                    }
                }

                // 空材料需要过滤
                canRemoveItem = ArrayUtils.isEmpty(material.getQuestionFlags());

            } else if (item.getType() == ItemType.NOTE) {
                NoteItem note = (NoteItem) item;
                if (filterIds != null && !filterIds.contains(note.getNoteQuestionId())) {
                    canRemoveItem = true;
                } else {
                    recordCount[FilterType.ALL.ordinal()]++;
                    recordCount[FilterType.NOTE.ordinal()]++;
                }
            }

            // Items failing the id filter, and materials left with no flags, are removed before
            // type filtering and are never counted.
            if (canRemoveItem) {
                iterator.remove();
                continue;
            }

            // 根据过滤类型过滤翻页内容中的条目
            if (currentFilterType == FilterType.ALL) {
                // Under ALL every counted item stays in the list.
                continue;
            }

            // For NOTE only note items remain; for WRONG and COLLECT notes are dropped, and any
            // other item stays only when the matching mark is set on it.
            switch (currentFilterType) {
                case NOTE:
                    if (item.getType() != ItemType.NOTE) {
                        iterator.remove();
                    }
                    break;
                case WRONG:
                    if (item.getType() == ItemType.NOTE || !((QuestionItem) item).isWrong()) {
                        iterator.remove();
                    }
                    break;
                case COLLECT:
                    if (item.getType() == ItemType.NOTE || !((QuestionItem) item).isCollected()) {
                        iterator.remove();
                    }
                    break;
            }
        }
    }

    // 为材料子题设置材料内序号，并按序号排序子题和对应的题目信息
    public static QuestionInfo[] assignMaterialIndexes(
            List<MarkedQuestionBaseItem> itemList,
            List<Integer> questionIds,
            QuestionInfo[] questionInfos) {

        // Each questionInfos entry must correspond to the questionIds entry at the same position.
        if (questionIds.size() != questionInfos.length) {
            throw new IllegalArgumentException("questionIds and questionInfos size doesn't match");
        }

        // Maps each question id to every position where it occurs in questionIds, so duplicate
        // ids, for example id 7 at positions 1 and 4, map to {1, 4}.
        SparseArray<int[]> tmpMap = new SparseArray<int[]>();
        for (int i = 0; i < questionIds.size(); i++) {
            int[] tmpIndexes = tmpMap.get(questionIds.get(i));
            tmpIndexes = tmpIndexes != null ? ArrayUtils.append(tmpIndexes, i) : new int[]{ i };
            tmpMap.put(questionIds.get(i), tmpIndexes);
        }

        // pos tracks where the current item's infos start in questionInfos: one slot per question
        // or note, then one slot per sub-question flag of each material, in itemList order.
        int pos = 0;
        QuestionInfo tmpInfo;
        for (MarkedQuestionBaseItem item : itemList) {
            if (item.getType() == ItemType.QUESTION ||
                    item.getType() == ItemType.NOTE) {

                // A top-level question or note takes exactly one info slot, so questionInfos has
                // to follow the same order as itemList.
                pos++;
                continue;
            }

            if (item.getType() == ItemType.MATERIAL) {

                MaterialItem material = (MaterialItem) item;
                if (ArrayUtils.isEmpty(material.getQuestionFlags())) {
                    continue;
                }

                for (QuestionFlag flag : material.getQuestionFlags()) {
                    // Every sub-question must appear in questionIds, and every matching position
                    // must hold an info; otherwise an IllegalArgumentException is thrown.
                    int[] tmpIndexes = tmpMap.get(flag.getQuestionId());
                    if (tmpIndexes == null) {
                        throw new IllegalArgumentException("indexes == null");
                    }

                    // 取第一个对应的题目信息，其余的只做检查
                    tmpInfo = null;
                    for (int tmpIndex : tmpIndexes) {
                        QuestionInfo info = CollectionUtils.getOrNull(questionInfos, tmpIndex);
                        if (info == null) {
                            throw new IllegalArgumentException("questionInfo == null");
                        }
                        if (tmpInfo == null) {
                            tmpInfo = info;
                        }
                    }

                    // The flag copies the material index from the first info matching its question
                    // id.
                    flag.setMaterialIndex(tmpInfo.getMaterialIndex());
                }

                // 按材料内序号从小到大排序
                Arrays.sort(material.getQuestionFlags(), new Comparator<QuestionFlag>() {
                    @Override
                    public int compare(QuestionFlag flag, QuestionFlag other) {
                        return flag.getMaterialIndex() - other.getMaterialIndex();
                    }
                });
                // Example: itemList [question A, material M with flags for 5 and 7] and
                // questionIds [A, 7, 5], where 7 has material index 1 and 5 has index 2. The flags
                // are sorted to 7, 5 and the infos in slots [1, 3) are sorted by the same key.
                int originPos = pos;
                pos += material.getQuestionFlags().length;
                // Only the slots belonging to this material are sorted, so infos for other items
                // keep their positions.
                Arrays.sort(questionInfos, originPos, pos, new Comparator<QuestionInfo>() {
                    @Override
                    public int compare(QuestionInfo info, QuestionInfo other) {
                        return info.getMaterialIndex() - other.getMaterialIndex();
                    }
                });
            }
        }

        // The same array that came in is returned, sorted in place per material.
        return questionInfos;
    }

    // --------- 脏数据条目 --------

    public static MarkedQuestionBaseItem getDirtyItem(int itemType) {
        // Reads the item saved by saveDirtyItem for this item type in the current phase.
        return CacheHelper.getInstance().getUserJsonable(
                CacheHelper.getUserStore(),
                dirtyItemKey(itemType),
                MarkedQuestionBaseItem.class);
    }

    /**
     * 保存 posItem，posItem 为 null 时清除已保存的条目
     */
    public static void saveDirtyItem(int itemType, MarkedQuestionBaseItem posItem) {
        // A null item removes the saved key rather than storing null.
        if (posItem == null) {
            CacheHelper.getInstance().removeUserKey(CacheHelper.getUserStore(), dirtyItemKey(itemType));
        } else {
            CacheHelper.getInstance().putUserJsonable(CacheHelper.getUserStore(), dirtyItemKey(itemType), posItem);
        }
    }

    /**
     * Only the id and type of the item are kept, through PositionItem.
     */
    public static void savePositionItem(int itemType, MarkedQuestionBaseItem baseItem) {
        saveDirtyItem(itemType, new PositionItem(baseItem));
    }

    /**
     * Stores a placeholder item of unknown type under this item type's dirty key.
     */
    public static void saveUnknownTypeItem(int itemType) {
        saveDirtyItem(itemType, new UnknownTypeItem());
    }

    /**
     * Example: phase 3 and item type 1 give the key
     * "MarkedQuestionLogic.withphase.list_dirty_item3.1".
     */
    private static String dirtyItemKey(int itemType) {
        return String.format("%slist_dirty_item%d.%d",
                "MarkedQuestionLogic.withphase.", UserLogic.getInstance().getPhaseId4(), itemType);
    }

    //      --------- for note & question collect --------

    public static int[] getDirtyNoteQuestionIds(int itemType) {
        // The ids are kept as one comma-joined string, and a blank or missing value gives null
        // instead of an empty array.
        String string = CacheHelper.getInstance().getUserString(CacheHelper.getUserStore(), dirtyNoteQuestionIdsKey(itemType));
        if (StringUtils.isNotBlank(string)) {
            String[] split = StringUtils.split(string, ",");
            return CollectionUtils.toIntArray(split);
        }
        return null;
    }

    /**
     * Adds an id once only: for stored "12,34", adding 56 stores "12,34,56" and adding 34 changes
     * nothing.
     */
    public static void addDirtyNoteQuestionId(int itemType, int noteQuestionId) {
        int[] ids = getDirtyNoteQuestionIds(itemType);
        // With no ids stored yet, the list starts with just this id.
        if (ArrayUtils.isEmpty(ids)) {
            ids = new int[]{ noteQuestionId };
        } else {
            int index = ArrayUtils.indexOf(ids, noteQuestionId);
            if (index >= 0) {
                return;
            }
            ids = ArrayUtils.append(ids, noteQuestionId);
        }

        // The id list is re-joined with commas and stored again as a whole.
        String join = StringUtils.join(ids, ",", null, null);
        CacheHelper.getInstance().putUserString(CacheHelper.getUserStore(), dirtyNoteQuestionIdsKey(itemType), join);
    }

    /**
     * Phase and item type are part of the key, so every phase and item type keeps its own dirty
     * note id list.
     */
    private static String dirtyNoteQuestionIdsKey(int itemType) {
        return String.format("%spager_dirty_note_question_ids%d.%d",
                "MarkedQuestionLogic.withphase.", UserLogic.getInstance().getPhaseId4(), itemType);
    }

    /**
     * Same storage format as the note list, but under the collect key.
     */
    public static int[] getDirtyCollectQuestionIds(int itemType) {
        String string = CacheHelper.getInstance().getUserString(CacheHelper.getUserStore(), dirtyCollectQuestionIdsKey(itemType));
        if (StringUtils.isNotBlank(string)) {
            String[] split = StringUtils.split(string, ",");
            return CollectionUtils.toIntArray(split);
        }
        return null;
    }

    /**
     * Same dedupe-and-append rule as addDirtyNoteQuestionId, applied to the collect list.
     */
    public static void addDirtyCollectQuestionId(int itemType, int noteQuestionId) {
        int[] ids = getDirtyCollectQuestionIds(itemType);
        if (ArrayUtils.isEmpty(ids)) {
            ids = new int[]{ noteQuestionId };
        } else {
            int index = ArrayUtils.indexOf(ids, noteQuestionId);
            if (index >= 0) {
                return;
            }
            ids = ArrayUtils.append(ids, noteQuestionId);
        }

        String join = StringUtils.join(ids, ",", null, null);
        CacheHelper.getInstance().putUserString(CacheHelper.getUserStore(), dirtyCollectQuestionIdsKey(itemType), join);
    }

    /**
     * Kept separate from the note key so the two lists can be read on their own while
     * clearDirtyQuestionIds removes both.
     */
    private static String dirtyCollectQuestionIdsKey(int itemType) {
        return String.format("%spager_dirty_collect_question_ids%d.%d",
                "MarkedQuestionLogic.withphase.", UserLogic.getInstance().getPhaseId4(), itemType);
    }

    /**
     * Removes both the note and the collect id lists for this item type in the current phase.
     */
    public static void clearDirtyQuestionIds(int itemType) {
        CacheHelper.getInstance().removeUserKey(CacheHelper.getUserStore(), dirtyNoteQuestionIdsKey(itemType));
        CacheHelper.getInstance().removeUserKey(CacheHelper.getUserStore(), dirtyCollectQuestionIdsKey(itemType));
    }

    /**
     * 将收藏/纠错/笔记的变更保存到本地缓存。
     *
     * filterType：收藏、纠错或笔记
     * isAdded：true 为添加，false 为取消
     */
    public static void updateQuestion(
            int subjectId,
            int materialVersion,
            QuestionWithSolution question,
            int noteQuestionId,
            FilterType filterType,
            boolean isAdded) {
        // A single change becomes a one-element added array or a one-element deleted array, never
        // both.
        updateQuestions(
                subjectId,
                materialVersion,
                isAdded ? new QuestionWithSolution[]{ question } : null,
                !isAdded ? new QuestionWithSolution[]{ question } : null,
                noteQuestionId,
                filterType);
    }

    /**
     * Writes local changes into the marked-question table; every failure, including a user who is
     * not logged in, is logged and swallowed, so callers get no error.
     */
    public static void updateQuestions(
            int subjectId,
            int materialVersion,
            QuestionWithSolution[] addedQuestions,
            QuestionWithSolution[] deletedQuestions,
            int noteQuestionId,
            FilterType filterType) {

        try {
            // 如果该科目已经缓存过，才更新
            if (!isCached(subjectId)) {
                // Subjects that were never loaded are skipped, since the list for them will be
                // fetched in full later.
                return;
            }

            // Throws when no user is logged in; the catch block below turns that into a log entry
            // and a silent return.
            int userId = UserLogic.getInstance().getUserIdOrThrow();

            // One timestamp is shared by every item touched in this call.
            long currentTime = UserCache.getInstance().getCurrentTime();

            if (!ArrayUtils.isEmpty(addedQuestions)) {
                // For notes only the first added question is used, and the table row is keyed by
                // noteQuestionId.
                if (filterType == FilterType.NOTE) {
                    int noteId = addedQuestions[0].getId();
                    NoteItem pagerItem = (NoteItem)
                            DbTables.getMarkedQuestionTable().getItem(
                                    noteQuestionId,
                                    userId,
                                    subjectId,
                                    materialVersion,
                                    ItemType.NOTE);

                    // A new note item gets its id from noteQuestionId and its note-question id
                    // from the first added question.
                    if (pagerItem == null) {
                        pagerItem = new NoteItem();
                        pagerItem.setId(noteQuestionId);
                        pagerItem.setType(ItemType.NOTE);
                        pagerItem.setNoteQuestionId(noteId);
                    }

                    pagerItem.setUpdatedTime(currentTime);
                    DbTables.getMarkedQuestionTable().saveItem(userId,
                            subjectId,
                            materialVersion,
                            pagerItem);

                } else {
                    // Questions that belong to a material are stored as flags on the material
                    // item, and the rest as question items of their own.
                    for (QuestionWithSolution questionWithSolution : addedQuestions) {
                        int questionId = questionWithSolution.getId();

                        if (questionWithSolution.getMaterial() != null) {
                            int materialId = questionWithSolution.getMaterial().getId();
                            MaterialItem materialItem = (MaterialItem) DbTables.getMarkedQuestionTable()
                                    .getItem(materialId, userId, subjectId, materialVersion, ItemType.MATERIAL);

                            if (materialItem == null) {
                                materialItem = new MaterialItem();
                                materialItem.setId(materialId);
                                materialItem.setType(ItemType.MATERIAL);
                            }

                            // An existing flag for this question is updated; otherwise a new flag
                            // is appended to the material.
                            updateMaterialItem(materialItem, currentTime, filterType, questionId, true);
                            DbTables.getMarkedQuestionTable().saveItem(userId,
                                    subjectId,
                                    materialVersion,
                                    materialItem);
                        } else {
                            QuestionItem questionItem = (QuestionItem) DbTables.getMarkedQuestionTable()
                                    .getItem(questionId, userId, subjectId, materialVersion, ItemType.QUESTION);

                            // A question with no table row yet is created here, so adding always
                            // ends with the item saved.
                            if (questionItem == null) {
                                questionItem = new QuestionItem();
                                questionItem.setId(questionId);
                                questionItem.setType(ItemType.QUESTION);
                            }

                            updateQuestionItem(questionItem, currentTime, filterType, true);
                            DbTables.getMarkedQuestionTable().saveItem(userId,
                                    subjectId,
                                    materialVersion,
                                    questionItem);
                        }
                    }
                }
            }

            // Removals only touch rows that already exist; a missing row is left alone.
            if (!ArrayUtils.isEmpty(deletedQuestions)) {
                if (filterType == FilterType.NOTE) {
                    NoteItem pagerItem = (NoteItem)
                            DbTables.getMarkedQuestionTable().getItem(
                                    noteQuestionId,
                                    userId,
                                    subjectId,
                                    materialVersion,
                                    ItemType.NOTE);

                    // A note row is deleted outright and not edited.
                    if (pagerItem != null) {
                        DbTables.getMarkedQuestionTable()
                                .deleteItem(noteQuestionId, userId, subjectId, materialVersion, ItemType.NOTE);
                    }

                } else {
                    for (QuestionWithSolution questionWithSolution : deletedQuestions) {
                        int questionId = questionWithSolution.getId();

                        if (questionWithSolution.getMaterial() != null) {
                            int materialId = questionWithSolution.getMaterial().getId();
                            MaterialItem materialItem = (MaterialItem) DbTables.getMarkedQuestionTable()
                                    .getItem(materialId, userId, subjectId, materialVersion, ItemType.MATERIAL);

                            // After the flag change the material row is deleted if it is neither
                            // collected nor wrong, and saved otherwise; the checks use the
                            // material item's own flags, not its sub-question flags.
                            if (materialItem != null) {
                                updateMaterialItem(materialItem, currentTime, filterType, questionId, false);

                                if (!materialItem.isCollected() && !materialItem.isWrong()) {
                                    // 删掉
                                    DbTables.getMarkedQuestionTable().deleteItem(materialId, userId, subjectId, materialVersion, ItemType.MATERIAL);
                                } else {
                                    DbTables.getMarkedQuestionTable().saveItem(userId,
                                            subjectId,
                                            materialVersion,
                                            materialItem);
                                }
                            }
                        } else {
                            QuestionItem questionItem = (QuestionItem) DbTables.getMarkedQuestionTable()
                                    .getItem(questionId, userId, subjectId, materialVersion, ItemType.QUESTION);

                            if (questionItem != null) {
                                updateQuestionItem(questionItem, currentTime, filterType, false);

                                // A question left with neither mark loses its row, so the table
                                // holds only marked questions.
                                if (!questionItem.isCollected() && !questionItem.isWrong()) {
                                    // 删掉
                                    DbTables.getMarkedQuestionTable().deleteItem(questionId, userId, subjectId, materialVersion, ItemType.QUESTION);
                                } else {
                                    DbTables.getMarkedQuestionTable().saveItem(userId,
                                            subjectId,
                                            materialVersion,
                                            questionItem);
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Errors are logged with an empty message and the method returns as if it had
            // succeeded.
            Logger2.logErrorWithThrowable(MarkedQuestionLogic.class, "", e);
        }
    }

    /**
     * Removing does not change the updated time, so a removal never moves an item's timestamp.
     */
    private static void updateQuestionItem(QuestionItem questionItem, long currentTime, FilterType filterType, boolean isAdded) {
        if (isAdded) {
            questionItem.setUpdatedTime(currentTime);
        }

        // Under ALL, removal clears both marks while adding changes neither mark; COLLECT and
        // WRONG each set just their own mark.
        if (filterType == FilterType.ALL) {
            if (!isAdded) {
                questionItem.setCollected(false);
                questionItem.setWrong(false);
            }
        } else if (filterType == FilterType.COLLECT) {
            questionItem.setCollected(isAdded);
        } else if (filterType == FilterType.WRONG) {
            questionItem.setWrong(isAdded);
        }
    }

    /**
     * Changes the flag for questionId inside the material, adding, updating or removing it
     * according to filterType and isAdded.
     */
    private static void updateMaterialItem(MaterialItem materialItem, long currentTime, FilterType filterType,
            int questionId, boolean isAdded) {

        if (isAdded) {
            materialItem.setUpdatedTime(currentTime);
        }

        // index stays -1 when no flag matches, and getOrNull then returns null for it.
        int index = -1;

        // 找到对应子题则更新其标记，否则在添加时追加新的子题
        if (!ArrayUtils.isEmpty(materialItem.getQuestionFlags())) {
            for (int i = 0; i < materialItem.getQuestionFlags().length; i++) {
                if (materialItem.getQuestionFlags()[i].getQuestionId() == questionId) {
                    index = i;
                    break;
                }
            }
            // Only the first flag with this question id is updated.
            QuestionFlag questionFlag = CollectionUtils.getOrNull(materialItem.getQuestionFlags(), index);

            if (questionFlag != null) {
                // Removal under ALL drops the whole flag, whatever marks it has; adding under ALL
                // to an existing flag changes nothing.
                if (filterType == FilterType.ALL) {
                    if (!isAdded) {
                        materialItem.setQuestionFlags(removeFlagAt(materialItem.getQuestionFlags(), index));
                    }
                    return;
                }
                if (filterType == FilterType.COLLECT) {
                    questionFlag.setCollected(isAdded);
                } else if (filterType == FilterType.WRONG) {
                    questionFlag.setWrong(isAdded);
                }
                // A flag left with neither mark after a removal is taken out of the array.
                if (!isAdded && !questionFlag.isCollected() && !questionFlag.isWrong()) {
                    materialItem.setQuestionFlags(removeFlagAt(materialItem.getQuestionFlags(), index));
                }
                return;
            }
        }

        // Removing a question that has no flag changes nothing; adding creates a flag with only
        // the requested mark, and none under ALL.
        if (isAdded) {
            QuestionFlag flag = new QuestionFlag();
            flag.setQuestionId(questionId);

            if (filterType == FilterType.COLLECT) {
                flag.setCollected(true);
            } else if (filterType == FilterType.WRONG) {
                flag.setWrong(true);
            }

            // The array is copied into a new one that is one element longer, so the old array is
            // left unchanged.
            QuestionFlag[] arr;
            QuestionFlag[] old = materialItem.getQuestionFlags();
            if (ArrayUtils.isEmpty(old)) {
                arr = new QuestionFlag[]{ flag };
            } else {
                arr = new QuestionFlag[old.length + 1];
                System.arraycopy(old, 0, arr, 0, old.length);
                arr[old.length] = flag;
            }

            materialItem.setQuestionFlags(arr);
        }
    }

    /**
     * Returns null instead of an empty array when the last flag goes; an out-of-range index
     * returns the input as it is.
     */
    private static QuestionFlag[] removeFlagAt(QuestionFlag[] questionFlags, int index) {
        if (ArrayUtils.isEmpty(questionFlags)) {
            return null;
        }
        if (index < 0 || index >= questionFlags.length) {
            return questionFlags;
        }
        int newLen = questionFlags.length - 1;
        // Removing the only flag gives null, so callers test with ArrayUtils.isEmpty.
        if (newLen == 0) {
            return null;
        }

        QuestionFlag[] arr = new QuestionFlag[newLen];

        // Example: four flags with index 2 give newLen 3; the first copy takes positions 0 and 1,
        // and the second moves position 3 into slot 2.
        if (index == 0) {
            System.arraycopy(questionFlags, 1, arr, 0, newLen);
        } else if (index == newLen) {
            System.arraycopy(questionFlags, 0, arr, 0, newLen);
        } else {
            System.arraycopy(questionFlags, 0, arr, 0, index);
            System.arraycopy(questionFlags, index + 1, arr, index, newLen - index);
        }

        return arr;
    }

    /**
     * A note that exists but isEmpty counts as no note.
     */
    public static boolean hasNote(int noteQuestionId) {
        Note note = QuestionCollectManager.getInstance().getNote(noteQuestionId);
        return note != null && !note.isEmpty();
    }

    /**
     * A user who is not logged in is treated as having nothing collected.
     */
    public static boolean isQuestionCollected(
            int subjectId,
            int materialVersion,
            int questionId) {

        int userId;
        try {
            userId = UserLogic.getInstance().getUserIdOrThrow();
        } catch (NotLoginException e) {
            return false;
        }

        // Looks only at the stored top-level question row; sub-questions of a material are checked
        // by isMaterialSubQuestionCollected.
        QuestionItem questionItem = (QuestionItem)
                DbTables.getMarkedQuestionTable().getItem(
                        questionId,
                        userId,
                        subjectId,
                        materialVersion,
                        ItemType.QUESTION);
        return questionItem != null && questionItem.isCollected();
    }

    // 材料子题是否已收藏
    public static boolean isMaterialSubQuestionCollected(int subjectId,
                                                         int materialVersion,
                                                         int materialId,
                                                         int subQuestionId) {

        int userId;
        try {
            userId = UserLogic.getInstance().getUserIdOrThrow();
        } catch (NotLoginException e) {
            return false;
        }

        // The sub-question counts as collected only when its flag in this material's stored row
        // has the collected mark.
        MaterialItem materialItem = (MaterialItem)
                DbTables.getMarkedQuestionTable().getItem(
                        materialId,
                        userId,
                        subjectId,
                        materialVersion,
                        ItemType.MATERIAL);

        // A missing material row or an empty flag array returns false.
        if (materialItem != null && !ArrayUtils.isEmpty(materialItem.getQuestionFlags())) {
            for (QuestionFlag flag : materialItem.getQuestionFlags()) {
                if (flag.getQuestionId() == subQuestionId && flag.isCollected()) {
                    return true;
                }
            }
        }

        return false;
    }

    // 只保存 id 和 type 的条目
    public static class PositionItem extends MarkedQuestionBaseItem {
        /**
         * Copies just the id and type; every other field of the source item keeps its default
         * value.
         */
        public PositionItem(MarkedQuestionBaseItem baseItem) {
            setId(baseItem.getId());
            setType(baseItem.getType());
        }
    }

}
