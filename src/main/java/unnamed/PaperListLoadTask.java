/*
 * Loads one page of papers for a course off the main thread while a PlainActivityFragment dialog
 * is shown. onPreExecute shows the dialog and doInBackground calls ListPaperApi synchronously.
 * onPostExecute then dismisses the dialog and passes the result to
 * PaperListActivity.distributePapers.
 */
package unnamed;

import android.os.AsyncTask;

import com.vallenix.android.s.activity.paper.PaperListActivity;
import com.vallenix.android.s.data.paper.Paper;

import java.util.List;

public final class PaperListLoadTask extends AsyncTask {
    final PaperListActivity activity;
    /**
     * courseId, pageIndex and pageSize are passed to ListPaperApi unchanged.
     */
    private int courseId;
    private int pageIndex;
    private int pageSize;

    @Override
    protected final Object doInBackground(Object[] params) {
        return loadPapers();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        List list = (List) obj;
        super.onPostExecute(list);
        this.activity.getDelegate().dismissDialog(PlainActivityFragment.class);
        PaperListActivity.distributePapers(this.activity, list);
    }

    public PaperListLoadTask(PaperListActivity activity, int courseId, int pageIndex, int pageSize) {
        this.activity = activity;
        this.courseId = courseId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    protected final void onPreExecute() {
        this.activity.getDelegate().showDialog(PlainActivityFragment.class, null);
    }

    /**
     * Any exception from the call is logged and null is returned, so distributePapers can receive
     * a null list.
     */
    private List<Paper> loadPapers() {
        List<Paper> list = null;
        try {
            return (List) new ListPaperApi(this.courseId, this.pageIndex, this.pageSize).syncCall(this.activity);
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable(this.activity, "", e);
            return list;
        }
    }
}
