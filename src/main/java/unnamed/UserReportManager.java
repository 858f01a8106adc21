/*
 * A singleton bound to the current user that builds a fresh UserReportApi from the report id and
 * getUserId() on each call. It uses that API to fetch a report synchronously, read its cached
 * result, or save a report.
 */
package unnamed;

import com.vallenix.android.s.data.practice.UserReport;

public class UserReportManager extends UserScopedBase {
    private static UserReportManager ins;

    private UserReportManager() {
    }

    public static UserReportManager getInstance() {
        if (ins == null) {
            synchronized (UserReportManager.class) {
                if (ins == null) {
                    ins = new UserReportManager();
                }
            }
        }
        return ins;
    }


    private UserReportApi createReportRequest(int reportId) {
        return new UserReportApi(reportId, getUserId());
    }

    public final UserReport getReport(int reportId) {
        // A blocking fetch tied to the session manager's current activity.
        return (UserReport) createReportRequest(reportId).syncCall(AppSessionManager.getSessionManager().getActivity());
    }

    public final UserReport getCachedReport(int reportId) {
        return (UserReport) createReportRequest(reportId).getCachedResult();
    }

    public final void saveReport(int reportId, UserReport report) {
        // A null report is ignored.
        if (report != null) {
            createReportRequest(reportId).saveReport(report);
        }
    }
}
