package unnamed;

/**
 * An activity that takes part in theme switching.
 */
public interface ThemeSupport extends Themable {
}
