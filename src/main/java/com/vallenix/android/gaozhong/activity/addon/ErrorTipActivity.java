/*
 * Shows an error screen whose title and description come from the "title" and "desc" intent
 * extras; a missing or empty extra leaves the layout's own text. The final applyTheme delegates to
 * the overridable applyTheme2, so subclasses can change the theming of the three views without
 * overriding applyTheme.
 */
package com.vallenix.android.gaozhong.activity.addon;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.common.ui.bar.BackBar;
import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.gaokao.app.R;

import unnamed.ViewInject;

public class ErrorTipActivity extends BaseActivity {

    @ViewInject(id = R.id.title_bar)
    protected BackBar titleBar;

    @ViewInject(id = R.id.image_error)
    protected ImageView errorImage;

    @ViewInject(id = R.id.text_title)
    protected TextView titleText;

    @ViewInject(id = R.id.text_desc)
    protected TextView descText;

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_error_tip;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String titleStr = getIntent().getStringExtra("title");
        // TextUtils.isEmpty is true for both null and "", so either one keeps the default title.
        if (!TextUtils.isEmpty(titleStr)) {
            titleText.setText(titleStr);
        }
        String descStr = getIntent().getStringExtra("desc");
        if (!TextUtils.isEmpty(descStr)) {
            descText.setText(descStr);
        }
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        applyTheme2();
    }

    /**
     * Applies the theme's alpha to the error image and themed colours to the title and hint text.
     */
    protected void applyTheme2() {
        ThemePlugin.getInstance().applyAlpha(errorImage);
        ThemePlugin.getInstance().applyTextColor(titleText, R.color.text_content);
        ThemePlugin.getInstance().applyTextColor(descText, R.color.text_hint);
    }
}
