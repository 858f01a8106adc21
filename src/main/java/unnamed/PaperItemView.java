/*
 * Shows a paper's title and a status line in a padded list item. bind takes a plain Paper, while
 * bindSearched also colors the matched characters of the title; both build the status from the
 * paper's difficulty followed, when user meta is present, by a progress note.
 */
package unnamed;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbRelativeLayout;
import com.vallenix.android.s.data.paper.Paper;
import com.vallenix.android.s.data.paper.PaperUserMeta;
import com.vallenix.android.s.data.paper.SearchedPaper;
import com.gaokao.shensoiagpwioqetwt.R;

public final class PaperItemView extends FbRelativeLayout {

    private static final int horizontalPadding = NotificationConfig.paddingHorizontal;
    private static final int verticalPadding = NotificationConfig.paddingVertical;

    @ViewInject(id = R.id.text_title)
    public TextView titleView;
    @ViewInject(id = R.id.text_status)
    public TextView statusView;

    public PaperItemView(Context context) {
        super(context);
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater,
                                        AttributeSet attrs) {
        inflater.inflate(R.layout.paper_adapter_paper, this, true);
        // Padding comes from NotificationConfig values, read once when this class is initialized.
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        ViewInjector.injectViews(this, this);
    }

    public final void bind(final Paper paper, Object meta) {
        titleView.setText(paper.getName());
        statusView.setText(buildStatusText(paper, meta));
    }


    public final void bindSearched(SearchedPaper result){
        // Plain title first, replaced below by a colored copy only when match indexes exist.
        titleView.setText(result.getPaper().getName());
        if(result.getIndexes()!=null&&result.getIndexes().size()>0){
            String title = result.getPaper().getName();

            SpannableString spannableTitle = new SpannableString(title);
            // With a theme enabled, the color id is swapped for the theme's variant of text_102
            // before it is resolved.
            int colorId = R.color.text_102;
            if (ThemeUtils.isThemeEnabled(getContext())) {
                colorId = ThemeUtils.getColorId(getContext(), R.color.text_102);
            }
            int color = getContext().getResources().getColor(colorId);

            // Each index colors exactly one character, the span [index, index + 1); indexes 0 and
            // 3 in "ABCDE" color A and D.
            for(int i = 0;i<result.getIndexes().size();i++){
                spannableTitle.setSpan(new ForegroundColorSpan(color), result.getIndexes().get(i), result.getIndexes().get(i) + 1,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            titleView.setText(spannableTitle);
        }
        statusView.setText(buildStatusText(result.getPaper(), result.getMeta()));
    }

    /**
     * Difficulty text always leads. With PaperUserMeta, a non-zero last exercise id appends
     * not_done; otherwise a count of 0 appends nothing and a count of 3 appends done_count filled
     * with 3. Any other meta type adds nothing.
     */
    private String buildStatusText(Paper paper, Object meta) {
        int count = 0;
        boolean notDone = false;
        StringBuilder sb = new StringBuilder(getContext().getString(R.string.paper_difficulty, paper.getDifficulty()));
        if (meta != null && meta instanceof PaperUserMeta) {
            PaperUserMeta puMeta = (PaperUserMeta) meta;
            count = puMeta.getExerciseCount();
            notDone = puMeta.getLastExerciseId() != 0;
            sb.append(notDone ? getContext().getString(R.string.not_done) : (count == 0 ? "" : getContext().getString(R.string.done_count, count)));
        }
        return sb.toString();
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyTextColor(statusView, R.color.text_status_paper);
    }
}
