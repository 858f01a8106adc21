/*
 * Adapter for a fixed list of eleven NPS score cells, whose item and id are both the position.
 * Each getView call builds a fresh NpsItemView, never reusing convertView, and attaches a listener
 * that keeps only one cell checked.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.vallenix.android.s.ui.misc.NpsView;

public final class NpsAdapter extends BaseAdapter {
    final NpsView npsView;

    private NpsAdapter(NpsView npsView) {
        this.npsView = npsView;
    }

    /**
     * The byte argument is unused.
     */
    public NpsAdapter(NpsView npsView, byte flag) {
        this(npsView);
    }

    @Override
    public final Object getItem(int position) {
        return position;
    }

    @Override
    public final int getCount() {
        return 11;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final NpsItemView view = new NpsItemView(npsView.getContext());
        view.setOnClickListener(new NpsItemClickListener(this, view));
        return view;
    }
}
