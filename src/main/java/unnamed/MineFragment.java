/*
 * Shows the user's personal page: avatar and name, marked questions, exercise history, statistics,
 * messages, card box, orders and settings. onViewCreated loads the avatar, wires a click handler
 * on each cell that opens a screen or web page and logs a phase click, and starts a periodic
 * resource sync. start refreshes the label, today's answer count and two reminder dots, but only
 * for a logged-in user. Broadcasts routed through createThemeReceiver reload the message dot, the
 * settings dot or the avatar, and a theme change reloads the avatar.
 */
package unnamed;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.gaozhong.UniApplication;
import com.vallenix.android.gaozhong.lotterycard.LotteryCardActivity;
import com.vallenix.android.s.activity.misc.ExerciseHistoryActivity;
import com.vallenix.android.s.activity.misc.MessagesActivity;
import com.vallenix.android.s.activity.misc.PersonalInfoActivity;
import com.vallenix.android.s.activity.misc.SettingsActivity;
import com.vallenix.android.s.data.misc.ExerciseStatistics;
import com.vallenix.android.s.data.misc.MessageStat;
import com.vallenix.android.s.exercisestatistics.ExerciseStatisticsActivity;
import com.vallenix.android.s.markedquestion.MarkedQuestionSubjectListActivity;
import com.vallenix.android.s.ui.SectionItemTextCell;
import com.gaokao.shensoiagpwioqetwt.R;

public class MineFragment extends BaseLaunchActivity {

    @ViewId(id = R.id.cell_personal_info)
    private SectionItemTextCell personalInfoCell;
    @ViewId(id = R.id.cell_marked_question)
    private SectionItemTextCell markedQuestionCell;
    @ViewId(id = R.id.cell_history)
    private SectionItemTextCell historyCell;
    @ViewId(id = R.id.cell_statistics)
    private SectionItemTextCell statisticsCell;
    @ViewId(id = R.id.cell_message)
    SectionItemTextCell messageCell;
    @ViewId(id = R.id.cell_cardbox)
    private SectionItemTextCell cardBoxCell;
    @ViewId(id = R.id.cell_order)
    private SectionItemTextCell orderCell;
    @ViewId(id = R.id.cell_settings)
    private SectionItemTextCell settingsCell;

    @Override
    protected final View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.portal_fragment_home_misc, container, false);
    }

    @Override
    protected final void onViewCreated() {
        super.onViewCreated();

        // The avatar is loaded into the personal cell's image view here, and again on
        // "update.avatar" broadcasts and on theme changes.
        AvatarHelper.loadAvatar((FbActivity) getActivity(), personalInfoCell.getImageView());
        personalInfoCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trial users are sent to login with the source tag "minelogin", and other users
                // open their personal info. The click is logged in both cases.
                if (UserLogic.getInstance().isTrialUser()) {
                    ActivityNavigator.openLogin(getActivity(), "minelogin");
                } else {
                    ActivityNavigator.toActivity(getActivity(), PersonalInfoActivity.class);
                }
                FrogLogger.getInstance().logPhaseClick(getPageName(), "info");
            }
        });
        // Long-press logout is attached only when AppConfig reports not online.
        if (AppConfig.getInstance().isNotOnline()) {
            personalInfoCell.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The stored login account is cleared before logout runs.
                    UserLogic.getInstance().clearLoginAccount();
                    LogoutManager.getInstance().logout(getFbActivity());
                    // Returning true consumes the long press, so the normal click does not also
                    // fire.
                    return true;
                }
            });
        }
        markedQuestionCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.toActivity(getActivity(), MarkedQuestionSubjectListActivity.class);
                FrogLogger.getInstance().logPhaseClick(getPageName(), "noteBook");
            }
        });
        historyCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.toActivity(getActivity(), ExerciseHistoryActivity.class);
                FrogLogger.getInstance().logPhaseClick(getPageName(), "history");
            }
        });
        statisticsCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.toActivity(getActivity(), ExerciseStatisticsActivity.class);
                FrogLogger.getInstance().logPhaseClick(getPageName(), "dataStatistics");
            }
        });
        messageCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.toActivity(getActivity(), MessagesActivity.class);
                FrogLogger.getInstance().logPhaseClick(getPageName(), "notification");
            }
        });
        cardBoxCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.toActivity(getActivity(), LotteryCardActivity.class);
                FrogLogger.getInstance().logPhaseClick(getPageName(), "cardBox");
            }
        });
        orderCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Orders open as a web page from ApiUrls rather than as an activity.
                ActivityNavigator.openShareWebApp(getActivity(), ApiUrls.getMyOrdersUrl());
                FrogLogger.getInstance().logPhaseClick(getPageName(), "order");
            }
        });
        settingsCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.toActivity(getActivity(), SettingsActivity.class);
                FrogLogger.getInstance().logPhaseClick(getPageName(), "setting");
            }
        });

        // A periodic resource refresh is requested once for each view creation, with the flag
        // false.
        ResourceSyncManager.getInstance().refreshPeriodic(false);
    }

    @Override
    protected final String getPageName() {
        return "Mine";
    }

    @Override
    public final void start() {
        // Every refresh step, and the base start as well, is skipped when no user is logged in.
        if (UserLogic.getInstance().isLoggedIn()) {
            // top user info
            if (UserLogic.getInstance().isTrialUser()) {
                // Trial users see a fixed login prompt, and other users see their nickname.
                personalInfoCell.setLabel("点击登录");
            } else {
                personalInfoCell.setLabel(UserLogic.getInstance().getUserInfo().getNickname());
            }

            // A value of -1 leaves the statistics content as it was. Any other count, such as 12,
            // is formatted into answer_count_statistics_info.
            int answers = ExerciseStatistics.getTodayAnswerCount();
            if (answers != -1) {
                statisticsCell.setContent(UniApplication.getInstance().getString(R.string.answer_count_statistics_info, answers));
            }
            loadMessageStat();
            updateMessageDot();
            super.start();
        }
    }

    private void loadMessageStat() {
        final FbActivity activity = (FbActivity) getActivity();
        new GetMessageStateApi() {
            @Override
            protected void onSuccess(Object rsp) {
                int unreadCount = ((MessageStat) rsp).getUnreadNum();
                // The message label gets a dot only when the unread reminder is enabled and the
                // count is above 0. For example, enabled with 3 unread shows the dot, while
                // disabled with 3 unread, or enabled with 0, passes 0 and clears it.
                MineFragment.getThemePlugin().applyRightDrawable(messageCell.getLabelView(),
                        MessageReminder.getInstance().isUnreadReminderEnabled() && unreadCount > 0
                                ? R.drawable.shape_new_dot_middle
                                : 0);
                String message = "unread message count:" + unreadCount;
                LogUtils.logTag(this);
            }
        }.call(activity);
    }

    private void updateMessageDot() {
        // The settings dot depends only on MessageReminder.needsUpgrade(), with 0 clearing the
        // drawable.
        ThemePlugin.getInstance().applyRightDrawable(settingsCell.getLabelView(),
                MessageReminder.getInstance().needsUpgrade()
                        ? R.drawable.shape_new_dot_middle
                        : 0);
    }

    @Override
    public final BroadcastRouter createThemeReceiver() {
        // Four actions are added to the base routes and handled in onReceive.
        return super.createThemeReceiver()
                .addRoute("sync.message.stat", this)
                .addRoute("sync.new.feedback", this)
                .addRoute("sync.new.version", this)
                .addRoute("update.avatar", this);
    }

    @Override
    public final void onReceive(Intent intent) {
        // The message stat is reloaded, the settings dot is refreshed for version or feedback, or
        // the avatar is reloaded. Unlike DiscoveryFragment, every action, matched or not, also
        // reaches the base onReceive.
        if (intent.getAction().equals("sync.message.stat")) {
            loadMessageStat();
        } else if (intent.getAction().equals("sync.new.version")
                || intent.getAction().equals("sync.new.feedback")) {
            updateMessageDot();
        } else if (intent.getAction().equals("update.avatar")) {
            AvatarHelper.loadAvatar((FbActivity) getActivity(), personalInfoCell.getImageView());
        }
        super.onReceive(intent);
    }

    @Override
    public final void onThemeChanged() {
        super.onThemeChanged();
        // Alpha is applied to the image view before the avatar is loaded again.
        ThemePlugin.getInstance().applyAlpha(personalInfoCell.getImageView());
        AvatarHelper.loadAvatar((FbActivity) getActivity(), personalInfoCell.getImageView());
    }
}
