/*
 * School suggestion request bound to a SchoolSettingActivity. onStart runs the base start, hides
 * both tips, replaces the list contents with a loading header and makes the list visible. onFailed
 * runs the base handling and then resets the adapter view.
 */
package unnamed;

import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.s.activity.misc.SchoolSettingActivity;

public class SchoolSettingTask extends SchoolSuggestApi {
    final SchoolSettingActivity activity;

    public SchoolSettingTask(SchoolSettingActivity activity, int quizId, String text, byte b) {
        this(activity, quizId, text);
    }

    private SchoolSettingTask(SchoolSettingActivity activity, int quizId, String text) {
        super(quizId, text);
        this.activity = activity;
    }

    @Override
    protected final void onStart() {
        super.onStart();
        SchoolSettingActivity.hideTip(this.activity);
        SchoolSettingActivity.hideResultTipFromActivity(this.activity);
        // Items are cleared before the loading header is added, and notifyDataSetChanged comes
        // last, so the refreshed list holds only the loading view.
        SchoolSettingActivity.getAdapter(this.activity).clearItems();
        SchoolSettingActivity.getAdapter(this.activity).addHeaderView(SchoolSettingActivity.getLoadingView(this.activity));
        SchoolSettingActivity.getAdapter(this.activity).notifyDataSetChanged();
        SchoolSettingActivity.getListView(this.activity).setVisibility(0);
    }

    @Override
    protected final void onFailed(ApiException e) {
        super.onFailed(e);
        SchoolSettingActivity.resetAdapterView(this.activity);
    }
}
