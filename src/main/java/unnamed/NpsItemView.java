/*
 * One NPS score cell with a score label, a description and a check mark, inflated and injected in
 * initAttributes. The checked state is not kept in a field: it is the visibility of the check
 * image, changed through ProgressViewUtils and read back by isChecked. Anything else that changes
 * that image's visibility therefore changes the reported state.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbRelativeLayout;
import com.gaokao.shensoiagpwioqetwt.R;

public final class NpsItemView extends FbRelativeLayout {
    @ViewId(id = R.id.text_score) private TextView scoreText;
    @ViewId(id = R.id.text_desc) private TextView descText;
    @ViewId(id = R.id.image_checked) private ImageView checkedImage;
    @ViewId(id = R.id.divider_section) public View sectionDivider;

    public NpsItemView(Context context) {
        super(context);
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);
        inflater.inflate(R.layout.misc_adapter_nps, this);
        ViewInjector.injectViews(this, this);
    }

    public final void setScore(int score) {
        scoreText.setText(String.valueOf(score));
    }

    public final void setDesc(String desc) {
        // Blank descriptions clear the label instead of showing whitespace.
        if (StringUtils.isBlank(desc)) {
            descText.setText("");
        } else {
            descText.setText(desc);
        }
    }

    public final void setChecked(boolean checked) {
        if (checked) {
            ProgressViewUtils.show(checkedImage);
        } else {
            ProgressViewUtils.hide(checkedImage);
        }
    }

    public final boolean isChecked() {
        // Only VISIBLE counts as checked; INVISIBLE and GONE both read as unchecked.
        return checkedImage.getVisibility() == VISIBLE;
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        getThemePlugin().setTextColor(scoreText, R.color.text_102);
        getThemePlugin().setTextColor(descText, R.color.text_102);
        getThemePlugin().setImageResource(checkedImage, R.drawable.checked_green);
        // The section divider is themed here even though other classes can reach it through the
        // public field.
        getThemePlugin().setBackground(sectionDivider, R.color.divider_list);
    }
}
