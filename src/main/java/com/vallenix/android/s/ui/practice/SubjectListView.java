/*
 * Lays out the given subjects as a grid of tappable cells, three per row, each row built as a
 * horizontal LinearLayout stacked inside this vertical layout. setSubjects discards the previous
 * grid and rebuilds it from the list, fixing every cell's width from the screen width rather than
 * from this view's measured size. Each cell shows the subject name with an icon picked from the
 * subject id. A tap passes that id to the delegate, which can be set with setDelegate at any time
 * before the first tap.
 */
package com.vallenix.android.s.ui.practice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.s.data.Subject;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.List;

import unnamed.AppPreferences;
import unnamed.Dimens2;
import unnamed.SubjectItemView;
import unnamed.SubjectListDelegate;

public class SubjectListView extends FbLinearLayout {

    /**
     * Cells per row, and also the divisor for the cell width, so every cell gets an equal share of
     * the padded screen width.
     */
    private final int columnCount = 3;
    /**
     * Receives the id of a tapped subject; it is read when the tap happens, not when the cells are
     * built.
     */
    SubjectListDelegate delegate;

    public SubjectListView(Context context) {
        super(context);
    }

    public SubjectListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubjectListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater,
                                        AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);

        setOrientation(LinearLayout.VERTICAL);
        // Padding on both sides and at the bottom only; the space above each row comes from that
        // row's own top padding.
        setPadding(Dimens2.paddingHorizontal, 0, Dimens2.paddingHorizontal, Dimens2.paddingVertical);
    }

    public final void setSubjects(List<Subject> subjects) {

        // Removes rows from any earlier call, so each call rebuilds the whole grid instead of
        // appending to it.
        removeAllViews();

        int subjectColumnCount = columnCount;
        // Example: a 1080 px screen with 30 px horizontal padding gives (1080 - 60) / 3 = 340 px
        // per cell; integer division drops any remainder.
        int columnWidth = (AppPreferences.getInstance().getScreenWidth() - Dimens2.paddingHorizontal * 2) / columnCount;
        // Ceiling division: 7 subjects give (7 + 2) / 3 = 3 rows, the last holding one cell; an
        // empty list gives 0 rows and leaves the view empty.
        int subjectRowCount = (subjects.size() + subjectColumnCount - 1) / subjectColumnCount;
        int subject_index = 0;

        for (int row = 0; row < subjectRowCount; row++) {
            LinearLayout rowContainer = new LinearLayout(getContext());
            rowContainer.setOrientation(LinearLayout.HORIZONTAL);
            rowContainer.setPadding(0, Dimens2.paddingVertical, 0, 0);
            // The index check ends the last row early when the list runs out, so a short last row
            // keeps full-width cells starting from the left.
            for (int column = 0; column < subjectColumnCount && subject_index < subjects.size(); column++) {
                int itemWidth = columnWidth;
                SubjectItemView itemView = new SubjectItemView(getContext());
                rowContainer.addView(itemView, new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT));

                Subject subject = subjects.get(subject_index);
                int subjectId = subject.getId();
                String name = subject.getName();

                // icon for the subject, none for unknown ids
                int iconResId;
                switch (subjectId) {
                    case 0:
                        iconResId = R.drawable.selector_icon_subject_add;
                        break;
                    case 1:
                        iconResId = R.drawable.selector_icon_subject_yuwen;
                        break;
                    case 2:
                        iconResId = R.drawable.selector_icon_subject_shuxue;
                        break;
                    case 4:
                        iconResId = R.drawable.selector_icon_subject_wuli;
                        break;
                    case 5:
                        iconResId = R.drawable.selector_icon_subject_huaxue;
                        break;
                    case 6:
                        iconResId = R.drawable.selector_icon_subject_shengwu;
                        break;
                    case 8:
                        iconResId = R.drawable.selector_icon_subject_dili;
                        break;
                    case 7:
                        iconResId = R.drawable.selector_icon_subject_lishi;
                        break;
                    case 10:
                        iconResId = R.drawable.selector_icon_subject_kexue;
                        break;
                    case 11:
                        iconResId = R.drawable.selector_icon_subject_shehui;
                        break;
                    case 14:
                        iconResId = R.drawable.selector_icon_subject_zhengzhi;
                        break;
                    case 13:
                        iconResId = R.drawable.selector_icon_subject_tongyongjishu;
                        break;
                    case 12:
                        iconResId = R.drawable.selector_icon_subject_xinxijishu;
                        break;
                    case 3:
                        iconResId = R.drawable.selector_icon_subject_yingyu;
                        break;
                    case 9:
                        iconResId = R.drawable.selector_icon_subject_zhengzhi;
                        break;
                    default:
                        iconResId = 0;
                        break;
                }

                // The id is stored on the cell so the tap handler can read it back from the view;
                // the icon id is stored and also drawn above the name by the theme plugin.
                itemView.subjectId = subjectId;
                itemView.nameText.setText(name);
                itemView.iconResId = iconResId;
                itemView.getThemePlugin().applyTopDrawable(itemView.nameText, iconResId);

                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delegate.onSubjectSelected(itemView.getSubjectId());
                    }
                });

                subject_index++;
            }
            // Every row spans the full width, even when it holds fewer than three cells.
            addView(rowContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setDelegate(SubjectListDelegate delegate) {
        this.delegate = delegate;
    }

}
