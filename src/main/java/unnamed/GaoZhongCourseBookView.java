/*
 * Row for a senior-school course book setting. bind shows the name and a description wrapped in
 * parentheses, and the Checkable methods show or hide a check icon. setChecked touches the icon
 * only when the state changes, and toggle goes through it. applyTheme sets the text colors and the
 * icon drawable.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.gaozhong.ui.SingleLineTextView;
import com.vallenix.android.s.data.misc.GaoZhongKeypointTreeInfo;
import com.gaokao.shensoiagpwioqetwt.R;

public final class GaoZhongCourseBookView extends FbLinearLayout implements Checkable {
    @InjectView(id = R.id.text_name)
    private TextView nameView;
    @InjectView(id = R.id.text_description)
    private SingleLineTextView descriptionView;
    @InjectView(id = R.id.image_checked)
    private ImageView checkedIcon;
    private boolean checked;

    public GaoZhongCourseBookView(Context context) {
		super(context);
	}

    @Override
	protected final void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
		super.initAttributes(context, inflater, attrs);
		inflater.inflate(R.layout.practice_adapter_gaozhong_course_book_setting, this);
		ViewInjector.injectViews(this, this);
	}

    public final void bind(GaoZhongKeypointTreeInfo keypoint) {
		nameView.setText(keypoint.getName());
		descriptionView.setTextParts("(", keypoint.getDescription(), ")");
	}

    @Override
	public final void setChecked(boolean checked) {
		if (this.checked != checked) {
			this.checked = checked;
			// 0 is VISIBLE and 4 is INVISIBLE, so the unchecked row keeps the icon's space.
			this.checkedIcon.setVisibility(checked ? 0 : 4);
		}
	}

    @Override
	public final boolean isChecked() {
		return this.checked;
	}

    @Override
	public final void toggle() {
		this.setChecked(!this.checked);
	}

    @Override
	public final void applyTheme() {
		super.applyTheme();
		this.getThemePlugin().applyTextColor(this.nameView, R.color.text_007);
		this.getThemePlugin().applyTextColor(this.descriptionView, R.color.text_008);
		this.getThemePlugin().applyImageDrawable(this.checkedIcon, R.drawable.checked_green);
	}
}
