/*
 * Base for report fragments. It holds the report being shown and inflates the content view from
 * the layout id each subclass supplies, without attaching it to the container.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.gaozhong.data.exercise.BaseReport;

public abstract class BaseReportFragment<REPORT extends BaseReport<?>> extends StatusBarFragment {
    protected REPORT report;

    @Override
    protected final View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    protected abstract int getLayoutId();
}
