/*
 * Stores new highlight areas from a UBB view in the shared ExerciseDataCache, then posts
 * highlight.ubbview through the owning MaterialPagerFragment's page context so the material
 * refreshes. Both onHighlight variants do the same work; the frame id is not used.
 */
package unnamed;

import com.vallenix.android.common.data.UbbView.HighlightAreas;

final class MaterialPagerHighlightListener implements HighlightListener
{
    final MaterialPagerFragment fragment;

    MaterialPagerHighlightListener(MaterialPagerFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onHighlight(String frameId, HighlightAreas highlightAreas)
    {
        ExerciseDataCache.getInstance().saveHighlightAreas(highlightAreas);
        ActionEvent event = new ActionEvent("highlight.ubbview");
        fragment.pageContext.post(event);
    }

    @Override
    public void onHighlight(HighlightAreas highlightAreas)
    {
        ExerciseDataCache.getInstance().saveHighlightAreas(highlightAreas);
        ActionEvent event = new ActionEvent("highlight.ubbview");
        fragment.pageContext.post(event);
    }
}
