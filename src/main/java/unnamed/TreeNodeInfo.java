package unnamed;

/**
 * Immutable snapshot of one tree node's id, depth and display state.
 */
public final class TreeNodeInfo<T> {
  /**
   * Tree node id
   */
  final T nodeId;
  /** Tree node level in hierarchy */
  public final int level;
  /** True iff the node can have child nodes */
  final boolean hasChildren;
  /**
   * True iff the node is visible
   */
  private final boolean visible;
  /** True iff the node is expanded */
  public final boolean expanded;

  /**
   * Fields are final, so a change in state needs a new instance.
   */
  public TreeNodeInfo(final T nodeId,
                      final int level,
                      final boolean hasChildren,
                      final boolean visible,
                      final boolean expanded) {
    this.nodeId = nodeId;
    this.level = level;
    this.hasChildren = hasChildren;
    this.visible = visible;
    this.expanded = expanded;
  }

  @Override
  public final String toString() {
    // The label withChildren prints the hasChildren field.
    return "TreeNodeInfo [id=" + nodeId + ", level=" + level + ", withChildren=" + hasChildren + ", visible=" + visible + ", expanded=" + expanded + "]";
  }

}
