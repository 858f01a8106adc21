/*
 * Ranks individual students by daily answer count, showing avatars and a header with the top
 * student. It feeds RankFragment the same hooks as the school list. getDelegate lazily creates a
 * TopUserListener, whose onAvatarLoaded sets avatarEnabled and refreshes the list. Until that
 * happens, the first row keeps the default avatar. ensureHeader binds the first student to the
 * header, or hides the top user info when the list is empty.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.s.data.discovery.leaderboard.BaseRanks;
import com.vallenix.android.s.data.discovery.leaderboard.TalentRanks;
import com.gaokao.shensoiagpwioqetwt.R;
import com.google.gson.reflect.TypeToken;

/**
 * 学霸排行榜
 */
public final class TalentRankFragment extends RankFragment {
    /**
     * False until TopUserListener reports the header avatar loaded; it holds back loading the
     * first row's avatar.
     */
    boolean avatarEnabled;

    @Override
    protected final TypeToken getTypeToken() {
        return new TalentRanksTypeToken(this);
    }

    @Override
    protected final String getCacheKey() {
        return ApiUrls.getTalentUrl();
    }

    @Override
    protected final Class<? extends BaseRanks> getRanksClass() {
        return TalentRanks.class;
    }

    @Override
    protected final Object[] getItems() {
        return getTalentRanks();
    }

    @Override
    protected final String getPageName() {
        return  "Discover/TopList/XueBa";
    }

    /**
     * As with the school list, this gives an empty array rather than null.
     */
    private TalentRanks.TalentRank[] getTalentRanks() {
        TalentRanks.TalentRank[] localObject2 = null;
        if (this.ranks != null) {
            localObject2 = ((TalentRanks) this.ranks).getTalentStudents();
        }
        TalentRanks.TalentRank[] localObject1 = localObject2;
        if (localObject2 == null) {
            localObject1 = new TalentRanks.TalentRank[0];
        }
        return localObject1;
    }

    @Override
    protected final String getRankName() {
        return this.getString(R.string.rank_daily_answer_count);
    }

    @Override
    protected final RankHeaderView createHeaderView() {
        return new TalentHeaderView(this.getActivity());
    }

    @Override
    protected final RankHeaderDelegate getDelegate() {
        // Created on first request and reused afterwards, so a single TopUserListener serves the
        // header.
        if (this.delegate == null) {
            this.delegate = new TopUserListener(this);
        }
        return this.delegate;
    }

    @Override
    protected final void ensureHeader() {
        super.ensureHeader();
        // The first student is bound to the header only when the list has entries; an empty list
        // hides the top user info.
        if (!ArrayUtils.isEmpty(this.getTalentRanks())) {
            ((TalentHeaderView) this.headerView).setTopUserInfoVisibility(true);
            ((TalentHeaderView) this.headerView).bind(this.getTalentRanks()[0]);
        } else {
            ((TalentHeaderView) this.headerView).setTopUserInfoVisibility(false);
        }
    }

    @Override
    protected final View createItemView(int paramInt, View convertView, ViewGroup localViewGroup) {

        if (convertView == null) {
            View localView = this.getActivity().getLayoutInflater()
                    .inflate(R.layout.adapter_rank_talent, localViewGroup, false);
            TalentRankHolder holder = new TalentRankHolder();
            ViewInjector.injectViews(holder, localView);
            localView.setTag(holder);
            convertView = localView;
        }
        TalentRankHolder holder = (TalentRankHolder) convertView.getTag();
        TalentRanks.TalentRank rank = this.getTalentRanks()[paramInt];
        if (rank != null) {
            holder.rankIndexView.setText(String.valueOf(1 + rank.getRankIndex()));
            holder.nameView.setText(rank.getNickname());
            holder.schoolView.setText(rank.getSchoolName());
            holder.answerCountView.setText(String.valueOf(rank.getAnswerCount()));
            // The first avatar is only loaded once the header allows it
            if ((!StringUtils.isNotBlank(rank.getAvatarId())) || ((paramInt <= 0) && (!this.avatarEnabled))) {
                holder.avatarView.resetLoadState();
                holder.avatarView.setImageResource(R.drawable.icon_default_avatar);
            } else {

                holder.avatarView.loadWithPreview(ApiUrls.getApeSizedImageUrl(rank.getAvatarId())
                        , R.drawable.icon_default_avatar);
            }

            // A row is compared with the current user only when ranks has a rank index of 0 or
            // more. The matching row gets bg_rank_on_list, and every other row gets the normal
            // background.
            if (this.ranks.getRankIndex() >= 0) {
                if (rank.getUserId() == UserLogic.getInstance()
                        .getNullableUserId().intValue()) {
                    ThemePlugin.getInstance().applyBackgroundVariant(convertView, R.color.bg_rank_on_list);
                } else {
                    ThemePlugin.getInstance().applyBackgroundVariant(convertView, R.color.bg_rank_list_item);
                }
            } else {
                ThemePlugin.getInstance().applyBackgroundVariant(convertView, R.color.bg_rank_list_item);
            }

        }
        // Text colors and the avatar alpha are applied on every bind, including when the rank
        // entry is null.
        ThemePlugin.getInstance()
                .applyTextColor(holder.rankIndexView,
                        R.color.text_013);
        ThemePlugin.getInstance()
                .applyTextColor(holder.nameView,
                        R.color.text_013);
        ThemePlugin.getInstance()
                .applyTextColor(holder.answerCountView,
                        R.color.text_013);
        ThemePlugin.getInstance()
                .applyTextColor(holder.schoolView,
                        R.color.text_rank_secondary);
        ThemePlugin.getInstance()
                .applyTextColor(holder.daoView,
                        R.color.text_rank_secondary);
        ThemePlugin.getInstance().applyAlpha(holder.avatarView);

        return convertView;
    }
}
