/*
 * Holds one public, static, mutable SharedHolder reference, which starts as null.
 */
package unnamed;

public final class SharedHolder {

  public static SharedHolder instance;

}
