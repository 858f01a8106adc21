/*
 * Kinds of page the question pager creates: chapter intro, question group, answer card.
 */
package com.vallenix.android.s.question.pager;

public enum QuestionPageType {
        Chapter,
        Question,
        Answercard,
}
