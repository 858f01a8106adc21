/*
 * A generic item that holds a value, display text, a level and enabled, visible and clickable
 * flags, read by ListItemTree. Its fields are public and can be changed after construction.
 */
package unnamed;

public final class SelectableItem<T> implements ClickableItem {

	public String  text;
    public int level;
    public boolean enabled;
    public boolean visible;
    public boolean clickable;
    public Object extra;

    public T value;

    /**
     * The token must be non-null because its toString becomes the text. The item starts at level
     * 0, not enabled, visible and clickable.
     */
    public SelectableItem(T token) {
    	value = token;
        text = token.toString();
        level = 0;
        enabled = false;
        visible = true;
        clickable = true;
    }

    public SelectableItem(T token, String tokenText, int itemLevel, boolean isGroup, boolean isVisible, boolean
            isClickable) {
    	value = token;
        text = tokenText;
        level = itemLevel;
        // The isGroup argument is stored in the enabled flag that getEnabledItems filters on.
        enabled = isGroup;
        visible = isVisible;
        clickable = isClickable;
    }

    @Override
    public final boolean isClickable() {
    	return clickable;
    }
}
