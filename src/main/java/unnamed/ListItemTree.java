package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * ItemTree over a flat list in which each item carries its own level.
 */
public final class ListItemTree implements ItemTree {
	List<SelectableItem> items;
	
	public ListItemTree(List<SelectableItem> items) {
        setItems(items);
	}

    /**
     * Copies newItems into a list this tree owns, so a subList argument is not shared afterwards.
     * Passing this tree's own list empties it, because the list is cleared before the copy.
     */
    public final void setItems(List<SelectableItem> newItems) {
        if (items == null) {
            items = new ArrayList<SelectableItem>();
        }
        items.clear();
        items.addAll(newItems);
    }
	
	@Override
	final public Object[] getEnabledItems(int level) {
		// Returns null rather than an empty array when level is 0 or below.
		if (level<=0)
			return null;
		List<SelectableItem> pool = new ArrayList<SelectableItem>();
		
		for (SelectableItem i : items) {
			if (i.enabled && i.level == level)
				pool.add(i);
		}
		
		return pool.toArray();
	}
	
	/**
	 * Returns tokenIndex plus the position in items of the first item whose text matches
	 * the enabled item at localIndex of the given level; items.size() if localIndex is out of range.
	 */
	@Override
	final public int findIndexInGroup(int localIndex, int tokenIndex, int level) {
		int result = tokenIndex;
		if (level>0) {
			Object[] parents = getEnabledItems(level);
			if (parents.length > localIndex) {
				// If no item text matches, the search steps back to earlier enabled items; if none
				// match, tokenIndex is returned. A negative localIndex also returns tokenIndex.
				while (localIndex>=0) {
					int i = 0;
					while (i < items.size()) {
						String visitedStr = items.get(i).text;
						if (visitedStr.equals(((SelectableItem)parents[localIndex]).text)) {
							return tokenIndex + i;
						}
						i += 1;
					}
					localIndex -= 1;
				}
			} else {
				return items.size();
			}
		}
		return result;
	}

	@Override
	final public int findIndex(int localIndex, int level) {
		int result = 0;

		int vi = -1, li = -1; //visible count, level count
		if (localIndex >= 0 && level > 0) {
			int i = 0;
			for (; i < items.size(); ++i) {
				if (items.get(i).level == level)
					li++;
				if (items.get(i).visible) {
					vi++;
					if (vi == localIndex)
						break;
				}
			}
			if (li>0)
				result = li;
		}
		return result;
	}

	@Override
	final public ItemTree subTree(int level, int firstTokenIndex, int topLevel) {
		// level is passed as findIndexInGroup's localIndex, and topLevel as its level.
		int spos = findIndexInGroup(level, firstTokenIndex, topLevel);
		int epos = findIndexInGroup(level+1, firstTokenIndex, topLevel);
		// subList throws if spos is greater than epos or epos is greater than size; the
		// constructor copies the range.
		List<SelectableItem> subList = items.subList(spos, epos);
		ListItemTree subTree = new ListItemTree(subList);
		return subTree;
	}

    /**
     * Counts the visible items up to and including index, minus one; never below zero.
     */
	@Override
	final public int countFlagsUpTo(int index) {
		// An index at or past size throws IndexOutOfBoundsException; a negative index returns 0.
		int result = -1, i = 0;
		while (i <= index) {
			SelectableItem item = items.get(i);
			if (item.visible)
				result += 1;
			i += 1;
		}
		return result <= 0 ? 0 : result;
	}

    /**
     * Returns the index of the first visible item from index on, or 0 if there is none.
     */
    @Override
    public int nextFlaggedIndex(int index) {
        if (index < 0)
            return 0;
        if (index >= items.size())
            return 0;
        while (index < items.size()) {
            if (items.get(index).visible)
                return index;
            index += 1;
        }
        return 0;
    }

}
