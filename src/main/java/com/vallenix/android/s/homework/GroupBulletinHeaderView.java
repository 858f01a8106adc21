/*
 * Vertical header view that shows a group's bulletin text after a coloured "公告：" label, taking its
 * background and text colours from the app theme. The view inflates its own layout and binds the
 * notice field before either theming or setNotice can use it.
 */
package com.vallenix.android.s.homework;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.SpannableUtils;
import unnamed.ViewInject;
import unnamed.ViewInjector;

public class GroupBulletinHeaderView extends FbLinearLayout
{

    @ViewInject(id=R.id.notice)
    private TextView noticeView;

    public GroupBulletinHeaderView(Context context)
    {
        super(context);
    }

    public GroupBulletinHeaderView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
    }

    public GroupBulletinHeaderView(Context context, AttributeSet attributeSet, int defStyle)
    {
        super(context, attributeSet, defStyle);
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater, AttributeSet attributeSet)
    {
        super.initAttributes(context, inflater, attributeSet);
        // 1 is LinearLayout.VERTICAL.
        setOrientation(1);
        inflater.inflate(R.layout.discovery_view_group_notice_header, this);
        // Runs after inflation so the @ViewInject field binds to the inflated child that setNotice
        // and applyTheme then use.
        ViewInjector.injectViews(this, this);
    }

    @Override
    public final void applyTheme()
    {
        super.applyTheme();
        getThemePlugin().applyBackgroundVariant(this, R.color.bg_window);
        getThemePlugin().applyTextColor(this.noticeView, R.color.text_homework_group_normal);
    }

    public final void setNotice(String notice)
    {
        // The label is put in front of the given notice, so "abc" becomes "公告：abc" and the colour
        // span covers its first three characters.
        StringBuilder builder = new StringBuilder("公告：");
        String text = builder.append(notice).toString();
        // Colours only the "公告：" prefix
        this.noticeView.setText(SpannableUtils.colorTextWithTheme(getContext(), text, R.color.text_102, 0, "公告：".length()));
    }
}
