/*
 * Base for an item behavior, with defaults of priority -1, order Integer.MAX_VALUE and no-op
 * hooks.
 */
package unnamed;

import com.vallenix.android.gaozhong.data.question.NameDesc;

public abstract class ItemBehavior {

  public abstract boolean isAvailable();

  public int getPriority() {
    return -1;
  }

  public int getOrder() {
    // The largest int is the default, so an item that does not override this gets the highest
    // order value.
    return Integer.MAX_VALUE;
  }

  public void onReset() {
  }

  public void onHide() {
  }

  public void bind(NameDesc behavior) {
  }

}
