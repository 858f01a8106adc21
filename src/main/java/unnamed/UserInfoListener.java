/*
 * Rank header delegate that TalentHeaderView notifies once the avatar loads.
 */
package unnamed;

public interface UserInfoListener extends RankHeaderDelegate {
    public void onAvatarLoaded();
}
