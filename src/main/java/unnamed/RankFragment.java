/*
 * Abstract leaderboard page that drives loading and layout. Subclasses supply the cache key, rank
 * class and type token for a RanksApi loader, plus the header view, row items and row views. The
 * first load, started in onActivityCreated, allows the cache. Later loads come from a pull, which
 * reloads only while the loader has nothing cached, or from the header's refresh action. Each
 * successful result goes to showRanks, which updates the header state, adapter and footer, then
 * reapplies the theme.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.gaozhong.ui.rank.PtrRankFrameLayout;
import com.vallenix.android.s.data.discovery.leaderboard.BaseRanks;
import com.gaokao.shensoiagpwioqetwt.R;
import com.google.gson.reflect.TypeToken;

public abstract class RankFragment extends PageBase {
    @ViewId(id = R.id.rank_list)
    protected ListView rankList;
    @ViewId(id = R.id.ptr_frame)
    protected PtrRankFrameLayout ptrFrame;

    protected BaseAdapter adapter;
    /**
     * Null until the first loadRanks call creates it, then reused for every later load.
     */
    protected RanksApi loader;
    protected BaseRanks ranks;
    /**
     * Read from the user info during view setup, and stays 0 if that read throws. Its value is
     * fixed into the loader when the loader is first built.
     */
    protected int phaseId;
    protected ViewGroup footerView;

    protected TextView registerNowView;
    protected TextView rankInfoText;
    protected TextView rankUpdateInfo;

    protected RankHeaderDelegate delegate;
    protected RankHeaderView headerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected final View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_rank, container, false);
    }

    @Override
    protected final void onViewCreated() {
        super.onViewCreated();
        try {
            ptrFrame.setLastUpdateTimeRelateObject(this);
            ptrFrame.setPtrHandler(new RefreshHandler() {
                @Override
                public final void onRefreshBegin() {
                    if (loader != null) {
                        loader.setIgnoreCache(false);
                    }
                    // With nothing cached, a pull starts a load that skips the cache. Otherwise
                    // the pull indicator is closed after 150 ms without reloading.
                    if (refreshChecker.isValid()) {
                        loadRanks(true);
                    } else {
                        ptrFrame.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                ptrFrame.finishRefresh();
                            }
                        }, 150);
                    }
                }

                @Override
                public final boolean checkCanDoRefresh(View paramView) {
                    return ScrollChecker.canScroll(paramView);
                }
            });
            ptrFrame.setRefreshChecker(refreshChecker);
            phaseId = UserLogic.getInstance().getUserInfo().getPhaseId();
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable(this, "", e);
        }
    }

    // A pull refresh only reloads while no result is loaded yet; otherwise the title is shown
    TitledValidatable refreshChecker = new TitledValidatable() {
        @Override
        public final boolean isValid() {
            return loader.getCachedResult() == null;
        }

        @Override
        public final String getTitle() {
            return "新榜单将于每日0点30分左右更新";
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadRanks(false);
    }

    private void loadRanks(boolean ignoreCache) {
        if (null == loader) {
            // Built only once, so the cache key, phaseId, ranks class and type token in effect at
            // the first call stay fixed for every later reload.
            loader = new RanksApi(getCacheKey(), phaseId, getRanksClass(), getTypeToken()) {
                @Override
                protected final void onSuccess(Object result) {
                    BaseRanks ranks = (BaseRanks) result;
                    super.onSuccess(ranks);
                    // The pull indicator is closed on both success and failure. The loading dialog
                    // is shown in onStart and dismissed in onFinish.
                    ptrFrame.finishRefresh();
                    showRanks(ranks);
                }

                @Override
                protected final void onStart() {
                    super.onStart();
                    lifecycle.showDialog(LoadingDialog.class, null);
                }

                @Override
                protected final void onFinish() {
                    super.onFinish();
                    lifecycle.dismissDialog(LoadingDialog.class);
                }

                @Override
                protected final void onFailed(ApiException exception) {
                    super.onFailed(exception);
                    ptrFrame.finishRefresh();
                }
            };
        }
        // Set on every call, so a later loadRanks(false) turns cache use back on after a forced
        // reload.
        loader.setIgnoreCache(ignoreCache);
        loader.call((FbActivity) getActivity());
    }

    protected void showRanks(BaseRanks ranks) {
        this.ranks = ranks;
        if (this.ranks != null) {
            // The header is added before the adapter is first set, the order older ListView
            // versions require for header views.
            ensureHeader();

            if (adapter == null) {
                adapter = new RankListAdapter(this);
                rankList.setAdapter(adapter);
            }

            // Header state by status: 1 shows state 1; no items or status -1 shows state -1 with
            // the rank info text; anything else shows state 0. Only state 0 draws a 1-pixel
            // divider, as with status 0 and three items.
            if (this.ranks.getStatus() == 1) {
                headerView.showState(1);
                rankList.setDividerHeight(0);
            } else if (getItems().length == 0 || this.ranks.getStatus() == -1) {
                headerView.showState(-1,this.ranks.getRankInfo());
                rankList.setDividerHeight(0);
            } else {
                headerView.showState(0);
                rankList.setDividerHeight(1);
            }

            // The old footer is dropped first, so each call rebuilds the footer from the current
            // ranks.
            if (rankList.getFooterViewsCount() > 0 && footerView != null) {
                rankList.removeFooterView(footerView);
                footerView = null;
            }

            notifyAdapterChanged();

            // A footer is added only when the cache time is not negative, there is at least one
            // item and no footer remains. For example, cache time -1 or an empty list leaves the
            // list without a footer.
            if (this.ranks.getCacheTime() >= 0 && getItems().length > 0 && rankList.getFooterViewsCount() == 0) {
                footerView = (ViewGroup) getLayoutInflater(null).inflate(R.layout.view_rank_footer, null, false);
                registerNowView = (TextView) footerView.findViewById(R.id.register_now);
                rankInfoText = (TextView) footerView.findViewById(R.id.rank_info_text);

                // Trial users get a register link that logs a click and opens login with
                // "toplist". Other users get the info text instead.
                if (UserLogic.getInstance().isTrialUser()) {
                    registerNowView.setVisibility(View.VISIBLE);
                    registerNowView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            FrogLogger.getInstance().logPhaseClick(getPageName(), "register");
                            ActivityNavigator.openLogin(getActivity(), "toplist");
                        }
                    });
                    rankInfoText.setVisibility(View.GONE);
                } else {
                    registerNowView.setVisibility(View.GONE);
                    rankInfoText.setVisibility(View.VISIBLE);
                    
                    long userCreateTime = UserLogic.getInstance().getUser().getCreatedTime();
                    // If the account's creation time lies in the future, a notice that the ranks
                    // for that date are not generated yet replaces the rank info.
                    if (DateUtils.isFuture(userCreateTime)) {
                        rankInfoText.setText(DateUtils.formatDate(userCreateTime) + "的榜单尚未生成，敬请期待");
                    }else {
                        rankInfoText.setText(this.ranks.getRankInfo());
                    }
                }

                rankUpdateInfo = (TextView) footerView.findViewById(R.id.rank_update_info);

                rankList.addFooterView(footerView);
            }
            // The theme is applied last so it sees the final divider height and footer.
            applyTheme();
        }
    }

    protected void ensureHeader() {
        if (headerView == null) {
            // The header is created and attached once; later calls only hand it the new ranks and
            // rank name.
            headerView = createHeaderView();
            headerView.setDelegate(getDelegate());
            rankList.addHeaderView(headerView);
        }
        if (headerView != null) {
            headerView.setRanks(ranks, getRankName());
        }
    }

    protected final void onRefresh() {
        FrogLogger.getInstance().logPhaseClick("Discover/TopList", "hitrefresh");
        loadRanks(true);
    }

    protected RankHeaderDelegate getDelegate() {
        if (delegate == null) {
            // Created once and shared, so the header's refresh action always routes back to this
            // fragment's onRefresh, which logs a click and forces a reload.
            delegate = new RankHeaderDelegate() {
                @Override
                public final void onRefresh() {
                    RankFragment.this.onRefresh();
                }
            };
        }
        return delegate;
    }

    protected final void notifyAdapterChanged() {
        // Locks on the runtime class object, so every instance of the same subclass shares this
        // lock.
        synchronized (getClass()) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();

        ThemePlugin.getInstance().applyBackgroundVariant(ptrFrame, R.color.bg_rank);

        // The divider is tinted only when showRanks left a nonzero height, that is, in header
        // state 0.
        if (rankList.getDividerHeight() > 0) {
            ThemePlugin.getInstance().applyDivider(rankList, R.color.divider_rank_item);
        }

        if (footerView != null) {
            ThemePlugin.getInstance().applyBackgroundVariant(footerView, R.color.bg_rank_footer);
            ThemePlugin.getInstance().applyTextColor(registerNowView, R.color.text_102);
            ThemePlugin.getInstance().applyBackground(registerNowView, R.drawable.shape_bg_text_side);
            ThemePlugin.getInstance().applyTextColor(rankInfoText, R.color.text_rank_secondary);
            ThemePlugin.getInstance().applyTextColor(rankUpdateInfo, R.color.text_rank_secondary);
        }
    }

    protected abstract String getCacheKey();

    protected abstract Object[] getItems();

    protected abstract String getRankName();

    protected abstract RankHeaderView createHeaderView();

    protected abstract Class<? extends BaseRanks> getRanksClass();

    protected abstract TypeToken getTypeToken();

    protected abstract View createItemView(int paramInt, View paramView, ViewGroup paramViewGroup);
}
