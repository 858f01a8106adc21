/*
 * Shows one paper as a formatted title plus the name of its subject, with theme colors applied to
 * the container and both texts.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.s.data.paper.Paper;
import com.gaokao.shensoiagpwioqetwt.R;

public final class LatestPaperItemView extends FbLinearLayout {

    @ViewInject(id = R.id.container)
    private View container;
    @ViewInject(id = R.id.paper_info)
    private TextView infoText;
    @ViewInject(id = R.id.paper_course)
    private TextView courseText;

    public LatestPaperItemView(Context context) {
        super(context);
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater,
                                        AttributeSet attrs) {
        // The layout must be inflated into this view before injectViews runs.
        inflater.inflate(R.layout.paper_latest_gallery_adapter_item, this, true);
        ViewInjector.injectViews(this, this);
    }

    /**
     * Every call rewrites both texts, so a reused view shows only the latest paper.
     */
    public final void bind(Paper paper) {
        infoText.setText(PaperUtils.formatTitle(paper.getName()));
        String courseName = SubjectManager.getInstance().
                findSubjectByCourseId(paper.getCourseId()).getName();
        // For combination papers the subject name is replaced: "物理" becomes "理综" and "历史" becomes
        // "文综"; other names, and names of non-combination papers, are shown unchanged.
        if (paper.isTypeCombination()) {//是组合的时候
            if ("物理".equals(courseName)) {
                courseName = "理综";
            } else if ("历史".equals(courseName)) {
                courseName = "文综";
            }
        }
        courseText.setText(courseName);
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyBackground(container, R.drawable.selector_bg_paper_latest);
        getThemePlugin().applyTextColor(infoText, R.color.text_002);
        getThemePlugin().applyTextColor(courseText, R.color.text_101);
    }
}
