/*
 * Turns an exercise's question list into pager pages: an intro page before each chapter's first
 * question when the sheet type is supported, one page per run of consecutive questions sharing a
 * nonzero material id, and a closing answer-card page. The constructor builds the pages array and
 * question-to-page map once. findPosition maps a question index back to its page, and getItem
 * builds each page's fragment, giving question pages the index range they cover.
 */
package com.vallenix.android.s.question.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.vallenix.android.gaozhong.data.exercise.Sheet;
import com.vallenix.android.gaozhong.data.question.Chapter;
import com.vallenix.android.gaozhong.data.question.QuestionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.ChapterFilter;
import unnamed.ChapterUtil;
import unnamed.ExerciseAnswerCardFragment;
import unnamed.FragmentTabAdapter;
import unnamed.Logger2;
import unnamed.PageFactory;
import unnamed.PageFragmentProvider;
import unnamed.PageItem;
import unnamed.QuestionChapterFragment;
import unnamed.SheetTypes;

public final class QuestionPagerAdapter extends FragmentTabAdapter implements PageFragmentProvider {
    private long sheetId;
    /**
     * Holds entries only for questions that open a page; later questions of the same material
     * group have none, which findPosition handles by stepping back.
     */
    private Map<Integer, Integer> questionToPage;
    private PageItem[] pages;
    private PageFactory dataSource;

    public QuestionPagerAdapter(FragmentManager fm, long sheetId, PageFactory df) {
        super(fm);
        this.sheetId = sheetId;
        this.dataSource = df;
        ChapterFilter filter = dataSource.getFilter();
        Sheet sheet = filter.exercise.getSheet();
        List<Integer> ids = filter.getQuestionIds();
        boolean isSheetSupported = SheetTypes.isSupportedSheetType(sheet.getType());

        List<PageItem> pagesList = new ArrayList<PageItem>();
        questionToPage = new HashMap<Integer, Integer>();
        // Indexed by question position in parallel with ids, so it must hold at least ids.size()
        // entries; a null entry counts as material id 0.
        QuestionInfo[] questionInfos = dataSource.getQuestionInfos();
        int curMaterialId = 0;

        // one chapter page before the first question of each chapter, one page per material group
        Set<Integer> chapterSet = new HashSet<Integer>();
        for (int i = 0; i < ids.size(); i++) {
            int chapter = ChapterUtil.findChapterIndex(filter.chapters, i);
            // The set allows only one intro page per chapter even when several questions map to
            // the same chapter.
            if (isSheetSupported && !chapterSet.contains(chapter)) {
                chapterSet.add(chapter);
                pagesList.add(new PageItem(QuestionPageType.Chapter, chapter));
            }
            int materialId = 0;
            if (questionInfos[i] != null)
                materialId = questionInfos[i].getMaterialId();
            // Id 0 always opens its own page; a nonzero id opens one only when it differs from the
            // previous question's. For material ids 0, 5, 5, 0, 3 and no chapter pages, indexes 0,
            // 1, 3 and 4 get pages 0 to 3, and index 2 shares page 1.
            if (materialId == 0 || materialId != curMaterialId) {
                pagesList.add(new PageItem(QuestionPageType.Question, i));
                questionToPage.put(i, pagesList.size() - 1);
                curMaterialId = materialId;
            }
        }

        // Always added, so even an empty id list yields one page; its index is unused.
        pagesList.add(new PageItem(QuestionPageType.Answercard, 0));
        pages = pagesList.toArray(new PageItem[pagesList.size()]);
    }

    /**
     * Scans down from question i to the nearest index that opens a page; in the example above,
     * findPosition(2) checks 2, then finds 1 and returns page 1. Returns 0 when nothing is found,
     * including for negative i.
     */
    @Override
    public int findPosition(int i) {
        int posIndex = i;
        while (posIndex >= 0) {
            if (questionToPage.containsKey(posIndex)) {
                return questionToPage.get(posIndex);
            }

            posIndex--;
        }

        return 0;
    }

    @Override
    public int getStartIndex(int position) {
        // First question index shown on a question page, or -1 for chapter and answer-card pages.
        return (isQuestionPage(position)) ? pages[position].index : -1;
    }

    @Override
    public Fragment getItem(int position) {
        PageItem item = pages[position];
        String logMessage = "getItem, pos: " + position + " arrayIndex: " + item.index + " type: " + item.pageType;
        Logger2.logTag(this);

        Fragment fragment;
        if (item.pageType == QuestionPageType.Chapter) {
            int index = item.index;
            // For chapter pages the item index is the chapter index stored by the constructor.
            Chapter[] chapters = dataSource.getFilter().chapters;
            String chapterDesc = chapters[index].getDesc();
            fragment = QuestionChapterFragment.newInstance(chapters[index].getName(), chapterDesc);
        } else if (item.pageType == QuestionPageType.Answercard) {
            ExerciseAnswerCardFragment f = new ExerciseAnswerCardFragment();
            fragment = f;
            f.setDataSource(dataSource.getPageController());
        } else {
            // A question page covers its start index up to just before the next question page's
            // start, skipping chapter pages; the last one runs to the final question. In the
            // example, the page starting at 1 ends at 2.
            int endIndex = dataSource.getFilter().getQuestionIds().size() - 1;
            for (int i = position + 1; i < pages.length; i++) {
                if (pages[i].pageType == QuestionPageType.Question) {
                    endIndex = pages[i].index - 1;
                    break;
                }
            }
            String endIndexMessage = "getItem, endIndex: " + endIndex;
            Logger2.logTag(this);

            fragment = dataSource.createPageFragment(item.index, endIndex, sheetId);
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    public boolean isQuestionPage(int position) {
        return pages[position].pageType == QuestionPageType.Question;
    }

    public boolean isChapterPage(int position) {
        return pages[position].pageType == QuestionPageType.Chapter;
    }

    public boolean isAnswercardPage(int position) {
        return pages[position].pageType == QuestionPageType.Answercard;
    }

}
