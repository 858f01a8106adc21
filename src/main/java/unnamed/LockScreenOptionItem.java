/*
 * Option row for the lock-screen list. The inherited theming is switched off, and
 * updateContentAlpha sets the lock-screen background selector and text color instead. setEnabled,
 * whatever its argument, makes a click toggle the checkbox and report the new checked state to
 * checkStateListener, and it removes any long-click action.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.vallenix.android.gaozhong.ui.question.OptionItem;
import com.gaokao.shensoiagpwioqetwt.R;

public final class LockScreenOptionItem extends OptionItem {

    public LockScreenOptionItem(Context context) {
        super(context);
    }

    @Override
    public final void applyTheme() {
    }

    public final void updateContentAlpha() {
        getThemePlugin().applyBackground(this, R.drawable.selector_lock_screen_option_item_bg);
        contentView.setTextColorId(R.color.text_205);
    }

    @Override
    public final void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        checkBox.setEnabled(enabled);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                checkBox.toggle();
                checkStateListener.onCheckedChanged(checkBox.isChecked());
            }
        });
        setOnLongClickListener(null);
    }
}
