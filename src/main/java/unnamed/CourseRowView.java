/*
 * Renders one row of up to three course entries, each an item view with an icon and a name, with
 * dividers between them. initAttributes inflates the layout, gathers the injected slot views into
 * parallel arrays and wires each slot's click to the shared delegate. bindTuples then fills the
 * first slots from a list of GroupTuple values and tags each item view with its tuple so the
 * delegate can recover it. applyTheme re-applies colors and backgrounds, reusing the icon resource
 * id kept in each image's tag.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.s.data.paper.PaperGroup.GroupTuple;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.List;

public final class CourseRowView extends FbLinearLayout {

    /**
     * PaperGroupView cuts its tuple list into chunks of this size, and bindTuples rejects longer
     * lists; the layout provides three slots.
     */
    public static int itemsPerRow = 3;

    @ViewInject(id = R.id.row_item_1)
    private View itemView1;
    @ViewInject(id = R.id.row_item_2)
    private View itemView2;
    @ViewInject(id = R.id.row_item_3)
    private View itemView3;
    @ViewInject(id = R.id.row_image_1)
    private ImageView itemImage1;
    @ViewInject(id = R.id.row_image_2)
    private ImageView itemImage2;
    @ViewInject(id = R.id.row_image_3)
    private ImageView itemImage3;
    @ViewInject(id = R.id.row_text_1)
    private TextView itemText1;
    @ViewInject(id = R.id.row_text_2)
    private TextView itemText2;
    @ViewInject(id = R.id.row_text_3)
    private TextView itemText3;

    @ViewInject(id = R.id.div_1)
    private View divider1;
    @ViewInject(id = R.id.div_2)
    private View divider2;

    private View[] itemViews;
    private TextView[] itemTexts;
    private ImageView[] itemImages;
    private View[] dividers;

    /**
     * Package-private so PaperGroupView can assign it directly; clicks are dropped while it is
     * null.
     */
    RowClickDelegate delegate;

    public CourseRowView(Context context) {
        super(context);
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater,
                                        AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);
        inflater.inflate(R.layout.paper_view_paper_course_row, this, true);
        ViewInjector.injectViews(this, this);
        // Arrays copy the field references as they stand now, so they must be built after
        // injectViews; index i of every array belongs to the same slot.
        itemViews = new View[]{itemView1, itemView2, itemView3};
        itemTexts = new TextView[]{itemText1, itemText2, itemText3};
        itemImages = new ImageView[]{itemImage1, itemImage2, itemImage3};
        dividers = new View[]{divider1, divider2};
        if (!ArrayUtils.isEmpty(itemViews)) {
            for (final View itemView : itemViews) {
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (delegate != null) {
                            delegate.onItemClick(view);
                        }
                    }
                });
            }
        }
    }

    /**
     * Fills slots 0..n-1 in list order; an empty list or one longer than itemsPerRow leaves the
     * row untouched.
     */
    public final void bindTuples(List<GroupTuple> tuples) {
        if (CollectionUtils.isEmpty(tuples) || tuples.size() > itemsPerRow) {
            return;
        }
        if (ArrayUtils.isEmpty(itemViews)) {
            return;
        }

        for (int i = 0; i < tuples.size(); i++) {
            GroupTuple tuple = tuples.get(i);
            // Default icon comes from the course id; combination tuples named "理综" or "文综" get
            // their own icon instead, other combinations keep the default.
            int courseIconResId = PaperUtils.getSubjectIcon(tuple.getCourseId());
            //是组合
            if (tuple.isTypeCombination()) {
                if ("理综".equals(tuple.getName())) {
                    courseIconResId = R.drawable.icon_paper_lizong;
                } else if ("文综".equals(tuple.getName())) {
                    courseIconResId = R.drawable.icon_paper_wenzong;
                }
            }
            // The tag carries the tuple to the click delegate, which casts it back to GroupTuple.
            itemViews[i].setTag(tuple);
            itemViews[i].setVisibility(View.VISIBLE);
            itemTexts[i].setText(tuple.getName());
            getThemePlugin().applyImageResource(itemImages[i], courseIconResId);
            // Stored so applyTheme can re-apply the same icon later.
            itemImages[i].setTag(courseIconResId);

            // Slot i (i ≥ 1) reveals dividers[i-1]: three tuples show both dividers, one tuple
            // shows none.
            if (i - 1 >= 0 && (i - 1) < dividers.length) {
                dividers[i - 1].setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        if (itemViews != null) {
            for (View itemView : itemViews) {
                getThemePlugin().applyBackground(itemView, R.drawable.selector_bg_paper_group_row_item);
            }
        }
        if (itemImages != null) {
            for (ImageView itemImage : itemImages) {
                // Images never bound have no tag and fall back to resource id 0.
                Integer resId = (Integer) itemImage.getTag();
                getThemePlugin().applyImageResource(itemImage, resId != null ? resId : 0);
            }
        }
        if (itemTexts != null) {
            for (TextView itemText : itemTexts) {
                getThemePlugin().applyTextColor(itemText, R.color.text_105);
            }
        }
        if (dividers != null) {
            for (View divider : dividers) {
                getThemePlugin().applyBackgroundVariant(divider, R.color.div_102);
            }
        }
    }

    private void setDelegate(RowClickDelegate delegate) {
        this.delegate = delegate;
    }
}
