/*
 * A ShareAgent that leaves the share-info request and the share URL to the ExerciseReportFragment
 * that created it.
 */
package unnamed;

import com.vallenix.android.s.data.addon.ShareInfo;
import com.vallenix.android.s.share.ShareAgent;

final class ReportShareAgent extends ShareAgent {
    final ExerciseReportFragment fragment;
    
    ReportShareAgent(ExerciseReportFragment host) {
        fragment = host;
    }

    @Override
    protected final ShareInfoApi createRequest() {
        return fragment.createReportApi();
    }

    @Override
    protected final String buildShareUrl(ShareInfo shareInfo) {
        return fragment.buildShareUrl(shareInfo);
    }

}
