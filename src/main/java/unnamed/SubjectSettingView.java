/*
 * bind fills the row with a subject's id, name and checked state. A tap anywhere on the row
 * toggles the check box and reports the subject id with the new state to the delegate, if one is
 * set.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.gaokao.shensoiagpwioqetwt.R;

/**
 * A row of the subject setting list: the subject's name and whether it is shown on the home
 * screen; tapping the row flips it and tells the delegate.
 */
public final class SubjectSettingView extends FbLinearLayout {
    public interface Delegate {
        void onSubjectChecked(int subjectId, boolean checked);
    }

    @ViewInject(id = R.id.text_name)
    private TextView nameView;
    @ViewInject(id = R.id.check_box)
    private CheckBox checkBox;
    private int subjectId;
    private Delegate delegate;

    public SubjectSettingView(Context context) {
        super(context);
    }

    @Override
    public void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
        inflater.inflate(R.layout.practice_adapter_subject_setting, this);
        ViewInjector.injectViews(this, this);
        // The listener is on the whole row and reads subjectId when tapped, so a row that is bound
        // again reports the most recently bound subject.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling first means isChecked below already gives the new state.
                checkBox.toggle();
                if (delegate != null) {
                    delegate.onSubjectChecked(subjectId, checkBox.isChecked());
                }
            }
        });
    }

    public void bind(int subjectId, String name, boolean checked) {
        this.subjectId = subjectId;
        nameView.setText(name);
        // Setting the state here does not call the delegate; only taps do.
        checkBox.setChecked(checked);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        if (nameView != null) {
            getThemePlugin().applyTextColor(nameView, R.color.text_007);
        }
    }
}
