package unnamed;

/**
 * Supplies a single integer count on demand.
 */
public interface IntProvider {
    // 个数
    int getCount();
}
