/*
 * Contract for a regex tag rewrite: the pattern to find, the data to pull from each match, and how
 * to render that data.
 */
package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public interface TagRule {
	public Pattern getPattern();
	public String[] extractGroups(int iterations, Matcher matcher);
	public String renderTag(String[] matchedData);
}
