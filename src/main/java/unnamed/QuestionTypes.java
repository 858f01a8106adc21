/*
 * Static checks on numeric question-type codes, plus lookups over accessories and user answers.
 * isChoiceType covers 1, 2, 3, 4 and 6, and isAnyKnownType adds 5, 61, 63, 64 and 65. The
 * accessory helpers scan the array linearly and return the first match, or null.
 */
package unnamed;

import com.vallenix.android.gaozhong.data.question.Accessory;
import com.vallenix.android.gaozhong.data.question.OptionAccessory;
import com.vallenix.android.gaozhong.data.question.Question;
import com.vallenix.android.gaozhong.data.question.UserAnswer;
import com.vallenix.android.gaozhong.data.question.solution.IdName;
import com.vallenix.android.gaozhong.data.question.solution.LabelContentAccessory;

public final class QuestionTypes {

	public static boolean isTypeOneFourOrSix(int type) {
		return (type == 1) || (type == 4) || (type == 6);
	}

	public static boolean isTypeTwo(int type) {
		return (type == 2);
	}

	public static boolean isTypeThree(int type) {
		return (type == 3);
	}

	public static boolean isChoiceType(int type) {
		return (type == 1) || (type == 2) || (type == 3) || (type == 4) || (type == 6);
	}

	public static boolean isTypeFive(int type) {
		return (type == 5);
	}

	public static boolean isTypeSixtyOneOrSixtyFour(int type) {
		return (type == 61) || (type == 64);
	}
	
	public static boolean isTypeSix(int type) {
		return type == 6;
	}

	public static boolean isTypeFour(int type) {
		return (type == 4);
	}

	public static boolean isTypeSixtyFour(int type) {
		return (type == 64);
	}

	public static boolean isTypeSixtyThree(int type) {
		return (type == 63);
	}

	public static boolean isTypeSixtyFive(int type) {
		return (type == 65);
	}

	public static boolean isAnyKnownType(int type) {
		return isChoiceType(type) || isTypeFive(type) || isTypeSixtyOneOrSixtyFour(type)
				|| isTypeSixtyThree(type) || isTypeSixtyFive(type);
	}

	/**
	 * Skips accessories that are not label accessories; label must be non-null because it is the
	 * receiver of equals.
	 */
	public static LabelContentAccessory findLabelAccessory(Accessory[] accessories, String label) {
		if (accessories == null) {
			return null;
		}
		for (Accessory accessory : accessories) {
			if (accessory instanceof LabelContentAccessory) {
				LabelContentAccessory lca = (LabelContentAccessory) accessory;
				if (label.equals(lca.getLabel())) {
					return lca;
				}
			}
		}
		return null;
	}

	/**
	 * Matches the exact runtime class, so subclasses of clazz are not returned, and a null element
	 * in the array throws.
	 */
	public static <T extends Accessory> T findAccessory(Accessory[] accessories, Class<T> clazz) {
		if (accessories == null) {
			return null;
		}
		for (Accessory accessory : accessories) {
			if (accessory.getClass() == clazz) {
				return (T) accessory;
			}
		}
		return null;
	}

	/**
	 * Joins the names with a full-width semicolon, e.g. names A, B, C give A；B；C; empty input
	 * gives an empty string.
	 */
	public static String joinNames(IdName[] data) {
		if (ArrayUtils.isEmpty(data)) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		sb.append(data[0].getName());
		for (int i = 1; i < data.length; i++) {
			sb.append("；").append(data[i].getName());
		}
		return sb.toString();
	}

	public static boolean hasAnswer(UserAnswer userAnswer) {
		return userAnswer != null && userAnswer.getAnswer() != null;
	}

	public static boolean isAnswered2(UserAnswer userAnswer) {
		return hasAnswer(userAnswer) && userAnswer.getAnswer().isAnswered();
	}

	/**
	 * Returns true at the first element that passes isNotEmpty, so a whitespace-only element
	 * already counts.
	 */
	public static boolean hasNonBlank(String[] res) {
		if (!ArrayUtils.isEmpty(res)) {
			for (String s : res) {
				if (StringUtils.isNotEmpty(s)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns option i from the first option accessory long enough to hold it, or else an empty
	 * string; a negative i throws.
	 */
	public static String getOptionText(Question question, int i) {
		Accessory[] accessories = AccessoryUtils.getAccessoriesForQuestion(question);
		if (ArrayUtils.isEmpty(accessories)) {
			return "";
		} else {
			for (Accessory accessory : accessories) {
				if (accessory instanceof OptionAccessory) {
					OptionAccessory optionAccessory = (OptionAccessory) accessory;
					String[] options = optionAccessory.getOptions();
					if (i < options.length) {
						return options[i];
					}
				}
			}
		}
		return "";
	}
}
