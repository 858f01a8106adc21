/*
 * Holds the views of one student row, including the round avatar view. ViewInjector binds each
 * field by the id in its ViewInject annotation, and TalentRankFragment keeps the holder in the row
 * view's tag.
 */
package unnamed;

import android.widget.TextView;

import com.vallenix.android.common.ui.AsyncRoundImageView;
import com.gaokao.shensoiagpwioqetwt.R;

final class TalentRankHolder implements ViewHolder {

    @ViewInject(id = R.id.rank_index)
    TextView rankIndexView;

    @ViewInject(id = R.id.dao)
    TextView daoView;

    @ViewInject(id = R.id.talent_name)
    TextView nameView;

    @ViewInject(id = R.id.school_name)
    TextView schoolView;

    @ViewInject(id = R.id.answer_count)
    TextView answerCountView;

    @ViewInject(id = R.id.avatar)
    AsyncRoundImageView avatarView;
}
