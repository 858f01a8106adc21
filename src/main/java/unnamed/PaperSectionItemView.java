/*
 * Section header row for paper lists. bind shows the item's text as the title, swapping two
 * localized section names for more specific titles, and shows the item's value as details when it
 * is a String. The padding comes from NotificationConfig constants applied once in initAttributes.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.s.data.UserInfo;
import com.gaokao.shensoiagpwioqetwt.R;

public final class PaperSectionItemView extends FbLinearLayout {
    private static final int paddingHorizontal = NotificationConfig.paddingHorizontal;
	private static final int paddingVertical = NotificationConfig.paddingVertical;
    @InjectView(id = R.id.text_title)
    public TextView titleView;
    @InjectView(id = R.id.text_details)
    public TextView detailsView;

    public PaperSectionItemView(Context context) {
		super(context);
	}

    @Override
	protected final void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
		inflater.inflate(R.layout.paper_view_section_item, this, true);
		setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
		ViewInjector.injectViews(this, this);
	}

    public final void bind(SelectableItem item) {
		// A null item leaves the row as it was.
		if (item == null) {
			return;
		}
		String title = item.text;
		// The local section is titled with the current user's quiz name when there is one;
		// otherwise it keeps the item text.
		if (getContext().getString(R.string.local).equals(title)) {
	        UserLogic.getInstance();
	        UserInfo.Quiz quiz = UserLogic.getUserInfo().getCurrentInfo().getQuiz();
	        if (quiz != null) {
	            title = quiz.getName();
	        }
		} else if (getContext().getString(R.string.newest).equals(title)) {
			title = getContext().getString(R.string.newest_paper);
		}
		titleView.setText(title);
		// A null or non-string value leaves the details text unchanged.
		if (item.value == null || !(item.value instanceof String)) {
			return;
		}
		detailsView.setText((String) item.value);
	}

    @Override
    public final void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyBackground(this, R.color.bg_paper_section);
        getThemePlugin().applyTextColor(detailsView, R.color.text_paper_section_secondary);
    }
}
