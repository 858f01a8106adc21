/*
 * Ranks schools by daily answer count, and adds a per-school like counter and an image header on
 * top of RankFragment. Its hooks give RankFragment the cache key, the Gson type token, the ranks
 * class and the items. After the base showRanks stores the ranks, the override drops the old likes
 * and starts SchoolLikesCallback. If the ranks carry an image id, it also starts a HeaderImageTask
 * sized to the header container. The likes map is shared by that callback, LikeClickListener and
 * createItemView, and lock guards its creation and merging.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.s.data.discovery.leaderboard.BaseRanks;
import com.vallenix.android.s.data.discovery.leaderboard.LikeItem;
import com.vallenix.android.s.data.discovery.leaderboard.SchoolRanks;
import com.gaokao.shensoiagpwioqetwt.R;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * 学校排行榜
 */
public final class SchoolRankFragment extends RankFragment {

    /**
     * Monitor held while likes is created or merged, by both LikeClickListener and
     * SchoolLikesCallback.
     */
    Object lock = new Object();
    /**
     * Maps a school id to its like state. It stays null until the first like response or tap, and
     * showRanks resets it to null.
     */
    Map<Integer, LikeItem> likes;

    @Override
    protected final TypeToken getTypeToken() {
        return new SchoolRanksTypeToken(this);
    }

    @Override
    protected final String getCacheKey() {
        return ApiUrls.getXiaobaUrl();
    }

    @Override
    protected final Class<? extends BaseRanks> getRanksClass() {
        return SchoolRanks.class;
    }

    @Override
    protected final Object[] getItems() {
        return this.getSchoolRanks();
    }

    @Override
    protected final String getPageName() {
        return "Discover/TopList/XiaoBa";
    }

    /**
     * Never returns null: missing ranks or a missing array give an empty array, so the adapter
     * sees zero items.
     */
    final SchoolRanks.SchoolRank[] getSchoolRanks() {
        SchoolRanks.SchoolRank[] localObject2 = null;
        if (this.ranks != null) {
            localObject2 = ((SchoolRanks) this.ranks).getRanks();
        }
        SchoolRanks.SchoolRank[] localObject = localObject2;
        if (localObject2 == null) {
            localObject = new SchoolRanks.SchoolRank[0];
        }
        return localObject;
    }

    @Override
    protected final String getRankName() {
        return this.getString(R.string.rank_daily_school_answer_count);
    }

    @Override
    protected final RankHeaderView createHeaderView() {
        return new SchoolHeaderView(this.getActivity());
    }

    @Override
    protected final void showRanks(BaseRanks paramBaseRanks) {
        super.showRanks(paramBaseRanks);
        if (this.ranks != null) {
            // The old likes belong to the previous list, so they are cleared and dropped. Rows
            // then show an empty like count until the new response arrives.
            if (this.likes != null) {
                this.likes.clear();
                this.likes = null;
            }
            new SchoolLikesCallback(this, this.ranks.getRankListId()).call((FbActivity) this.getActivity());

            String localObject = this.ranks.getImageId();
            if (StringUtils.isNotBlank(localObject)) {
                // The image URL is sized to the header container's measured width and height,
                // which read 0 before the container has been measured.
                localObject = AppApiUrls.getSizedImageUrl(localObject,
                        this.headerView.getHeaderContainer()
                                .getMeasuredWidth(),
                        this.headerView.getHeaderContainer().getMeasuredHeight());
                new HeaderImageTask(this, localObject).execute(new Void[0]);
            }
        }
    }

    @Override
    protected final View createItemView(int paramInt, View convertView, ViewGroup paramViewGroup) {
        // Rows are recycled: a view is inflated only when none is passed in, and its injected
        // holder is kept in the view's tag.
        if (convertView == null) {
            View localView = this.getActivity().getLayoutInflater()
                    .inflate(R.layout.adapter_rank_school, paramViewGroup, false);
            SchoolRankHolder localSchoolRankHolder = new SchoolRankHolder();
            ViewInjector.injectViews(localSchoolRankHolder, localView);
            localView.setTag(localSchoolRankHolder);
            convertView = localView;
        }
        SchoolRankHolder localSchoolRankHolder = (SchoolRankHolder) convertView.getTag();
        SchoolRanks.SchoolRank rank = this.getSchoolRanks()[paramInt];
        if (rank != null) {
            // Rank indexes are zero based, so index 0 is shown as "1".
            localSchoolRankHolder.rankIndexView.setText(String.valueOf(rank.getRankIndex() + 1));
            localSchoolRankHolder.schoolNameView.setText(rank.getSchoolName());
            // The answer count is followed by the dao string, so 37 is shown as "37" plus that
            // string.
            localSchoolRankHolder.answerCountView.setText(String.format("%d%s", Integer.valueOf(rank.getAnswerCount()), SchoolRankFragment.this.getString(R.string.dao)));
            int rankIndex = rank.getRankIndex();
            String schoolName = rank.getSchoolName();
            // The medal appears only on the row whose rank index and school name both equal those
            // stored on the ranks object; all other rows hide it.
            if (rankIndex == this.ranks.getRankIndex() && schoolName.equals(((SchoolRanks) this.ranks).getSchoolName())) {
                localSchoolRankHolder.medalView.setVisibility(View.VISIBLE);
            } else {
                localSchoolRankHolder.medalView.setVisibility(View.GONE);
            }

            // There are three states here. With no map yet, the counter is blank. A known school
            // shows its count and a liked or unliked icon. An unknown school shows 0 and the
            // unliked icon. The tag set here is what LikeClickListener reads.
            if (this.likes != null) {
                if (this.likes.containsKey(rank.getSchoolId())) {
                    LikeItem likeItem = this.likes.get(rank.getSchoolId());
                    localSchoolRankHolder.likeCountView.setText(formatLikeCount(likeItem.getCount()));

                    int likeIndex = likeItem.isLiked() ? R.drawable.icon_liked : R.drawable.icon_like;
                    ThemePlugin.getInstance().applyLeftDrawable(localSchoolRankHolder.likeCountView, likeIndex);
                    localSchoolRankHolder.likeCountView.setTag(likeItem.isLiked());
                } else {
                    localSchoolRankHolder.likeCountView.setText(formatLikeCount(0));
                    ThemePlugin.getInstance().applyLeftDrawable(localSchoolRankHolder.likeCountView, R.drawable.icon_like);
                    localSchoolRankHolder.likeCountView.setTag(false);
                }
            } else {
                localSchoolRankHolder.likeCountView.setText("");
            }
            // A fresh listener on each bind makes it carry this row's rank, even on a recycled
            // view.
            localSchoolRankHolder.likeCountView.setOnClickListener(new LikeClickListener(this, rank));
        }
        // Theme colors and the medal image are applied on every bind, including when the rank
        // entry is null.
        ThemePlugin.getInstance()
                .applyBackgroundVariant(convertView, R.color.bg_rank_list_item);
        ThemePlugin.getInstance()
                .applyTextColor(localSchoolRankHolder.rankIndexView,
                        R.color.text_013);
        ThemePlugin.getInstance()
                .applyTextColor(localSchoolRankHolder.answerCountView,
                        R.color.text_013);
        ThemePlugin.getInstance()
                .applyTextColor(localSchoolRankHolder.schoolNameView,
                        R.color.text_013);
        ThemePlugin.getInstance()
                .applyTextColor(localSchoolRankHolder.likeCountView,
                        R.color.text_013);
        ThemePlugin.getInstance()
                .applyImageResource(localSchoolRankHolder.medalView,
                        R.drawable.icon_gold_medal);

        return convertView;
    }

    // Counts of 1000 and above are shown as "999+"
    static String formatLikeCount(int paramInt) {
        return paramInt >= 1000 ? "999+" : String.valueOf(paramInt);
    }
}
