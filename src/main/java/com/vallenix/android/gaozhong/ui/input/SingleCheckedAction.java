/*
 * Horizontal radio group that turns a list of strings into equal-width buttons with thin dividers
 * between them. It reports choices as zero-based positions rather than view ids. setItems numbers
 * the buttons from idOffset, and check, getCheckedIndex and the change listener add or subtract
 * that offset. The theme plugin styles the views as they are created, so applyTheme does nothing.
 */
package com.vallenix.android.gaozhong.ui.input;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.vallenix.android.common.theme.ThemePlugin;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils;
import unnamed.Dimens2;
import unnamed.PositionListener;
import unnamed.Themable;
import unnamed.ThemeUtils;

public class SingleCheckedAction extends RadioGroup implements Themable {

    /**
     * Id of the first button; the others follow as idOffset + 1, idOffset + 2 and so on.
     */
    int idOffset;
    private List<RadioButton> buttons;

    PositionListener delegate;

    public SingleCheckedAction(Context context) {
        super(context);
        setup();
    }

    public SingleCheckedAction(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    private void setup() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        getThemePlugin().applyBackground(this, R.drawable.shape_single_checked_action);
        // Negative ids, such as -1 when the check is cleared, reach the delegate unchanged. With
        // idOffset 100, checking the button with id 102 reports position 2.
        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            public final void onCheckedChanged(RadioGroup v, int checkedId) {
                if (delegate != null) {
                    int realPosition = (checkedId >= 0 ? checkedId - idOffset : checkedId);
                    delegate.onSelected(realPosition);
                }
            }
        });
    }

    public final void setItems(List<String> textItems, int idOffset) {
        // An empty list returns early and keeps the current buttons and selection.
        if (CollectionUtils.isEmpty(textItems)) {
            return;
        }
        // Clearing first means a delegate hears -1, if an item was checked, before the old buttons
        // are removed.
        clearCheck();
        removeAllViews();
        this.idOffset = idOffset;
        int count = textItems.size();
        if (buttons != null) {
            buttons.clear();
        } else {
            buttons = new ArrayList<RadioButton>(count);
        }
        for (int i = 0; i < count; i++) {
            // Dividers go only between buttons, so three items give five children: button,
            // divider, button, divider, button.
            if (i > 0) {
                View divider = new View(getContext());
                getThemePlugin().applyBackgroundVariant(divider, R.color.div_002);
                addView(divider, new LayoutParams(Dimens2.dividerWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            RadioButton btn =
                    (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.single_checked_radio_button, null);
            btn.setId(idOffset + i);
            btn.setButtonDrawable(android.R.color.transparent);
            getThemePlugin().applyTextColor(btn, R.color.selector_text_single_checked_action);
            getThemePlugin().applyBackground(btn, R.drawable.selector_bg_single_checked_action);
            btn.setText(textItems.get(i));
            // Zero width with weight 1 shares the row equally among the buttons.
            addView(btn, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            buttons.add(btn);
        }
    }

    // Non-negative values are item positions; negative ones are passed through unchanged.
    @Override
    public void check(int position) {
        if (position >= 0) {
            super.check(idOffset + position);
        } else {
            super.check(position);
        }
    }

    public int getCheckedIndex() {
        int id = getCheckedRadioButtonId();
        // RadioGroup gives -1 when nothing is checked, and that stays -1 here.
        return id >= 0 ? id - idOffset : -1;
    }

    public String getCheckedText() {
        int index = getCheckedIndex();
        // Positions outside the current button list, including -1, give null.
        if (buttons != null && index >= 0 && index < buttons.size()) {
            return buttons.get(index).getText().toString();
        }
        return null;
    }

    @Override
    public final boolean isThemeEnabled() {
        return ThemeUtils.isThemeEnabled(getContext());
    }

    @Override
    public final void applyTheme() {}

    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }

    public void setDelegate(PositionListener delegate) {
        this.delegate = delegate;
    }
}
