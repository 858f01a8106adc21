/*
 * Loads a header image off the UI thread and installs it as the school ranking header's
 * background. doInBackground calls loadBitmap, which fetches the image through SvgBitmapCache and
 * wraps it in a BitmapDrawable only while the fragment is attached. onPostExecute then runs on the
 * UI thread: it swaps the default header for the image layer, re-runs ensureHeader and writes the
 * first-ranked school's name. A null drawable leaves the header untouched; it comes from a
 * detached fragment or from a logged ApiException or RequestAbortedException.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.common.exception.RequestAbortedException;
import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.s.data.discovery.leaderboard.SchoolRanks;

final class HeaderImageTask extends AsyncTask {
    HeaderImageTask(SchoolRankFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    final SchoolRankFragment fragment;
    final String url;

    /**
     * The bitmap is always fetched, but it is wrapped only when the fragment is added, because
     * Fragment.getResources needs an attached fragment; otherwise this returns null.
     */
    private BitmapDrawable loadBitmap() {
        try {
            Bitmap localBitmap = SvgBitmapCache.getInstance().loadSvg(this.url, true);
            BitmapDrawable drawable = null;
            if (this.fragment.isAdded()) {
                drawable = new BitmapDrawable(this.fragment.getResources(), localBitmap);
            }
            return drawable;
        } catch (ApiException localApiException) {
            LogUtils.logErrorWithThrowable(this.fragment, "", localApiException);
        } catch (RequestAbortedException localRequestAbortedException) {
            LogUtils.logErrorWithThrowable(this.fragment, "", localRequestAbortedException);
        }

        // Reached only after one of the two caught exceptions has been logged against the
        // fragment.
        return null;
    }

    @Override
    protected final Object doInBackground(Object[] p1) {
        return loadBitmap();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The result is whatever loadBitmap returned, so it may be null.
        BitmapDrawable localBitmapDrawable = (BitmapDrawable) result;
        super.onPostExecute(localBitmapDrawable);
        // Without a drawable the default header stays as it is, and without a headerView there is
        // nothing to draw into.
        if ((localBitmapDrawable != null) && (this.fragment.headerView != null)) {
            ThemePlugin.getInstance().applyAlpha(this.fragment.headerView.getHeaderContainer());
            this.fragment.headerView.getHeaderContainer()
                    .setBackgroundDrawable(localBitmapDrawable);
            // 8 is View.GONE and 0 is View.VISIBLE, so the default header is hidden and the
            // background image layer is shown.
            this.fragment.headerView.getHeaderDefault().setVisibility(8);
            ((SchoolHeaderView) this.fragment.headerView).getHeaderInBg()
                    .setVisibility(0);

            this.fragment.ensureHeader();

            // The instanceof test is also false for a null first entry, so only a real SchoolRank
            // sets the top school text.
            if (this.fragment.getSchoolRanks()[0] instanceof SchoolRanks.SchoolRank) {
                String schoolName = this.fragment.getSchoolRanks()[0].getSchoolName();
                if (StringUtils.isNotBlank(schoolName)) {
                    // A blank name leaves the previous text; otherwise the name is shortened
                    // through StringUtils.truncate with a limit of 10 before display.
                    schoolName = StringUtils.truncate(schoolName, 10);
                    ((SchoolHeaderView) this.fragment.headerView).getTopSchool()
                            .setText(schoolName);
                }
            }
        }
    }
}
