package unnamed;

/**
 * Marks a class whose annotated view fields are bound by ViewInjector.
 */
public interface ViewHolder {
}
