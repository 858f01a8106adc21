/*
 * Tag adapter over IdName items that labels each tag with the item's name and keeps a reference to
 * the layout that owns it.
 */
package unnamed;

import com.vallenix.android.gaozhong.data.question.solution.IdName;

final class IdNameAdapter extends TagAdapter<IdName> {
    final IdNameFlowLayout owner;

    public IdNameAdapter(IdNameFlowLayout owner, IdName[] idNames) {
        super(owner, idNames);
        this.owner = owner;
    }

    @Override
    protected final CharSequence getLabel(IdName item) {
        return item.getName();
    }
}
