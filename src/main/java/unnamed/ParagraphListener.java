/*
 * Receives the highlight items gathered while a paragraph renders, and clicks on correction areas.
 */
package unnamed;

import com.vallenix.android.common.data.UbbView.CorrectionArea;

public interface ParagraphListener {
    void onHighlightAdded(BoundedItem item);
    void onCorrectionAreaClicked(CorrectionArea correctionArea);
}
