/*
 * Tag adapter that uses each string itself as the label and takes its text size from the owning
 * layout's resources.
 */
package unnamed;

import com.gaokao.shensoiagpwioqetwt.R;

final class MetaTagSource extends TagAdapter<String> {
    final MetaTagAdapter owner;

    public MetaTagSource(MetaTagAdapter adapter, String[] items) {
        super(adapter, items);
        owner = adapter;
    }

    @Override
    protected CharSequence getLabel(String item) {
        return item;
    }

    @Override
    protected float getTextSize() {
        return owner.getResources().getDimension(R.dimen.text_small);
    }
}
