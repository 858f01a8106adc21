/*
 * Assembles one UBB string and hands it to an ExpandableUbbView: the score and, when present, the
 * comment from compositionEvaluation, each wrapped in the open and close markers of tag 11, then
 * the composition text from QuestionCache. Callers assign both public fields before
 * setPanelDataAndVisibility; a null field there fails with a NullPointerException.
 */
package unnamed;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.vallenix.android.gaozhong.data.question.CompositionAnswer;
import com.vallenix.android.s.data.question.CompositionEvaluation;
import com.vallenix.android.s.data.question.Text;

/**
 * Solution section of a composition question: the teacher's evaluation of the user's composition
 * above the composition itself, in a section that can be expanded and folded.
 */
public final class CompositionSectionView extends FrameLayout {

    public CompositionAnswer compositionAnswer;
    public CompositionEvaluation compositionEvaluation;
    private final ExpandableUbbView section;

    public CompositionSectionView(Context context) {
        super(context);
        section = new ExpandableUbbView(context);
        addView(section);
    }

    public void setScrollView(ScrollView scrollView) {
        section.setScrollView(scrollView);
    }

    /**
     * Fills the section from compositionAnswer and compositionEvaluation, both set before.
     */
    public void setPanelDataAndVisibility(boolean expanded) {
        StringBuilder ubb = new StringBuilder();
        ubb.append(UbbTags.toOpenMarker(11)).append("\u5f97\u5206\uff1a").append(compositionEvaluation.getScore())
                .append(UbbTags.toCloseMarker(11));
        // A blank comment is left out, so only the score line shows.
        if (StringUtils.isNotBlank(compositionEvaluation.getComment())) {
            ubb.append(UbbTags.toOpenMarker(11)).append(compositionEvaluation.getComment())
                    .append(UbbTags.toCloseMarker(11));
        }
        // compositionAnswer must carry text meta here; unlike CompositionPanel, nothing checks it
        // for null.
        Text text = QuestionCache.getText(compositionAnswer.getTextMeta().getTextId());
        // A text absent from the cache, or blank, leaves the section with the evaluation only;
        // newlines in the text are replaced so they survive UBB rendering.
        if (text != null && StringUtils.isNotBlank(text.getContent())) {
            ubb.append(InputTagUtil.replaceNewlines(text.getContent()));
        }
        section.setLabelText("\u4f5c\u6587\u6279\u6539");
        section.setContent(ubb.toString());
        // The section is made visible each time it is filled; it is expanded only on request, and
        // false leaves its expand state as it is.
        setVisibility(VISIBLE);
        if (expanded) {
            section.expand();
        }
    }
}
