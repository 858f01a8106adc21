/*
 * Receives option selection, lock and auto-exclude requests from an option group.
 */
package unnamed;

import java.util.Set;

public abstract class SelectionHandler {

  /**
   * Must run before populate on an editable group with auto excludes, and before any item listener
   * fires, because both call through this field.
   */
  public final void attachTo(OptionGroupView2 view) {
    view.selectionHandler = this;
  }

  public abstract void setSelectedOptions(int[] numbers);

  /**
   * Locking does nothing unless a subclass overrides this.
   */
  public void setLocked(boolean locked) {
  };

  public abstract void notifyAutoExcludes();

  public abstract void selectOption(int i);

  public abstract void deselectOption(int i);

  public abstract void selectOptions(Set<Integer> ids);

}
