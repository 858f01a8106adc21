/*
 * Lets the user edit their name card in one homework group. onCreate parses the card from the
 * "name" intent extra and puts its name in the edit box. Saving is left to SaveNameCardAction,
 * which runs when the title bar delegate is tapped. That action reads nameEditText and nameCard,
 * so both must be set in onCreate before the bar can be used. applyTheme colours the container,
 * the divider and the tip text.
 */
package com.vallenix.android.s.homework;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.common.ui.bar.TextBackBar;
import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.CheckableBaseAlt;
import unnamed.JsonUtil;
import unnamed.ViewInject;

/**
 * 改名字页面
 */
public class HomeworkGroupNameCardActivity extends BaseActivity {
    @ViewInject(id = R.id.title_bar)
    private TextBackBar titleBar;

    @ViewInject(id = R.id.container)
    private View containerView;

    @ViewInject(id = R.id.divider)
    private View dividerView;

    @ViewInject(id = R.id.text_tip)
    private TextView tipTextView;

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_homework_group_namecard;
    }

    /**
     * Holds the name as it was when the screen opened; SaveNameCardAction compares the trimmed
     * edit text against it to decide whether a request is needed at all.
     */
    HomeworkGroupNameCard nameCard;
    @ViewInject(id = R.id.edit_namecard)
    EditText nameEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A parse exception closes the screen at once; a null result is not an error and is
            // replaced below by a card with an empty name.
            nameCard = JsonUtil.fromJson2(getIntent().getStringExtra("name"), HomeworkGroupNameCard.class);
        } catch (Exception e) {
            finish();
            return;
        }

        if (nameCard == null) {
            nameCard = new HomeworkGroupNameCard("");
        }
        titleBar.setDelegate(barDelegate);

        nameEditText.setBackgroundResource(0);
        nameEditText.setText(nameCard.getName());
        // Puts the cursor after the last character, e.g. for "abc" the length 3 places it after
        // "c".
        nameEditText.setSelection(nameCard.getName().length());
    }

    /**
     * Built when the activity object is constructed, before onCreate, so it exists by the time
     * onCreate passes it to the title bar.
     */
    private CheckableBaseAlt barDelegate = new SaveNameCardAction(this);

    @Override
    public final void applyTheme() {
        super.applyTheme();
        ThemePlugin.getInstance().applyBackgroundVariant(containerView, R.color.bg_homework_group);
        ThemePlugin.getInstance().applyBackgroundVariant(dividerView, R.color.divider);
        ThemePlugin.getInstance().applyTextColor(tipTextView, R.color.text_hint);
    }
}
