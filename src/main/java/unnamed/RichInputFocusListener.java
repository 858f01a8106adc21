/*
 * Focus listener for one rich input cell. It switches the cell's section divider between its
 * focused and normal colors, then tells the cell's delegate about the change.
 */
package unnamed;

import android.view.View;

import com.vallenix.android.gaozhong.ui.input.RichInputCell;

public final class RichInputFocusListener implements View.OnFocusChangeListener {

    final RichInputCell cell;

    public RichInputFocusListener(RichInputCell richInputCell) {
        this.cell = richInputCell;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            RichInputCell.setSectionDividerColorOf(this.cell, RichInputCell.getSectionDividerFocusedColorRes());
        } else {
            RichInputCell.setSectionDividerColorOf(this.cell, RichInputCell.getSectionDividerColorRes());
        }

        // The delegate is optional; it receives !hasFocus, so true means focus was just lost.
        if (RichInputCell.getDelegate(this.cell) != null) {
            RichInputCell.getDelegate(this.cell).onStateChanged(!hasFocus);
        }
    }
}
