/*
 * One row of the course keypoint tree. initAttributes inflates the layout, injects the child
 * views, gives the row the id the tree adapter looks up, and wires the practice and browse buttons
 * to the delegate. bind then picks one of three layouts. An additional keypoint shows only the
 * practice button, a smart keypoint with request type 1 shows a browse button and a question
 * count, and any other shows capacity progress and the practice button. The delegate must be set
 * before bind, which reads the phase id and answer-count visibility from it.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.s.data.keypoint.Keypoint;
import com.vallenix.android.s.ui.practice.CourseKeypointTreeCapacityProgress;
import com.vallenix.android.s.ui.practice.KeypointTreeLevelIndicator;
import com.vallenix.android.s.ui.practice.QuestionCountProgressView;
import com.gaokao.shensoiagpwioqetwt.R;

public final class KeypointTreeItemView extends FbLinearLayout {
    @InjectView(id = R.id.tree_level_indicator)
    private KeypointTreeLevelIndicator levelIndicator;
    @InjectView(id = R.id.text_title)
    private TextView titleView;
    @InjectView(id = R.id.btn_practice)
    CheckedTextView practiceButton;
    @InjectView(id = R.id.btn_browse)
    CheckedTextView browseButton;
    @InjectView(id = R.id.text_giant_question_count)
    private TextView giantCountView;
    @InjectView(id = R.id.text_giants_only)
    private TextView giantsOnlyView;
    @InjectView(id = R.id.text_choice_only)
    private TextView choiceOnlyView;
    @InjectView(id = R.id.container_capacity)
    private View capacityContainer;
    @InjectView(id = R.id.capacity_progress)
    private CourseKeypointTreeCapacityProgress capacityProgress;
    @InjectView(id = R.id.container_answer_count)
    private View answerCountContainer;
    @InjectView(id = R.id.progress_answer_count)
    private QuestionCountProgressView answerCountProgress;
    @InjectView(id = R.id.text_answer_count)
    private TextView answerCountView;
    @InjectView(id = R.id.divider)
    private View dividerView;
    /**
     * The last bound keypoint. The click listeners read it at click time, so they report the row's
     * current keypoint.
     */
    Keypoint keypoint;
    KeypointTreeDelegate delegate;

    public KeypointTreeItemView(Context context) {
        super(context);
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);
        setOrientation(LinearLayout.VERTICAL);
        inflater.inflate(R.layout.practice_adapter_course_keypoint_tree, this);
        ViewInjector.injectViews(this, this);
        // Matches the id CourseKeypointTreeAdapter returns from getItemResId.
        setId(R.id.practice_adapter_course_keypoint_tree);
        practiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
			public final void onClick(View v) {
                // Passes the button's checked state at click time; bind sets that state to true
                // when the keypoint has no questions.
                delegate.onPracticeChecked(keypoint, practiceButton.isChecked());
			}
		});
        browseButton.setOnClickListener(new View.OnClickListener() {
            @Override
			public final void onClick(View v) {
                delegate.onBrowseChecked(keypoint, browseButton.isChecked());
			}
		});
    }

    public final void bind(Keypoint keypoint, Keypoint nextKeypoint, int level, boolean expanded, boolean selected, boolean lastOfGroup) {
        // Describes the next row, not this one; when true it hides the divider and suppresses the
        // level indicator's last-of-group mark.
        boolean additionalKeypoint;
        if (nextKeypoint != null && nextKeypoint.isAdditional()) {
            additionalKeypoint = true;
        } else {
            additionalKeypoint = false;
        }
        this.keypoint = keypoint;
        if (keypoint != null) {
            TextViewUtils.setTextWithOptionalTag(getContext(), this.titleView, keypoint.getName(), keypoint.isOptional());
        }
        // Both tip texts depend on the delegate's phase id.
        this.giantsOnlyView.setText(TextViewUtils.getLevelString(delegate.getPhaseId(), getContext(), R.string.tip_keypoint_giants_only));
        this.choiceOnlyView.setText(TextViewUtils.getLevelString(delegate.getPhaseId(), getContext(), R.string.tip_keypoint_choice_questions_only));
        // Reset first because the smart branch never sets this button's checked state.
        this.practiceButton.setChecked(false);
        if (keypoint.isAdditional()) {
            this.capacityProgress.setVisibility(View.GONE);
            this.levelIndicator.setVisibility(View.INVISIBLE);
            this.capacityContainer.setVisibility(View.GONE);
            this.browseButton.setVisibility(View.GONE);
            this.practiceButton.setVisibility(View.VISIBLE);
            // Checked when the keypoint has no questions, meaning a count of 0 or less.
            this.practiceButton.setChecked(keypoint.getCount() > 0 ? false : true);
            this.giantsOnlyView.setVisibility(View.GONE);
            this.giantCountView.setVisibility(View.GONE);
            this.choiceOnlyView.setVisibility(View.GONE);
        } else {
            this.levelIndicator.setVisibility(View.VISIBLE);
            // For smart keypoints with request type 1, the practice button is hidden but keeps its
            // space, and browsing takes its place.
            if (keypoint.isSmart() && keypoint.getRequestType() == 1) {
                this.capacityContainer.setVisibility(View.GONE);
                this.capacityProgress.setVisibility(View.GONE);
                this.practiceButton.setVisibility(View.INVISIBLE);
                this.giantsOnlyView.setVisibility(View.GONE);
                this.choiceOnlyView.setVisibility(keypoint.isChoiceOnly() ? View.VISIBLE : View.GONE);
                // A choice-only keypoint shows its tip and hides the browse button.
                this.browseButton.setVisibility(keypoint.isChoiceOnly() ? View.INVISIBLE : View.VISIBLE);
                this.browseButton.setChecked(keypoint.getCount() > 0 ? false : true);
                this.giantCountView.setVisibility(View.VISIBLE);
                this.giantCountView.setText(getContext().getString(R.string.question_count, new Object[] { Integer.valueOf(keypoint.getCount()) }));
            } else {
                this.browseButton.setVisibility(View.GONE);
                // A giant-only keypoint hides capacity and practice and shows its own tip instead.
                this.capacityProgress.setVisibility(keypoint.isGiantOnly() ? View.GONE : View.VISIBLE);
                this.capacityContainer.setVisibility(keypoint.isGiantOnly() ? View.GONE : View.VISIBLE);
                this.answerCountContainer.setVisibility(delegate.isAnswerCountVisible() ? View.VISIBLE : View.GONE);
                this.giantsOnlyView.setVisibility(keypoint.isGiantOnly() ? View.VISIBLE : View.GONE);
                this.choiceOnlyView.setVisibility(View.GONE);
                // XOR with true negates, so the button is visible only when the keypoint is not
                // giant-only.
                this.practiceButton.setVisibility(keypoint.isGiantOnly() ^ true ? View.VISIBLE : View.INVISIBLE);
                this.practiceButton.setChecked(keypoint.getCount() > 0 ? false : true);
                this.giantCountView.setVisibility(View.GONE);
            }
        }
        if (keypoint != null) {
            int count = keypoint.getCount();
            // A negative count clears the text and leaves the progress bar untouched.
            if (count < 0) {
                this.answerCountView.setText("");
            } else {
                this.answerCountProgress.setProgress(count, keypoint.getAnswerCount());
                String answerCountViewText;
                // Request type 1 shows only the total, such as "10". Other types show answered
                // over total with the progress bar, so 3 answered of 10 gives "3/10".
                if (keypoint.getRequestType() == 1) {
                    this.answerCountProgress.setVisibility(View.GONE);
                    answerCountViewText = String.format("%d", new Object[] { Integer.valueOf(count) });
                } else {
                    this.answerCountProgress.setVisibility(View.VISIBLE);
                    answerCountViewText = String.format("%d/%d", new Object[] { Integer.valueOf(keypoint.getAnswerCount()), Integer.valueOf(count) });
                }
                this.answerCountView.setText(answerCountViewText);
            }
        }
        // Capacity is set on every bind, even in layouts where its view is hidden.
        this.capacityProgress.setProgress(keypoint.getCapacity());
        // Rows below level 0 get the connector flag. The last-of-group mark is drawn only when the
        // next row is not an additional keypoint.
        this.levelIndicator.setLevel(level, expanded, selected, level > 0, lastOfGroup && additionalKeypoint == false);
        // The divider is hidden at the end of a group, before an additional keypoint and after the
        // last row.
        this.dividerView.setVisibility((lastOfGroup || additionalKeypoint != false || nextKeypoint == null) ? View.GONE : View.VISIBLE);
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyBackground(this.dividerView, R.color.divider);
        getThemePlugin().applyTextColor(this.titleView, R.color.text_009);
        getThemePlugin().applyTextColor(this.giantCountView, R.color.text_010);
        getThemePlugin().applyTextColor(this.giantsOnlyView, R.color.text_010);
        getThemePlugin().applyTextColor(this.choiceOnlyView, R.color.text_010);
        getThemePlugin().applyTextColor(this.answerCountView, R.color.text_010);
        getThemePlugin().applyBackground(this.practiceButton, R.drawable.selector_btn_practice);
        getThemePlugin().applyTextColor(this.browseButton, R.color.selector_text_action);
    }

    /**
     * Must be called before bind; the tree adapter's createView does this right after
     * construction.
     */
    public final void setDelegate(KeypointTreeDelegate delegate) {
		this.delegate = delegate;
	}
}
