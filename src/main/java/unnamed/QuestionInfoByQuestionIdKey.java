/*
 * Returns a QuestionInfo's question id; getByIdList uses it to match parsed rows to the requested
 * Integer ids.
 */
package unnamed;

import com.vallenix.android.gaozhong.data.question.QuestionInfo;

final class QuestionInfoByQuestionIdKey implements IntIdProvider {

	final QuestionInfoTable table;
	
	QuestionInfoByQuestionIdKey(QuestionInfoTable questioninfotable){
		table = questioninfotable;
	}
	
	@Override
	public final int getId2(Object obj){
		return ((QuestionInfo)obj).getQuestionId();
	}

}
