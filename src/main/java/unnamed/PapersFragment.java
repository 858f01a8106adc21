/*
 * Shows exam papers. Each start clears the paper cache, asks the latest-papers section to load,
 * and fetches paper groups for the user's phase. When the groups arrive, one PaperGroupView per
 * group replaces the earlier group views while the first child stays in place. The selected
 * metadata is then refreshed, followed by the base start.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vallenix.android.s.data.paper.PaperGroup;
import com.vallenix.android.s.ui.paper.PaperLatestSectionView;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.List;

public class PapersFragment extends BaseLaunchActivity {

    @ViewId(id = R.id.paper_latest_section)
    private PaperLatestSectionView paperLatestSection;
    @ViewId(id = R.id.container)
    ViewGroup paperContainer;

    @Override
    protected final String getPageName() {
        return "Papers";
    }

    @Override
    protected final View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.portal_fragment_home_paper, container, false);
    }


    @Override
    public final void start() {
        PaperUtils.clearCache();

        paperLatestSection.requestLatestPapers();

        // The phase id from the user's info selects which paper groups the request returns.
        final int phaseId = UserLogic.getInstance().getUserInfo().getPhaseId();

        new ListPaperGroupApi(phaseId) {
            @Override
            protected void onSuccess(Object rsp) {
                List<PaperGroup> paperGroups = (List<PaperGroup>) rsp;
                super.onSuccess(paperGroups);

                // keep the first child, drop previously added group views
                for (int i = paperContainer.getChildCount() - 1; i > 0; i--) {
                    // The loop runs backward so that removals do not shift the indices still to be
                    // visited. With 4 children it removes indices 3, 2 and 1.
                    paperContainer.removeViewAt(i);
                }

                // An empty or null result leaves only the first child.
                if (CollectionUtils.isEmpty(paperGroups)) {
                    return;
                }
                for (PaperGroup pg : paperGroups) {
                    View groupView = new PaperGroupView(getActivity());
                    ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

                    ((LinearLayout.LayoutParams) layoutParams).setMargins(0, Dimens2.marginSection, 0, 0);

                    // Each group view spans the full width and has a top margin of
                    // Dimens2.marginSection.
                    paperContainer.addView(groupView, layoutParams);

                    ((PaperGroupView) groupView).bind(pg);
                }
            }
        }.call(getFbActivity());

        // This runs as soon as the request is issued, not after its response.
        paperLatestSection.refreshSelectedMeta();

        super.start();
    }
}
