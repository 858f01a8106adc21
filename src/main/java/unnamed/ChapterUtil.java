/*
 * Finds the chapter that holds a flat question position by walking running question counts, e.g.
 * counts {3, 5} with pos 4 give 1; an unmatched position gives 0.
 */
package unnamed;

import com.vallenix.android.gaozhong.data.question.Chapter;

public final class ChapterUtil {

	public static int findChapterIndex(Chapter[] chapters, int pos) {
		int ret = 0;
		int currentCount = 0;
		for(int i = 0; i < chapters.length; i++){
			if(pos >= currentCount && pos < currentCount + chapters[i].getQuestionCount()){
				ret = i;
				break;
			}
			currentCount += chapters[i].getQuestionCount();
		}
		return ret;
	}
}
