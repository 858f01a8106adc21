/*
 * Lets callers remove all question info rows, or only those with the given ids.
 */
package unnamed;

public interface QuestionInfoDeletable {
	void clearAll();

	void deleteByIds(int[] ids);
}
