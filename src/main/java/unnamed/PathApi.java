/*
 * Wraps a path string as an ActionEvent through the superclass constructor.
 */
package unnamed;

public final class PathApi extends ActionEvent { public PathApi(String path){ super(path); } }
