package com.vallenix.android.s.ui;

import android.content.Context;

/**
 * Row whose content is pulled on demand from a CellContentProvider instead of being set directly.
 * refreshContent does nothing while no provider is set; applyTheme pulls fresh content after the
 * parent redraws the stored text.
 */
public final class SectionItemTextCellWithContentProvider extends SectionItemTextCell {

	private CellContentProvider contentProvider;

	public SectionItemTextCellWithContentProvider(Context context) {
		super(context);
	}

	public final void refreshContent() {
		if (contentProvider != null) {
			setContent(contentProvider.getContent());
		}
	}

	public final void setContentProvider(CellContentProvider contentProvider) {
		this.contentProvider = contentProvider;
	}

	@Override
	public final void applyTheme() {
		super.applyTheme();
		// Overrides the text the parent just reapplied with the provider's current value.
		refreshContent();
	}

	public interface CellContentProvider {

		String getContent();
	}
}
