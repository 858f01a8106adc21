/*
 * Card for a junior-school course book setting. bind fills in the name and description and builds
 * a one-row, horizontally scrolling grid of book covers backed by a fresh CourseBookGridAdapter.
 * The checked state drives the label, text color and background through updateCheckedState, and
 * these change only when the value actually flips. release stops the current adapter's background
 * image loading and runs at the start of each bind, so a reused card does not leave its old loader
 * running.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.gaozhong.ui.SingleLineTextView;
import com.vallenix.android.s.data.misc.ChuZhongKeypointTreeInfo;
import com.vallenix.android.s.ui.practice.ChuZhongCourseBookGridView;
import com.gaokao.shensoiagpwioqetwt.R;

public final class ChuZhongCourseBookView extends FbLinearLayout implements Checkable {
    @InjectView(id = R.id.container)
    private View container;
    @InjectView(id = R.id.text_name)
    private TextView nameView;
    @InjectView(id = R.id.text_description)
    private SingleLineTextView descriptionView;
    @InjectView(id = R.id.text_checked)
    private TextView checkedTextView;
    @InjectView(id = R.id.gridview_book)
    private ChuZhongCourseBookGridView bookGridView;
    @InjectView(id = R.id.hsv)
    private HorizontalScrollView scrollView;
    private boolean checked;
    CourseBookGridAdapter bookAdapter;
    /**
     * Handed to the grid in bind, so it must be set before bind to reach the grid.
     */
    private SimulateClickListener simulateClickListener;

    public final void setOnSimulateClickListener(SimulateClickListener onSimulateClickListener) {
		this.simulateClickListener = onSimulateClickListener;
	}

    public ChuZhongCourseBookView(Context context) {
		super(context);
	}

    @Override
	protected final void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
		super.initAttributes(context, inflater, attrs);
		inflater.inflate(R.layout.practice_adapter_chuzhong_course_book_setting, this);
		ViewInjector.injectViews(this, this);
	}

    public final void bind(ChuZhongKeypointTreeInfo keypoint) {
    	// Cancels the previous adapter's pending loads before it is replaced.
    	release();
		nameView.setText(keypoint.getName());
		descriptionView.setTextParts("(", keypoint.getDescription(), ")");
		bookAdapter = new CourseBookGridAdapter(this, getContext(), keypoint.getGallery());
		// The width fits every cover on one row at 95dp per book minus 25dp, so 3 books give
		// 260dp; -2 is WRAP_CONTENT for the height.
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(bookAdapter.getCount() * DimenUtils.dipToPx(95.0f) - DimenUtils.dipToPx(25.0f), -2);
        this.bookGridView.setLayoutParams(mParams);
        // 0 turns off column stretching, and one column per book keeps all covers on a single row.
        this.bookGridView.setStretchMode(0);
        this.bookGridView.setNumColumns(this.bookAdapter.getCount());
        this.bookGridView.setAdapter(this.bookAdapter);
        this.bookGridView.setOnSimulateClickListener(simulateClickListener);
		// A reused card starts scrolled back to the first book.
		this.scrollView.scrollTo(0, 0);
	}

    public final void updateCheckedState(boolean checked) {
		// One of two fixed labels is chosen by the checked flag.
		this.checkedTextView.setText(checked ? "\u5df2\u9009\u62e9" : "\u9009\u62e9");
		this.getThemePlugin().applyTextColor(this.checkedTextView, checked ? ThemeUtils.getColorId(this.getContext(), R.color.text_008) : ThemeUtils.getColorId(this.getContext(), R.color.text_102));
		this.getThemePlugin().applyBackground(this.container, checked ? ThemeUtils.getColorId(this.getContext(), R.color.bg_005) : ThemeUtils.getColorId(this.getContext(), android.R.color.transparent));
	}

    public final void release() {
    	if (bookAdapter != null) {
        	bookAdapter.cancel();
    	}
	}

    @Override
	public final void setChecked(boolean checked) {
		// Skips the restyling when the state is unchanged.
		if (this.checked != checked) {
			this.checked = checked;
			this.updateCheckedState(checked);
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
		this.getThemePlugin().applyTextColor(this.descriptionView, R.color.text_007);
	}
}
