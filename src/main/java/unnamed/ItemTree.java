/*
 * Queries a list of leveled items: enabled items per level, index lookups, sub-trees and counts of
 * flagged items.
 */
package unnamed;

public interface ItemTree {
	Object[] getEnabledItems(int level);
	
	ItemTree subTree(int level, int firstTokenIndex, int topLevel);
	
	int nextFlaggedIndex(int index);

	int findIndex(int index, int level);

    int findIndexInGroup(int index, int level, int topLevel);
    
    int countFlagsUpTo(int index);
}
