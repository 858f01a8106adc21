/*
 * Loads the questions to browse from the id list a subclass supplies. The cached infos are sorted
 * by material and turned into an id list, and the prefetcher is created once from those ids and
 * infos. The item at the initial position is preloaded, with 0 used when that position is invalid.
 * It also groups consecutive pages that share an id value into page ranges, and answers
 * range-membership and display-type queries through the prefetcher.
 */
package com.vallenix.android.s.question.activity.base;

import com.vallenix.android.common.exception.RequestAbortedException;
import com.vallenix.android.gaozhong.data.question.QuestionInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import unnamed.BaseSolutionPrefetcher;
import unnamed.CollectionUtils;
import unnamed.PageRange;
import unnamed.QuestionCache;
import unnamed.SolutionPrefetcher;

public abstract class QuestionIdBrowseActivity extends BaseSolutionActivity<Integer> {

    @Override
    protected BaseSolutionPrefetcher createPrefetcher() {
        return createDefaultPrefetcher();
    }

    @Override
    protected final List<Integer> loadQuestions() throws RequestAbortedException {
        QuestionInfo[] infos = QuestionCache.getQuestionInfos(getQuestionIds());
        infos = QuestionCache.sortByMaterial(infos);
        List<Integer> ids = QuestionCache.toQuestionIds(infos);
        // The prefetcher is built only if none exists, so a later reload keeps the existing
        // holder.
        if (prefetcher == null) {
            prefetcher = createDataHolder(ids, infos);
        }

        int position = getInitialPosition();
        // The position falls back to 0 when it is not a valid index of getItemIds().
        if (!CollectionUtils.isValidIndex(getItemIds(), position)) {
            position = 0;
        }

        prefetcher.loadItem(position);
        return ids;
    }

    protected SolutionPrefetcher createDataHolder(List<Integer> questionIds, QuestionInfo[] infos) {
        return new SolutionPrefetcher(this, questionIds, infos);
    }

    protected SolutionPrefetcher createDefaultPrefetcher() {
        return new SolutionPrefetcher(this);
    }

    @Override
    protected final List<PageRange> createPageInfos() {
        List<Integer> questionIds = prefetcher.getQuestionIds();
        List<PageRange> sections = new ArrayList<>(questionIds.size());
        PageRange range = null;
        int lastMaterialId = 0;
        for (int i = 0; i < questionIds.size(); i++) {
            int materialId = questionIds.get(i);
            if (materialId == 0 || materialId != lastMaterialId) {
                if (range != null) {
                    sections.add(range);
                }
                range = new PageRange();
                range.startIndex = i;
            }
            range.endIndex = i;
            lastMaterialId = materialId;
        }
        if (range != null) {
            sections.add(range);
        }
        return sections;
    }

    @Override
    protected final boolean isAnswerReady(int startIndex, int endIndex, int id) {
        List<Integer> questionIds = getItemIds();
        if (CollectionUtils.isEmpty((Collection<?>) questionIds)) {
            return false;
        }

        for (int idx = startIndex; idx <= endIndex; idx++) {
            if (questionIds.get(idx) == id) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected final boolean isFavorited(int position) {
        // A question counts as favorited when its display type is 0.
        return getDisplayType(position) == 0;
    }

    @Override
    protected final int getDisplayType(int position) {
        // Returns -1 until a prefetcher exists.
        return (prefetcher == null) ? -1 : prefetcher.getQuestionIdAt(position);
    }

    protected abstract List<Integer> getQuestionIds();
}
