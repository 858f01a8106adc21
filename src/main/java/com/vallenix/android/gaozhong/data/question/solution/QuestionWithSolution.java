/*
 * Extends a question with what is shown after answering: the exercise-scoped id, solution HTML,
 * the user's answer, source, knowledge points, tags, flags, solution attachments and a note.
 * isCorrect, isWrong and isImageAnswer each need a correct answer and an answered user answer
 * before looking at the answer itself. The two-argument constructor builds one from an API object,
 * copying every field one by one but taking the material from the caller.
 */
package com.vallenix.android.gaozhong.data.question.solution;

import com.vallenix.android.gaozhong.data.question.Accessory;
import com.vallenix.android.gaozhong.data.question.Material;
import com.vallenix.android.gaozhong.data.question.Question;
import com.vallenix.android.gaozhong.data.question.UserAnswer;
import com.vallenix.android.s.markedquestion.data.Note;

import unnamed.AnswerDisplayUtil;
import unnamed.QuestionTypes;

@SuppressWarnings("UnusedDeclaration")
public class QuestionWithSolution extends Question {
    private long exerciseId;//在本次作业中的Id
    private String solution;//解析html
    private UserAnswer userAnswer;
    private String source;//题目来源
    private BKeypoint[] keypoints;//知识点信息
    private IdName[] tags;//标签信息
    private IdName[] flags;//题目flag
    private Accessory[] solutionAccessories;//解析的图片等资源
    private Note note;

    public long getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(long exerciseId) {
        this.exerciseId = exerciseId;
    }

    public String getSolution() {
        return solution;
    }

    public void setSolution(String solution) {
        this.solution = solution;
    }

    public UserAnswer getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(UserAnswer userAnswer) {
        this.userAnswer = userAnswer;
    }

    public boolean isCorrect() {
        // The null and answered checks guard the chained getAnswer call; with no correct answer or
        // no answer given, both isCorrect and isWrong return false, so an unanswered question is
        // neither.
        return correctAnswer != null && QuestionTypes.isAnswered2(userAnswer) && userAnswer.getAnswer().isCorrect(correctAnswer);
    }

    public boolean isWrong() {
        return correctAnswer != null && QuestionTypes.isAnswered2(userAnswer) && userAnswer.getAnswer().isWrong(correctAnswer);
    }

    public boolean isImageAnswer() {
        // Looks only at the user answer's type code, never comparing it with the correct answer,
        // yet still returns false when no correct answer is set.
        return correctAnswer != null && QuestionTypes.isAnswered2(userAnswer) && AnswerDisplayUtil.isStatus205(userAnswer.getAnswer().getType());
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public BKeypoint[] getKeypoints() {
        return keypoints;
    }

    public void setKeypoints(BKeypoint[] keypoints) {
        this.keypoints = keypoints;
    }

    public IdName[] getTags() {
        return tags;
    }

    public void setTags(IdName[] tags) {
        this.tags = tags;
    }

    public IdName[] getFlags() {
        return flags;
    }

    public void setFlags(IdName[] flags) {
        this.flags = flags;
    }

    public Accessory[] getSolutionAccessories() {
        return solutionAccessories;
    }

    public void setSolutionAccessories(Accessory[] solutionAccessories) {
        this.solutionAccessories = solutionAccessories;
    }

    public Note getNote() {
        return note;
    }

    public void setNote(Note note) {
        this.note = note;
    }

    public QuestionWithSolution() {
    }

    public QuestionWithSolution(Material material, QuestionWithSolutionForApi questionForApi) {
        setId(questionForApi.getId());
        setCourseId(questionForApi.getCourseId());
        setContent(questionForApi.getContent());
        setShortSource(questionForApi.getShortSource());
        // Material comes from the caller, not from the API object, so the two may differ.
        setMaterial(material);
        setType(questionForApi.getType());
        // Goes through the rounding getter, so a fractional difficulty is lost: 3.6 in the source
        // is stored here as 4.
        setDifficulty(questionForApi.getDifficulty());
        setCreatedTime(questionForApi.getCreatedTime());
        setCorrectAnswer(questionForApi.getCorrectAnswer());
        setAccessories(questionForApi.getAccessories());
        setExerciseId(questionForApi.getExerciseId());
        setSolution(questionForApi.getSolution());
        setUserAnswer(questionForApi.getUserAnswer());
        setSource(questionForApi.getSource());
        setKeypoints(questionForApi.getKeypoints());
        setTags(questionForApi.getTags());
        setFlags(questionForApi.getFlags());
        setSolutionAccessories(questionForApi.getSolutionAccessories());
        setNote(questionForApi.getNote());
    }
}
