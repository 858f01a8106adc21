/*
 * Builds the jam report page: the user's avatar and name, rank, score against the maximum, beat
 * rate, a score distribution chart and a chapter answer card. showReport fills these from the
 * report's jam section when present, then wires the answer card to dataProvider through
 * cardDelegate. Collection-update broadcasts refresh the answer card at once when the fragment is
 * resumed, or set pendingRefresh so onResume does it. applyTheme restyles each labelled view,
 * grouped as score, distribution and answer card.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.common.ui.AsyncRoundImageView;
import com.vallenix.android.gaozhong.data.exercise.ExerciseReport;
import com.vallenix.android.gaozhong.ui.question.ChapterAnswerCard;
import com.vallenix.android.s.data.addon.ShareInfo;
import com.vallenix.android.s.data.tutor.Lecture;
import com.vallenix.android.s.ui.report.JamReportDistView;
import com.vallenix.android.s.ui.report.ReportImageAxis;
import com.gaokao.shensoiagpwioqetwt.R;

/**
 * 测验（jam）报告。
 */
public final class JamReportFragment extends ExerciseReportFragment {

    @BindView(R.id.container)
    private ViewGroup container;
    @BindView(R.id.scroll_view)
    private ScrollView scrollView;
    @BindView(R.id.avatar)
    private AsyncRoundImageView avatarView;
    @BindView(R.id.name)
    private TextView nameView;
    @BindView(R.id.cup)
    private ImageView cupView;
    @BindView(R.id.rank)
    private TextView rankView;
    @BindView(R.id.score_div)
    private View scoreDivider;
    @BindView(R.id.score)
    private TextView scoreView;
    @BindView(R.id.label_max_score)
    private TextView labelMaxScore;
    @BindView(R.id.max_score)
    private TextView maxScoreView;
    @BindView(R.id.middle_div)
    private View middleDivider;
    @BindView(R.id.label_percent)
    private TextView labelPercent;
    @BindView(R.id.percent)
    private TextView percentView;
    @BindView(R.id.dist_axis)
    private ReportImageAxis distAxis;
    @BindView(R.id.dist_view)
    private JamReportDistView distView;
    @BindView(R.id.label_member_count)
    private TextView labelMemberCount;
    @BindView(R.id.label_answer_card)
    private TextView labelAnswerCard;
    @BindView(R.id.chapter_answer_card)
    private ChapterAnswerCard chapterAnswerCard;

    /**
     * Set when an update_collect broadcast arrives while the fragment is not resumed. onResume
     * clears it and refreshes the cards.
     */
    private boolean pendingRefresh;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exercise_report_jam;
    }

    @Override
    protected void showReport(ExerciseReport report) {
        super.showReport(report);

        // A non-blank avatar id is loaded with the default icon as preview. A blank id resets the
        // view's load state and shows the default icon directly.
        if (StringUtils.isNotBlank(UserLogic.getInstance().getUserInfo().getAvatarId())) {
            avatarView.loadWithPreview(ApiUrls.getApeSizedImageUrl(UserLogic.getInstance().getUserInfo().getAvatarId()), R.drawable.icon_default_avatar);
        } else {
            avatarView.resetLoadState();
            avatarView.setImageResource(R.drawable.icon_default_avatar);
        }
        nameView.setText(UserLogic.getInstance().getUserInfo().getNickname());
        // Without a jam section, only the user info and the answer card are filled.
        if (report.getJamReport() != null) {
            // Ranks up to 100 show the cup and "No.N", so rank 37 gives "No.37". Rank 101 or worse
            // hides the cup and shows the number after the 排名 prefix.
            if (report.getJamReport().getRank() <= 100) {
                cupView.setVisibility(View.VISIBLE);
                rankView.setText("No." + report.getJamReport().getRank());
            } else {
                cupView.setVisibility(View.GONE);
                rankView.setText("排名" + report.getJamReport().getRank());
            }
            // Both scores are formatted to one decimal by QuizRangeConverter.
            scoreView.setText(QuizRangeConverter.formatOneDecimal(report.getJamReport().getScore()));
            maxScoreView.setText(QuizRangeConverter.formatOneDecimal(report.getJamReport().getMaxScore()));
            // The cast truncates the beat rate instead of rounding it, so 87.9 shows as "87%".
            percentView.setText(String.valueOf((int) report.getJamReport().getBeatRate()) + "%");

            // The chart gets the full mark, the user's score, the average and sigma as floats. The
            // axis below is scaled to the same full mark so the two line up.
            DistData distData = new DistData(report.getFullMark(), (float) report.getJamReport().getScore(),
                    (float) report.getJamReport().getAvgScore(), (float) report.getJamReport().getSigma());

            distView.setData(distData, true);
            distAxis.setMaxValue(report.getFullMark(), true);
        }

        // Runs whether or not the jam section exists, so the answer card is always wired.
        refreshCards();
    }

    @Override
    protected void onPlaybackStop() {
        dataProvider.stopPlayback();
    }

    @Override
    protected void onPlaybackStart() {
        onShareClicked();
    }

    @Override
    protected ShareInfoApi createReportApi() {
        return new ShareInfoApi(ApiUrls.getExerciseReportShareUrl(report.getExerciseId()),
                new CourseIdParams(getWidth()));
    }

    @Override
    protected String getPageName() {
        return "Jam/Report";
    }

    @Override
    protected String buildShareUrl(ShareInfo info) {
        // The share link is the image URL from the share info. Other report fragments here instead
        // build a course share URL from the shared id.
        return info.getImageUrl();
    }

    @Override
    protected void addLecture(Lecture lecture) {
    }

    @Override
    protected View getScrollTarget() {
        return scrollView;
    }

    @Override
    public BroadcastRouter createThemeReceiver() {
        return super.createThemeReceiver()
                .addRoute("update_collect", this);
    }

    @Override
    public void onReceive(Intent intent) {
        // Only collection updates are handled here; every other action goes to the superclass
        // receiver.
        if (intent.getAction().equals("update_collect")) {
            if (isResumed()) {
                refreshCards();
            } else {
                pendingRefresh = true;
            }
        } else {
            super.onReceive(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingRefresh) {
            pendingRefresh = false;
            refreshCards();
        }
    }

    /**
     * Answer card data source backed by dataProvider. Titles and question counts come from
     * getPageInfo().chapters by chapter index, while item selection and answer items pass the
     * index straight to dataProvider's page methods.
     */
    private AnswerCardSource cardDelegate = new AnswerCardSource() {
        @Override
        public void onItemSelected(int index) {
            dataProvider.selectPage(index);
        }

        @Override
        public boolean isAvailable() {
            // The card is available only for sheet types that SheetTypes supports.
            return SheetTypes.isSupportedSheetType(dataProvider.getExercise().getSheet().getType());
        }

        @Override
        public int getSectionCount(int index) {
            // The index must be within the chapters array, whose length refreshCards gives the
            // card as its chapter count.
            return dataProvider.getPageInfo().chapters[index].getQuestionCount();
        }

        @Override
        public String getTitle(int index) {
            return dataProvider.getPageInfo().chapters[index].getName();
        }

        @Override
        public AnswerItem getAnswerItem(int index) {
            return dataProvider.getPage(index);
        }
    };

    private void refreshCards() {
        // A refresh reuses the same delegate and resets the chapter count from dataProvider's
        // current page info; for example, 3 chapters gives a count of 3.
        chapterAnswerCard.setDelegate(cardDelegate);
        chapterAnswerCard.setChapterCount(dataProvider.getPageInfo().chapters.length);
    }

    @Override
    public void applyTheme() {
        super.applyTheme();

        ThemePlugin.getInstance().applyBackgroundVariant(container, R.color.bg_window);
        ThemePlugin.getInstance().applyAlpha(avatarView);
        ThemePlugin.getInstance().applyImageResource(cupView, R.drawable.icon_jam_cup);
        ThemePlugin.getInstance().applyTextColor(rankView, R.color.text_028);
        // 分数和排名
        ThemePlugin.getInstance().applyBackgroundVariant(scoreDivider, R.color.div_003);
        ThemePlugin.getInstance().applyTextColor(scoreView, R.color.text_030);
        ThemePlugin.getInstance().applyTextColor(labelMaxScore, R.color.text_029);
        // 分布信息
        ThemePlugin.getInstance().applyBackgroundVariant(middleDivider, R.color.div_003);
        ThemePlugin.getInstance().applyTextColor(labelPercent, R.color.text_029);
        ThemePlugin.getInstance().applyTextColor(labelMemberCount, R.color.text_027);
        // 答题卡
        ThemePlugin.getInstance().applyBackgroundVariant((View) labelAnswerCard, R.color.bg_003);
    }
}
