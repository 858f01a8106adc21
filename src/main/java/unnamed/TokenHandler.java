/*
 * Receives code points, text slices of a char array, tags with their position and attributes, and
 * start and end signals.
 */
package unnamed;

public interface TokenHandler {
    public void onCodePoint(int codePoint);

    public void onText(char[] text, int start, int length);

    public void onTag(String name, int position, String attributes);

    public void onStart();

    public void onEnd();
}
