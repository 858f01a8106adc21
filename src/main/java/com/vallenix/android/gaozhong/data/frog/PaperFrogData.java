/*
 * Every record is built through a static factory, since the constructor is private. Each factory
 * passes a category (click, event or time) with a page and an action as the names, then fills only
 * the boxed fields it takes. The grade and course pair is set by one shared helper, so the
 * factories that take a grade and course differ only in their category and in one extra field at
 * most.
 */
package com.vallenix.android.gaozhong.data.frog;

import com.vallenix.android.common.data.FrogData;

/**
 * Paper page records; a field left null is not sent.
 */
public class PaperFrogData extends UniFrogData {

    /**
     * Boxed so a field no factory sets stays null rather than 0.
     */
    private Integer paperId;
    private Integer gradeId;
    private Integer courseId;
    private Integer type;
    private Integer term;

    private PaperFrogData(String... names) {
        super(names);
    }

    /**
     * Fills the grade and course and passes the names on unchanged, the category first.
     */
    private static PaperFrogData gradeCourse(int gradeId, int courseId, String... names) {
        PaperFrogData data = new PaperFrogData(names);
        data.gradeId = gradeId;
        data.courseId = courseId;
        return data;
    }

    /**
     * Sets only paperId; grade and course stay null.
     */
    public static PaperFrogData clickPaperIdFrogData(int paperId, String page, String action) {
        PaperFrogData data = new PaperFrogData(CAT_CLICK, page, action);
        data.paperId = paperId;
        return data;
    }

    /**
     * Gives the same record as clickPaperGroupFrogData; only the page and action from the caller
     * tell them apart.
     */
    public static PaperFrogData clickPaperListLevelIndex(int gradeId, int courseId, String page, String action) {
        return gradeCourse(gradeId, courseId, CAT_CLICK, page, action);
    }

    public static PaperFrogData clickPaperGroupFrogData(int gradeId, int courseId, String page, String action) {
        return gradeCourse(gradeId, courseId, CAT_CLICK, page, action);
    }

    public static PaperFrogData clickExamPaperFrogData(int gradeId, int courseId, int type, String page,
                                                       String action) {
        // Adds the type on top of grade and course.
        PaperFrogData data = gradeCourse(gradeId, courseId, CAT_CLICK, page, action);
        data.type = type;
        return data;
    }

    public static PaperFrogData eventPaperListTermFrogData(int gradeId, int courseId, int term, String page,
                                                           String action) {
        // An event rather than a click, with the term added.
        PaperFrogData data = gradeCourse(gradeId, courseId, CAT_EVENT, page, action);
        data.term = term;
        return data;
    }

    public static PaperFrogData eventPaperSearchResultFrogData(int gradeId, int courseId, String page,
                                                               String action) {
        // Event category with grade and course only.
        return gradeCourse(gradeId, courseId, CAT_EVENT, page, action);
    }

    /**
     * Time spent on a paper's exercise; the url "/time/Paper/stay" keys the timed event.
     */
    public static PaperFrogData stayEvent(int paperId) {
        PaperFrogData data = new PaperFrogData(FrogData.CAT_TIME, "Paper", "stay");
        data.paperId = paperId;
        return data;
    }
}
