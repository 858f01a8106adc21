/*
 * One chapter block of an answer card: a title bar above an AnswerCard, both found by injection
 * after the layout is inflated. The title bar's height, text color and background come from the
 * constructor. delegate supplies the section data that ChapterAnswerAdapter reads, so it has to be
 * set before those adapters are asked for counts or items.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.gaozhong.ui.question.AnswerCard;
import com.gaokao.shensoiagpwioqetwt.R;

/**
 * 答题卡中的一个章节的视图
 */
public final class ChapterPanelView extends FbLinearLayout {
    @ViewId(id = R.id.text_chapter_title)
    public TextView chapterTitle;
    @ViewId(id = R.id.answer_card)
    public AnswerCard answerCard;

    public AnswerCardDelegate delegate;

    private int textColorRes;
    private int backgroundRes;

    /**
     * @param titleTopPadding  章节标题的高度
     * @param textColorRes     标题文字的颜色
     * @param chapterTitleRes  章节标题背景资源
     */
    public ChapterPanelView(Context context, int titleTopPadding, int textColorRes, int chapterTitleRes) {
        super(context);
        this.textColorRes = textColorRes;
        backgroundRes = chapterTitleRes;
        // chapterTitle has to be injected by the time super(context) returns, since its layout
        // params are changed right after.
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) chapterTitle.getLayoutParams();
        layoutParams.height = titleTopPadding;
        applyTheme();
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);
        inflater.inflate(R.layout.view_chapter_panel, this);
        ViewInjector.injectViews(this, this);
        setOrientation(LinearLayout.VERTICAL);
    }

    public final void setDelegate(AnswerCardDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        // A resource id of 0 means none was given, so that part of the theme is skipped.
        if (backgroundRes != 0) {
            getThemePlugin().applyBackgroundVariant(chapterTitle, backgroundRes);
        }
        if (textColorRes != 0) {
            getThemePlugin().applyTextColor(chapterTitle, textColorRes);
        }
    }
}
