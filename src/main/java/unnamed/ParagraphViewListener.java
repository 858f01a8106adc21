/*
 * Receives render-time callbacks for one ParagraphView. It collects tappable highlight items into
 * the view's list while selection is shown, and it turns a correction-area click into a broadcast
 * carrying the question index.
 */
package unnamed;

import android.os.Bundle;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.data.UbbView.CorrectionArea;

final class ParagraphViewListener implements ParagraphListener {
    final ParagraphView view;

    ParagraphViewListener(final ParagraphView view) {
        this.view = view;
    }

    @Override
    public void onHighlightAdded(BoundedItem item) {
        // When the delegate is not showing selection, nothing is collected, so onTouchEvent finds
        // no items and passes every touch on.
        if (view.delegate.isShowSelect()) {
            view.highlightAreaList.add(item);
        }
    }

    @Override
    public void onCorrectionAreaClicked(CorrectionArea correctionArea) {
        // A null area, or a question index of -1, sends nothing; the cast requires the view's
        // context to be an FbActivity.
        if (correctionArea != null && correctionArea.getQuestionIndex() != -1) {
            Bundle bundle = new Bundle();
            bundle.putInt("index", correctionArea.getQuestionIndex());
            ((FbActivity) view.getContext()).getDelegate().sendBroadcast(
                    "error.correction.bound.available",
                    bundle);
        }
    }
}
