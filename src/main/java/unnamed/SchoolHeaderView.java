/*
 * Leaderboard header for schools, with a second set of name, description and top-school texts
 * inside a background container. setRanks fills the base header and, only while that container is
 * visible, copies the same formatted time and label into the in-background texts. applyTheme
 * colors the header and adds a night mask only when the ranks carry an image id.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.s.data.discovery.leaderboard.BaseRanks;
import com.gaokao.shensoiagpwioqetwt.R;

public final class SchoolHeaderView extends RankHeaderView {

    @InjectView(id = R.id.header_in_background_container)
    private View headerInBg;

    @InjectView(id = R.id.name_in_bg)
    private TextView nameInBg;

    @InjectView(id = R.id.desc_in_bg)
    private TextView descInBg;

    @InjectView(id = R.id.top_school_in_bg)
    private TextView topSchoolInBg;

    public SchoolHeaderView(Context context) {
        super(context);
    }

    public final View getHeaderInBg() {
        return headerInBg;
    }

    public final TextView getTopSchool() {
        return topSchoolInBg;
    }

    @Override
    public final void setRanks(BaseRanks ranks, String text) {
        super.setRanks(ranks, text);
        // 0 is View.VISIBLE. While the container is hidden or gone, its texts are left as they
        // were.
        if (headerInBg.getVisibility() == 0) {
            nameInBg.setText(formatRankTime(ranks));
            descInBg.setText(formatRankLabel(text));
        }
    }

    @Override
    protected final int getHeaderLayoutId() {
        return R.layout.view_rank_header_school;
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyBackgroundColor(headerContainer, R.color.bg_101);
        getThemePlugin().applyTextColor(nameText, R.color.text_white);
        getThemePlugin().applyTextColor(descText, R.color.text_white);
        getThemePlugin().applyImageResource(this, R.id.cup, R.drawable.icon_cup);
        // Only headers whose ranks carry a non-blank image id get the night mask; a null ranks
        // skips it.
        if (ranks != null && StringUtils.isNotBlank(ranks.getImageId())) {
            getThemePlugin().applyNightMask(headerContainer);
        }
    }
}
