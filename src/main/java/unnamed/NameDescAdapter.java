/*
 * Tag adapter over NameDesc items that labels each tag with the item's getName value and keeps a
 * reference to the layout that owns it.
 */
package unnamed;

import com.vallenix.android.gaozhong.data.question.NameDesc;

final class NameDescAdapter extends TagAdapter<NameDesc> {
    final NameDescFlowLayout owner;

    public NameDescAdapter(NameDescFlowLayout owner, NameDesc[] nameDescs) {
        super(owner, nameDescs);
        this.owner = owner;
    }

    @Override
    protected final CharSequence getLabel(NameDesc item) {
        return item.getName();
    }
}
