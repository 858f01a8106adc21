/*
 * Holds the views of one school row. ViewInjector fills each field from the id in its ViewInject
 * annotation, and createItemView keeps the holder in the row's tag.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import com.gaokao.shensoiagpwioqetwt.R;

final class SchoolRankHolder implements ViewHolder {

    @ViewInject(id = R.id.rank_index)
    TextView rankIndexView;

    @ViewInject(id = R.id.school_name)
    TextView schoolNameView;

    @ViewInject(id = R.id.like_count)
    TextView likeCountView;

    @ViewInject(id = R.id.answer_count)
    TextView answerCountView;

    @ViewInject(id = R.id.medal)
    ImageView medalView;

}
