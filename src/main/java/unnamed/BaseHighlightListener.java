/*
 * HighlightListener base that hands each onHighlight call, with its highlight areas, straight to
 * the abstract onHighlightCleared that subclasses implement.
 */
package unnamed;

import com.vallenix.android.common.data.UbbView.HighlightAreas;

/**
 * HighlightListener whose area-only callback is reported as onHighlightCleared.
 */
public abstract class BaseHighlightListener implements HighlightListener {

    @Override
    public void onHighlight(HighlightAreas highlightAreas) {
        onHighlightCleared(highlightAreas);
    }

    public abstract void onHighlightCleared(HighlightAreas highlightAreas);
}
