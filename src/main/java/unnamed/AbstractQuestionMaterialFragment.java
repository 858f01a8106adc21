package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.gaozhong.data.question.Question;

/**
 * A question page that shows only a material, answered inside the material itself. Subclasses
 * give the container below the material, set up their views in initViews, receive broadcasts
 * through getBroadcastRouter and onBroadcast, and follow the text size in adjustTextSize.
 */
public abstract class AbstractQuestionMaterialFragment<T extends Question> extends BaseQuestionFragment<T> {

    /** The container under the material, whose height tells whether the keyboard is up. */
    protected abstract ViewGroup getPagerContainer();

    /** The reading text size changed to the given adjust type. */
    public abstract void adjustTextSize(int textSizeAdjustType);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs before the super call so subclass views are ready when the base onActivityCreated
        // runs.
        initViews();
        super.onActivityCreated(savedInstanceState);
    }

    /** Runs once the views exist, before the question is rendered; nothing to set up here. */
    protected void initViews() {
    }

    protected final FbActivity getBaseActivity() {
        return (FbActivity) getActivity();
    }

    @Override
    public final BroadcastRouter createThemeReceiver() {
        // Final, so subclasses change the receiver through getBroadcastRouter, which by default
        // keeps the base one.
        return getBroadcastRouter();
    }

    public BroadcastRouter getBroadcastRouter() {
        return super.createThemeReceiver();
    }

    @Override
    public final void onReceive(Intent intent) {
        // Final; subclasses override onBroadcast and must call super there to keep the base
        // handling.
        onBroadcast(intent);
    }

    public void onBroadcast(Intent intent) {
        super.onReceive(intent);
    }

    @Override
    public void onSelected(int textSize) {
        // The textSize argument is ignored; the adjust type is read from SettingsManager instead.
        adjustTextSize(SettingsManager.getInstance().getTextSizeAdjustType());
    }
}
