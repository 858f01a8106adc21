/*
 * String helpers for UBB content. They insert a label after leading type-11 markers, turn newlines
 * into type-12 markers, and replace input tags with numbered markers. They also reset or
 * reconfigure the shared selector and view caches.
 */
package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class InputTagUtil {
	/**
	 * Group 2 captures the size, the optional index part may repeat, and the reluctant body stops
	 * at the first closing input tag.
	 */
	public final static Pattern inputPattern = Pattern.compile("\\[input=type:(blank|choice),size:(\\d+)(,index:(\\d+))*\\].*?\\[/input\\]");

	public static String addMaterialLabel(String source) {
		return insertAfterPrefix(source, "[em=@2131165585](材料)[/em] ");
	}

	/**
	 * Skips any run of leading type-11 open or close markers and inserts trim at that point. A
	 * blank source, or one made only of markers, comes back unchanged.
	 */
	public static String insertAfterPrefix(String source, String trim) {
		String mkOpen;
		String mkClose;
		int i;
		String substring;
		if(!StringUtils.isBlank(source)) {
			mkOpen = UbbTags.toOpenMarker(11);
			mkClose = UbbTags.toCloseMarker(11);
			for(i = 0; i < source.length();) {
				substring = source.substring(i);
				if(substring.startsWith(mkOpen)) {
					i += mkOpen.length();
				} else if(substring.startsWith(mkClose)) {
					i += mkClose.length();
				} else {
					break;
				}
			}
			if(i >= source.length()) {
				return source;
			}
			return source.substring(0, i) + trim + source.substring(i);
		}
		return source;
	}

	public static String replaceNewlines(String text) {
		if (StringUtils.isNotBlank(text)) {
			text = text.replace("\n", UbbTags.toOpenMarker(12));
		}
		return text;
	}

	public static void clearAllCaches() {
		UbbSelectorCache.invalidateAll();
		CorrectionSelectorCache.resetAll();
		UbbViewHolder.getInstance().recycleView();
	}

	public static void applyCacheState(boolean isWifi) {
		UbbSelectorCache.setOptionForAll(isWifi);
		CorrectionSelectorCache.setAllRefreshOnChange(isWifi);
		if (!isWifi) {
			UbbViewHolder.getInstance().recycleView();
		}
	}

	//[input=type:blank,size:10]【7】[/input]
	public static String replaceInputTags(String content){
		// Replaces the matches in order, numbering them from 0, and keeps the text between them;
		// when nothing matches, the original content is returned.
		TagRule tagRule = new InputTagReplacer();
		if(!StringUtils.isBlank(content) && tagRule.getPattern() != null){
			Matcher matcher = tagRule.getPattern().matcher(content);
			StringBuilder sb = new StringBuilder();
			int lastEnd = 0;
			int iterations = 0;
			while (matcher.find()) {
				iterations ++;
				String[] fetchResult = tagRule.extractGroups(iterations - 1, matcher);
				sb.append(content.substring(lastEnd, matcher.start())).append(tagRule.renderTag(fetchResult));
				lastEnd = matcher.end();
			}
			// lastEnd is 0 only when nothing matched, and in that case the builder is discarded
			// below.
			if (lastEnd > 0 && lastEnd < content.length()) {
				sb.append(content.substring(lastEnd));
			}
			if (iterations > 0) {
				return sb.toString();
			}
		}
		return content;
	}
}
