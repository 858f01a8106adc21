/*
 * Full report for a submitted exercise, adding to BaseReport the score, paper rank and average, a
 * difficulty value, per-answer reports, trend points and other attached data. It derives a
 * Difficulty level with an icon from the difficulty value, counts answerable questions, and checks
 * for wrong or all-correct answers.
 */
package com.vallenix.android.gaozhong.data.exercise;

import com.vallenix.android.gaozhong.lotterycard.LotteryCard;
import com.vallenix.android.s.data.question.JamReport;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.ArrayUtils;

public class ExerciseReport extends BaseReport<ExerciseKeypointReport> {
    /**
     * Float constants widen to doubles slightly below 2.6 and 4.6 when compared in
     * parseDifficulty.
     */
    private static final float THRESHOLD_EASY_NORMAL = 2.6f;
    private static final float THRESHOLD_NORMAL_DIFFICULT = 4.6f;

    /**
     * Each level carries the drawable resource id of its icon.
     */
    public enum Difficulty {
        EASY(R.drawable.icon_easy),
        NORMAL(R.drawable.icon_normal),
        DIFFICULT(R.drawable.icon_difficult);

        private int resId;

        Difficulty(int icon) {
            this.resId = icon;
        }

        public final int getResId() {
            return resId;
        }
    }

    private double score;
    private int answerableMark;
    private double paperScoreRank;
    private double paperAverageScore;
    // 难度系数
    private double difficulty;
    private String difficultyInterval;
    private AnswerReport[] answers;
    private TrendPoint[] trends;
    private JamReport jamReport;
    private LotteryCard lotteryCard;

    /**
     * Alias for the exercise id held by BaseReport.
     */
    public long getId() {
        return getExerciseId();
    }

    public double getScore() {
        return score;
    }

    public int getAnswerableMark() {
        return answerableMark;
    }

    public double getPaperAverageScore() {
        return paperAverageScore;
    }

    public double getPaperScoreRank() {
        return paperScoreRank;
    }

    public double getDifficulty() {
        return difficulty;
    }

    public String getDifficultyInterval() {
        return difficultyInterval;
    }

    public LotteryCard getLotteryCard() {
        return lotteryCard;
    }

    public AnswerReport[] getAnswers() {
        return answers;
    }

    public TrendPoint[] getTrends() {
        return trends;
    }

    public JamReport getJamReport() {
        return jamReport;
    }

    public boolean hasWrongQuestion() {
        // Stops at the first wrong answer; answers must be non-null here and null elements are not
        // skipped.
        boolean hasWrongQuestion = false;
        for (AnswerReport answer : answers) {
            if (answer.isWrong()) {
                hasWrongQuestion = true;
                break;
            }
        }
        return hasWrongQuestion;
    }

    public Difficulty parseDifficulty() {
        // Both checks are strictly greater-than against the widened thresholds: 2.0 gives EASY,
        // 3.0 NORMAL, 5.0 DIFFICULT, and exactly 2.6 or 4.6 fall just above their widened float
        // thresholds, giving NORMAL and DIFFICULT.
        if (Double.compare(difficulty, THRESHOLD_NORMAL_DIFFICULT) > 0) {
            return Difficulty.DIFFICULT;
        } else if (Double.compare(difficulty, THRESHOLD_EASY_NORMAL) > 0) {
            return Difficulty.NORMAL;
        } else {
            return Difficulty.EASY;
        }
    }

    public int getAnswerableQuestionCount() {
        // Skips null entries and answers marked cannot-answer; an empty or null array gives 0.
        int count = 0;
        if (!ArrayUtils.isEmpty(answers)) {
            for (AnswerReport answer : answers) {
                if (answer != null && !answer.isCannotAnswer())
                    count++;
            }
        }
        return count;
    }

    public boolean isAllAnswerCorrect() {
        // With 10 answers, 2 of them cannot-answer, and a correct count of 8, this returns true.
        return getAnswerableQuestionCount() == getCorrectCount();
    }
}
