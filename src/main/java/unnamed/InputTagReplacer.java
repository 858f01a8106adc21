/*
 * Tag rule for input tags that keeps the size group and the zero-based match number. It renders a
 * numbered marker; for example, the third match becomes open marker 2, an ideographic space, 3, an
 * ideographic space, and close marker 2.
 */
package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 将输入标签替换为带序号的标记
 */
final class InputTagReplacer implements TagRule {

	public InputTagReplacer(){
		
	}
	
	@Override
	public Pattern getPattern() {
		return InputTagUtil.inputPattern;
	}

	@Override
	public String[] extractGroups(int iterations, Matcher matcher) {
		String[] result = new String[2];
		String size = matcher.group(2);
		result[0] = size;
		result[1] = String.valueOf(iterations);
		return result;
	}

	@Override
	public String renderTag(String[] matchedData) {
		StringBuilder sb = new StringBuilder();
		if(matchedData != null && matchedData.length > 1){
			int index = Integer.parseInt(matchedData[1]) + 1;
			sb.append(UbbTags.toOpenMarker(2));
			sb.append('\u3000');
			sb.append(String.valueOf(index));
			sb.append('\u3000');
			sb.append(UbbTags.toCloseMarker(2));
		}
		return sb.toString();
	}
}
