/*
 * Shows a popup menu for one question with items to collect it, share it, report a correction,
 * change font size and switch between day and night themes. Its arguments come from
 * createCollectArguments or createCorrectionArguments, which choose between the collect and
 * correction items; onDialogCreated reads them, wires each item and sizes the top line from the
 * tapped position. Most item actions post messages through contextDelegate instead of acting
 * directly, and the collect check state is refreshed from QuestionCollectManager when an
 * "update_collect" broadcast arrives. Sharing takes two steps: getShareAgent loads share info, and
 * only then is a share dialog shown with shareListener attached.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.gaozhong.ui.DialogTopLine;
import com.vallenix.android.gaozhong.ui.bar.FontBar;
import com.vallenix.android.s.data.addon.ShareInfo;
import com.vallenix.android.s.share.ShareAgent;
import com.gaokao.app.R;

public class QuestionMoreDialog extends BaseDialogFragment2
{
    /**
     * view binded.
     */
    @BindView(id = R.id.wrapper_content)
    private ViewGroup contentWrapper;
    @BindView(id = R.id.dialog_top_line)
    private DialogTopLine dialogTopLine;
    @BindView(id = R.id.container_collect)
    private ViewGroup collectContainer;
    @BindView(id = R.id.wrapper_collect)
    private ViewGroup collectWrapper;
    /**
     * Package-private, unlike the other bound views; its checked state is read by the collect
     * click handler to pick both the log label and the new state.
     */
    @BindView(id = R.id.btn_collect)
    CheckedTextView collectButton;
    @BindView(id = R.id.text_collect)
    private TextView collectText;
    @BindView(id = R.id.divider_collect)
    private View collectDivider;
    @BindView(id = R.id.wrapper_share)
    private ViewGroup shareWrapper;
    @BindView(id = R.id.btn_share)
    private TextView shareButton;
    @BindView(id = R.id.text_share)
    private TextView shareText;
    @BindView(id = R.id.divider_share)
    private View shareDivider;
    @BindView(id = R.id.container_correction)
    private ViewGroup correctionContainer;
    @BindView(id = R.id.wrapper_correction)
    private ViewGroup correctionWrapper;
    @BindView(id = R.id.btn_correction)
    private TextView correctionButton;
    @BindView(id = R.id.text_correction)
    private TextView correctionText;
    @BindView(id = R.id.divider_correction)
    private View correctionDivider;
    @BindView(id = R.id.font_bar)
    private FontBar fontBar;
    @BindView(id = R.id.divider_fontbar)
    private View fontBarDivider;
    @BindView(id = R.id.checked_text_theme)
    private CheckedTextView themeCheckedText;

    /**
     * context data.
     */
    int courseId;
    /**
     * The ids default to -1 when the argument is absent; refreshCollectState treats a questionId
     * of -1 as not collected.
     */
    int questionId;
    int treeId;
    /**
     * Base page label from the arguments with "/More" appended; passed to every click log and
     * returned by shareListener.getShareContent.
     */
    String frogPage;
    private ShareAgent shareAgent;

    /**
     * Attached to the share dialog only after onShareInfoLoaded receives non-null info. Each
     * override calls super first, then sends the loaded info to the chosen target.
     */
    ShareHandler shareListener = new ShareHandler()
    {
        @Override
        public void shareToQq()
        {
            super.shareToQq();
            ShareInfo shareInfo = getShareAgent().getShareInfo();
            // Uses the session manager's current activity, because this menu is dismissed as soon
            // as the share dialog is shown.
            ShareAgent.shareLinkToQq(AppSessionManager.getSessionManager().getCurrentActivity(),
                    shareInfo.getTitle(), shareInfo.getDescription(), shareInfo.getJumpUrl(),
                    shareInfo.getThumbUrl());
        }

        @Override
        public void shareToQzone()
        {
            super.shareToQzone();
            ShareInfo shareInfo = getShareAgent().getShareInfo();
            ShareAgent.shareToQzone2(AppSessionManager.getSessionManager().getCurrentActivity(), shareInfo);
        }

        @Override
        public void shareToWechat()
        {
            super.shareToWechat();
            ShareInfo shareInfo = getShareAgent().getShareInfo();
            WeChatShare.shareWebpageToSession(shareInfo.getJumpUrl(), null, shareInfo.getTitle(),
                    shareInfo.getDescription());
        }

        @Override
        public void shareToWechatTimeline()
        {
            super.shareToWechatTimeline();
            ShareInfo shareInfo = getShareAgent().getShareInfo();
            WeChatShare.shareWebpageToTimeline(shareInfo.getJumpUrl(), null,
                    shareInfo.getTitle(), shareInfo.getDescription());
        }

        @Override
        public void shareToPackage(String packageName, String className)
        {
            super.shareToPackage(packageName, className);
            ShareInfo shareInfo = getShareAgent().getShareInfo();
            // Package targets get the info's text field, while shareToApp below sends the title
            // and jump URL joined with no separator.
            ShareAgent.sendTextIntent(AppSessionManager.getSessionManager().getCurrentActivity(),
                    shareInfo.getText(), packageName, className);
        }

        @Override
        public void shareToApp(String packageName, String className)
        {
            super.shareToApp(packageName, className);
            ShareInfo shareInfo = getShareAgent().getShareInfo();
            ShareAgent.sendTextIntent(AppSessionManager.getSessionManager().getCurrentActivity(),
                    shareInfo.getTitle() + shareInfo.getJumpUrl(), packageName, className);
        }

        @Override
        public String getShareContent()
        {
            return frogPage;
        }
    };


    @Override
    public Dialog createDialog(Bundle bundle)
    {
        // A translucent, title-less theme, so only the inflated menu shows over the question.
        Dialog dialog =
                new Dialog((FbActivity) getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(LayoutInflater.from((FbActivity) getActivity()).inflate(
                R.layout.question_dialog_question_more, null));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // Tapping the root area dismisses the menu and also passes false to
        // InputTagUtil.applyCacheState, which cancel-on-touch-outside alone would not do.
        dialog.findViewById(R.id.container_root).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
                InputTagUtil.applyCacheState(false);
            }
        });

        return dialog;
    }

    @Override
    protected void onDialogCreated(Dialog dialog)
    {
        super.onDialogCreated(dialog);

        courseId = getArguments().getInt("course_id", -1);
        questionId = getArguments().getInt("question_id", -1);
        treeId = getArguments().getInt("tree_id", -1);
        // If base_frog_page is absent, getString yields null and Java string concatenation makes
        // the label "null/More".
        frogPage = getArguments().getString("base_frog_page") + "/More";
        // action_enable gates only the collect and share items; the correction item is never
        // disabled by it.
        boolean enable = getArguments().getBoolean("action_enable", false);
        boolean hasCollect = getArguments().getBoolean("has_collect", false);
        boolean hasCorrection = getArguments().getBoolean("has_correction", false);

        // init menu item collect
        if (hasCollect)
        {
            // Sets the initial check state and label before the click listener can read them.
            refreshCollectState();
            collectWrapper.setEnabled(enable);
            collectWrapper.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The log label names the action about to happen: a checked button logs
                    // "nocollect". The button is not toggled here; the posted message carries the
                    // inverted state, and the view changes only when "update_collect" triggers
                    // refreshCollectState.
                    FrogLogger.getInstance().logCourseClick(courseId, frogPage,
                            collectButton.isChecked() ? "nocollect" : "collect");
                    contextDelegate.post(new CollectStateMessage(!collectButton.isChecked()));
                }
            });
        }
        else
        {
            collectContainer.setVisibility(View.GONE);
        }
        // init menu item share
        shareWrapper.setEnabled(enable);
        shareWrapper.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                FrogLogger.getInstance().logCourseClick(courseId, frogPage, "Share/all");
                // Resets the rich-text selector caches and recycles the shared view before loading
                // share info; the share dialog itself opens only from onShareInfoLoaded, once the
                // info arrives.
                UbbSelectorCache.invalidateAll();
                CorrectionSelectorCache.resetAll();
                UbbViewHolder.getInstance().recycleView();
                getShareAgent().prepareShare((FbActivity) getActivity());
            }
        });
        // init menu item correction
        if (SwitchConfig.isQuestionFeedbackOn() && hasCorrection)
        {
            // Shown only when both the SwitchConfig feedback switch and has_correction are on;
            // createCollectArguments always sets has_correction false, so a collect menu never
            // shows correction.
            correctionWrapper.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // This menu is dismissed before CorrectionDialog is shown through
                    // contextDelegate.
                    dismiss();
                    contextDelegate.show(CorrectionDialog.class, null);
                }
            });
        }
        else
        {
            correctionContainer.setVisibility(View.GONE);
        }
        // init layout position
        int x = getArguments().getInt("position_x", 0);
        int windowWidth = AppPreferences.getInstance().getScreenWidth();
        int menuWidth = getResources().getDimensionPixelSize(R.dimen.question_more_menu_width);
        // Line width is the menu width minus the distance from position_x to the right screen
        // edge; e.g. a 300 px menu, a 1080 px screen and x = 1000 give 300 - 80 = 220. With the
        // default x of 0 and a menu narrower than the screen the width is negative.
        dialogTopLine.setLineWidth(menuWidth - (windowWidth - x));
        LinearLayout.LayoutParams layouLp =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        // The top margin comes from the line's own offset, so the line sits that far below the
        // dialog top.
        layouLp.setMargins(0, dialogTopLine.getLineOffset(), 0, 0);
        dialogTopLine.setLayoutParams(layouLp);
        // init font bar
        fontBar.setDelegate(new IndexCallback()
        {
            @Override
            public void onSelected(int index)
            {
                // Selecting the size already in use does nothing: no log, cache reset or event.
                if (SettingsManager.getInstance().getFontSize() != index)
                {
                    FrogLogger.getInstance().logCourseClick(courseId, frogPage,
                            FrogLogger.getInstance().getSizeLabel(index));

                    // 重置富文本缓存的状态
                    UbbSelectorCache.setEnabledForAll(true);
                    CorrectionSelectorCache.setAllInteractive(true);
                    UbbViewHolder.getInstance().recycleView();

                    ActionEvent e = new ActionEvent("update.text.size");
                    // The size is saved before the event is posted, so handlers of
                    // "update.text.size" read the new value.
                    SettingsManager.getInstance().setFontSize(index);
                    contextDelegate.post(e);
                }
            }
        });
        fontBar.setDefaultFontSize(SettingsManager.getInstance().getFontSize());
        // init theme switch
        themeCheckedText.setChecked(ThemePlugin.getInstance().getTheme() == ThemePlugin.THEME.DAY);
        themeCheckedText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ThemePlugin.THEME targetTheme;
                // A checked box means the day theme; a click turns DAY into NIGHT and any other
                // theme into DAY.
                if (ThemePlugin.getInstance().getTheme() == ThemePlugin.THEME.DAY)
                {
                    targetTheme = ThemePlugin.THEME.NIGHT;
                    FrogLogger.getInstance().logCourseClick(courseId, frogPage, "night");
                }
                else
                {
                    targetTheme = ThemePlugin.THEME.DAY;
                    FrogLogger.getInstance().logCourseClick(courseId, frogPage, "day");
                }
                // The theme is stored before "update.theme" is posted, so receivers apply the new
                // one.
                ThemePlugin.getInstance().setTheme(targetTheme);
                contextDelegate.post("update.theme", null);
            }
        });
    }

    @Override
    public BroadcastRouter createThemeReceiver()
    {
        // Adds the "update_collect" action to the theme receiver, so onReceive below gets collect
        // changes along with theme changes.
        return super.createThemeReceiver().addRoute("update_collect", this);
    }

    @Override
    public void onReceive(Intent intent)
    {
        String action = intent.getAction();
        // Any other action is handled by the base class.
        if (action.equals("update_collect"))
        {
            refreshCollectState();
        }
        else
        {
            super.onReceive(intent);
        }
    }

    @Override
    public void applyTheme()
    {
        super.applyTheme();

        ThemePlugin.getInstance().applyBackgroundVariant(getActivity(), contentWrapper,
                R.color.bg_bar);

        ThemePlugin.getInstance().applyBackground(collectButton,
                R.drawable.selector_bar_item_collect);
        ThemePlugin.getInstance().applyTextColor(collectText,
                R.color.selector_text_question_more_dialog);
        ThemePlugin.getInstance().applyBackgroundVariant(collectDivider,
                R.color.bg_dialog_bottom_line);

        ThemePlugin.getInstance().applyBackground(shareButton,
                R.drawable.selector_bar_item_share);
        ThemePlugin.getInstance().applyTextColor(shareText,
                R.color.selector_text_question_more_dialog);
        ThemePlugin.getInstance().applyBackgroundVariant(shareDivider,
                R.color.bg_dialog_bottom_line);

        ThemePlugin.getInstance().applyBackground(correctionButton,
                R.drawable.selector_bar_item_correction);
        ThemePlugin.getInstance().applyTextColor(correctionText,
                R.color.selector_text_question_more_dialog);
        ThemePlugin.getInstance().applyBackgroundVariant(correctionDivider,
                R.color.bg_dialog_bottom_line);
        ThemePlugin.getInstance().applyBackgroundVariant(fontBarDivider,
                R.color.bg_dialog_bottom_line);

        // Keeps the check state in line with the theme after each theme application.
        themeCheckedText.setChecked(ThemePlugin.getInstance().getTheme() == ThemePlugin.THEME.DAY);
    }

    private void refreshCollectState()
    {
        // A questionId of -1, the default when the argument is missing, counts as not collected
        // without asking the manager.
        boolean isCollected =
                questionId != -1
                && QuestionCollectManager.getInstance().isCollected(questionId);
        collectButton.setChecked(isCollected);
        // The label follows the button's new state: checked shows the un-collect text, unchecked
        // the collect text.
        collectText.setText(collectButton.isChecked() ? "取消收藏" : "收藏本题");
    }

    /**
     * Creates the agent on first use and reuses it afterwards; its request uses the course,
     * question and tree ids read in onDialogCreated.
     */
    final ShareAgent getShareAgent()
    {
        if (shareAgent == null)
        {
            shareAgent = new ShareAgent()
            {
                @Override
                protected ShareInfoApi createRequest()
                {
                    return ShareInfoApi.createWithTreeId(courseId, questionId, treeId);
                }

                @Override
                protected void onShareInfoLoaded(ShareInfo shareInfo)
                {
                    // A null result leaves this menu open and shows no share dialog.
                    if (shareInfo != null)
                    {
                        shareListener.attachTo(contextDelegate.show(ShareDialog.class, null));
                        dismiss();
                    }
                }

                @Override
                protected String buildShareUrl(ShareInfo shareInfo)
                {
                    return null;
                }
            };
        }
        return shareAgent;
    }

    /**
     * Builds arguments for a menu with the collect item and without correction; enable sets
     * whether collect and share respond. paddingC is stored as position_x, the horizontal position
     * used to size the top line.
     */
    public static Bundle createCollectArguments(int courseId, int questionId, int paddingC,
            int treeId, boolean enable, String frogPage)
    {
        Bundle args = createBaseArguments(courseId, questionId, paddingC, treeId);
        args.putBoolean("action_enable", enable);
        args.putBoolean("has_collect", true);
        args.putBoolean("has_correction", false);
        args.putString("base_frog_page", frogPage);

        return args;
    }

    /**
     * Builds arguments for a menu with correction instead of collect, with actions always enabled.
     */
    public static Bundle createCorrectionArguments(int courseId, int questionId, int paddingC,
            int treeId, String frogPage)
    {
        Bundle args = createBaseArguments(courseId, questionId, paddingC, treeId);
        args.putBoolean("action_enable", true);
        args.putBoolean("has_collect", false);
        args.putBoolean("has_correction", true);
        args.putString("base_frog_page", frogPage);

        return args;
    }

    /**
     * Keys read back by onDialogCreated; the item flags, action flag and page label are added by
     * the two public builders.
     */
    private static Bundle createBaseArguments(int courseId, int questionId, int paddingC,
            int treeId)
    {
        Bundle args = new Bundle();
        args.putInt("course_id", courseId);
        args.putInt("question_id", questionId);
        args.putInt("position_x", paddingC);
        args.putInt("tree_id", treeId);

        return args;
    }
}
