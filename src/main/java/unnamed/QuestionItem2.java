/*
 * Declares operations on a question item: hiding and resetting, enabling, index, text value, text
 * size, bounds and a correctness check.
 */
package unnamed;

public interface QuestionItem2 {
	void hide();
	void reset();
	void setShowIndex(boolean showIndex);
	void setTextValue2(String indexValue, boolean placeholder);
	void setDisable(boolean disable);
	boolean isCorrect();
	void setQuestionIndex(int index);
	int getQuestionIndex();
	void setBound(Bounds bound);
	Bounds getBound();

	String getTextValue();
	void setVisibility(int visibility);
	void setTextValue3(String textValue);

	void setTextSize2(float textSize);
}
