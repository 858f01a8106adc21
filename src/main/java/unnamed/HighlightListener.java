/*
 * Callbacks that receive highlight areas, with or without an accompanying user data string.
 */
package unnamed;

import com.vallenix.android.common.data.UbbView.HighlightAreas;

public interface HighlightListener {

    void onHighlight(HighlightAreas highlightAreas);

    void onHighlight(String userData, HighlightAreas highlightAreas);
}
