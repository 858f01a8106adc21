/*
 * Forwards header events to TalentRankFragment. An avatar load enables the first row's avatar and
 * refreshes the list, and a refresh request calls the fragment's onRefresh.
 */
package unnamed;

final class TopUserListener implements UserInfoListener {

    final TalentRankFragment fragment;

    TopUserListener(TalentRankFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAvatarLoaded() {
        this.fragment.avatarEnabled = true;
        fragment.notifyAdapterChanged();
    }

    @Override
    public final void onRefresh() {
        this.fragment.onRefresh();
    }
}
