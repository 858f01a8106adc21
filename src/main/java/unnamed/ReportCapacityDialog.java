/*
 * Shows a dialog with one course's capacity changes taken from an exercise report that travels in
 * the arguments as JSON. createArguments serializes the report, loadArguments reads it back in
 * onDialogCreated, and the panel is filled only when that read succeeds. The close button or a tap
 * on the content area dismisses the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.gaozhong.data.exercise.ExerciseReport;
import com.vallenix.android.s.ui.report.CapacityPanel;
import com.gaokao.app.R;

/**
 * 能力维度变化弹窗
 */
public class ReportCapacityDialog extends BaseDialogFragment2
{
    @BindView(id = R.id.container)
    private LinearLayout contentLayout;

    private int courseId;
    private ExerciseReport exerciseReport;
    @BindView(id = R.id.capacity_panel)
    private CapacityPanel capacityPanel;
    @BindView(id = R.id.close)
    private ImageView closeButton;

    @Override
    protected Dialog createDialog(Bundle savedInstanceState)
    {
        Dialog dialog =
                new Dialog((FbActivity) getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(LayoutInflater.from((FbActivity) getActivity()).inflate(
                R.layout.dialog_report_capacity, null));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // A tap anywhere on the window content dismisses the dialog, like the close button wired
        // in onDialogCreated.
        dialog.findViewById(android.R.id.content).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });

        return dialog;
    }

    @Override
    protected void onDialogCreated(Dialog dialog)
    {
        super.onDialogCreated(dialog);
        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
        // If the arguments cannot be read, the panel stays unfilled and the dialog still shows.
        if (loadArguments())
        {
            capacityPanel.updateCapacities(courseId, exerciseReport.getKeypoints(), R.string.desc_capacity_change_in_dialog);
        }
    }

    /**
     * Returns false only when reading or parsing throws, after logging the error; courseId
     * defaults to -1 when absent.
     */
    private boolean loadArguments()
    {
        try
        {
            courseId = getArguments().getInt("course_id", -1);
            exerciseReport =
                    JsonUtil.fromJson2(getArguments().getString("exercise_report"),
                            ExerciseReport.class);
        }
        catch (Exception e)
        {
            LogUtils.logErrorWithThrowable(this, "", e);
            return false;
        }
        return true;
    }

    @Override
    public void applyTheme()
    {
        super.applyTheme();
        ThemePlugin.getInstance().applyBackground(contentLayout,
                R.drawable.shape_dialog_bg_noborder);
        ThemePlugin.getInstance().applyImageResource(closeButton, R.drawable.lottery_close_btn);
    }

    public static Bundle createArguments(int courseId, ExerciseReport exerciseReport)
    {
        Bundle args = new Bundle();
        args.putInt("course_id", courseId);
        if (exerciseReport != null)
        {
            // A null report leaves the key out, so loadArguments passes the null from getString to
            // JsonUtil.fromJson2.
            args.putString("exercise_report", exerciseReport.writeJson());
        }
        return args;
    }
}
