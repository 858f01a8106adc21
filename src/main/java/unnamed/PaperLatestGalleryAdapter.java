/*
 * Adapter for the latest-papers gallery. Each item is a SelectableItem wrapping a Paper, and each
 * cell is a LatestPaperItemView built with the section view's context rather than the inflater.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.s.data.paper.Paper;
import com.vallenix.android.s.ui.paper.PaperLatestSectionView;
import com.gaokao.shensoiagpwioqetwt.R;

public final class PaperLatestGalleryAdapter extends HeaderFooterAdapter<SelectableItem<Paper>> {
    final PaperLatestSectionView view;

    public PaperLatestGalleryAdapter(PaperLatestSectionView view, Context context) {
		super(context);
		this.view = view;
	}

    @Override
	protected final int getViewId() {
		return R.id.paper_latest_gallery_adapter_item;
	}

    @Override
	protected final View createView(LayoutInflater inflater, ViewGroup parent) {
		return new LatestPaperItemView(view.getContext());
	}

    @Override
	protected final void bindView(int position, View view) {
		LatestPaperItemView itemView = (LatestPaperItemView) view;
		// Unwraps the Paper from the item's value and binds it to the cell.
		itemView.bind((Paper) ((SelectableItem) getItem(position)).value);
	}
}
