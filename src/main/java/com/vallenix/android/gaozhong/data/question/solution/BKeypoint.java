/*
 * A knowledge point with an id and name plus a level code saying whether it is a textbook, exam,
 * unit, chapter, section, knowledge item or paradigm.
 */
package com.vallenix.android.gaozhong.data.question.solution;

@SuppressWarnings("UnusedDeclaration")
public class BKeypoint extends IdName {
    /**
     * No setter exists, so this is only filled from outside this class's methods; zero means
     * unspecified.
     */
    private int type;

    public static final int UNSPECIFIED = 0;
    public static final int TEXTBOOK = 11;
    public static final int FINALEXAM = 17;
    public static final int CHAPTER = 31;
    public static final int UNIT = 21;
    public static final int SECTION = 41;
    public static final int KNOWLEDGE = 51;
    public static final int PARADIGM = 61;

    public int getType() {
        return type;
    }

    public boolean isParadigm() {
        return type == PARADIGM;
    }
}
