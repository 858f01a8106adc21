/*
 * Implemented by objects that apply a theme and report whether theming is on.
 */
package unnamed;

public interface Themable {
    public void applyTheme();

    public boolean isThemeEnabled();
}
