package unnamed;

/**
 * A view that binds its own annotated child views through ViewInjector.
 */
public interface ViewInjectable extends ViewHolder {
}
