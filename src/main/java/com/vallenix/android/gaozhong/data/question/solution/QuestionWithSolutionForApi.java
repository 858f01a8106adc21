/*
 * The API form of a question with solution, adding only a material id.
 */
package com.vallenix.android.gaozhong.data.question.solution;

@SuppressWarnings("UnusedDeclaration")
public class QuestionWithSolutionForApi extends QuestionWithSolution {
    /**
     * Not copied by QuestionWithSolution's converting constructor, which receives a Material
     * object instead.
     */
    private int materialId;

    public int getMaterialId() {
        return materialId;
    }
}
