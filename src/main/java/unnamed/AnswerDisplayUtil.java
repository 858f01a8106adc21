/*
 * Static helpers that turn answers and numeric codes into display text or flags. Answer labels
 * come from the inherited OptionLabels helpers, results become right/wrong text, and there are
 * equality checks on status and type codes. A comment's status and new flag can also be merged
 * into a subjective answer item.
 */
package unnamed;

import com.vallenix.android.gaozhong.data.question.Answer;
import com.vallenix.android.gaozhong.data.question.ChoiceAnswer;
import com.vallenix.android.s.homework.Comment;

public final class AnswerDisplayUtil extends OptionLabels {

	/**
	 * Trims the value, treating null as empty. When defaultOnDollar is set, or the trimmed text is
	 * a half-width or full-width dollar sign, it returns 答案 plus the label for questionType;
	 * otherwise it returns the trimmed text.
	 */
	public static String normalizeAnswerText(int questionType, String value, boolean defaultOnDollar) {
		String normalized = value == null ? "" : value.trim();
		if (defaultOnDollar || normalized.equals("$") || normalized.equals("＄")) {
			return "答案" + labelOf(questionType);
		}
		return normalized;
	}

	/**
	 * Only code 0 maps to 正确; every other value, negatives included, maps to 错误.
	 */
	public static String correctnessText(int resultCode) {
		return resultCode == 0 ? "正确" : "错误";
	}

	public static boolean isStatus201(int statusCode) {
		return statusCode == 201;
	}

	public static boolean isStatus203(int statusCode) {
		return statusCode == 203;
	}

	public static boolean isStatus202(int statusCode) {
		return statusCode == 202;
	}

	public static boolean isStatus206(int statusCode) {
		return statusCode == 206;
	}

	public static boolean isStatus205(int statusCode) {
		return statusCode == 205;
	}

	public static boolean isStatus207(int statusCode) {
		return statusCode == 207;
	}

	/**
	 * Choice types 1, 2, 3, 4 and 6 join the label of each parsed index with the separator, e.g.
	 * indexes {0, 2} with "," give labelOf(0) + "," + labelOf(2). Type 5 shows √ for index 0 and ×
	 * for any other single index. Every other type yields an empty string, and both branches cast
	 * answer to ChoiceAnswer.
	 */
	public static String formatAnswer(int questionType, Answer answer, String separator) {
		if (QuestionTypes.isChoiceType(questionType)) {
			int[] indexes = OptionLabels.parseChoice(((ChoiceAnswer) answer).getChoice());
			StringBuilder sb = new StringBuilder();
			boolean first = true;
			for (int index : indexes) {
				if (!first) {
					sb.append(separator);
				}
				sb.append(labelOf(index));
				first = false;
			}
			return sb.toString();
		}
		if (QuestionTypes.isTypeFive(questionType)) {
			int[] indexes = parseChoice(((ChoiceAnswer) answer).getChoice());
			// A true/false answer needs exactly one index, so an empty or multi-index choice shows
			// nothing.
			if (ArrayUtils.isEmpty(indexes) || indexes.length != 1) {
				return "";
			}
			return indexes[0] == 0 ? "√" : "×";
		}
		return "";
	}

	public static boolean isType10(int questionType) {
		return questionType == 10;
	}

	public static boolean isType11(int questionType) {
		return questionType == 11;
	}

	public static boolean isType1(int questionType) {
		return questionType == 1;
	}

	public static boolean isTypeMinusOne(int questionType) {
		return questionType == -1;
	}

	public static boolean isType12(int questionType) {
		return questionType == 12;
	}

	/**
	 * Status 0: answered but not yet judged right or wrong.
	 */
	public static boolean isAnswered(int status) {
		return status == 0;
	}

	public static boolean isValidComment(Comment comment) {
		return comment != null && comment.statusValid();
	}

	/**
	 * Does nothing for a null or invalid comment. Otherwise status 10 is kept as is, any other
	 * status is replaced by the comment's answer status, and visible follows the comment's new
	 * flag.
	 */
	public static void applyComment(SubjectiveAnswerItem item, Comment comment) {
		if (!isValidComment(comment)) {
			return;
		}
		if (!isType10(item.status)) {
			item.status = comment.getAnswerStatus();
		}
		item.visible = comment.isHasNew();
	}
}
