/*
 * Shows a success screen: the "title" extra replaces the title bar's title and "desc" sets the
 * description text, and a value that StringUtils.isNotBlank rejects keeps the layout's default.
 * The final applyTheme adds theme alpha to the success image and the hint colour to the
 * description.
 */
package com.vallenix.android.gaozhong.activity.addon;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.common.ui.bar.BackBar;
import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.gaokao.app.R;

import unnamed.StringUtils;
import unnamed.ViewInject;

public class SuccessTipActivity extends BaseActivity {

    @ViewInject(id = R.id.title_bar)
    private BackBar titleBar;

    @ViewInject(id = R.id.image_success)
    protected ImageView successImage;

    @ViewInject(id = R.id.text_desc)
    private TextView descText;

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_success_tip;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        // Unlike the error screen, the title goes to the BackBar rather than a text view.
        if (StringUtils.isNotBlank(title)) {
            titleBar.setTitle(title);
        }
        String desc = getIntent().getStringExtra("desc");
        if (StringUtils.isNotBlank(desc)) {
            descText.setText(desc);
        }
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        ThemePlugin.getInstance().applyAlpha(successImage);
        ThemePlugin.getInstance().applyTextColor(descText, R.color.text_hint);
    }
}
