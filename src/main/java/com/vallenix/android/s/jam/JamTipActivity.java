/*
 * Shows the submitted state of a Jam passed as JSON in the intent and keeps checking for its
 * report. onCreate parses the Jam, sets the title texts and posts the JamTipController poll task
 * to run after 10 s, and onDestroy removes it. Every onResume runs refreshResult, which keeps the
 * screen open with a wait message while the exam runs or the report is pending, and otherwise
 * opens the report if created and closes. Static accessors hand out the Jam, the activity as a
 * BaseActivity, and refreshResult.
 */
package com.vallenix.android.s.jam;

import android.os.Bundle;

import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.gaozhong.activity.addon.ErrorTipActivity;
import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.vallenix.android.s.jam.data.Jam;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.IntentLaunchers;
import unnamed.JamTipController;
import unnamed.JsonUtil;
import unnamed.LogUtils;

public class JamTipActivity extends ErrorTipActivity
{
    private static final String TAG = JamTipActivity.class.getSimpleName();
    /**
     * Set in the static block to TAG + ".jam".
     */
    public static final String EXTRA_JAM;
    private Jam jam;
    private JamTipController autoFinishTask;

    public JamTipActivity()
    {
        // Built with this activity; its handler and pollTask are used in onCreate and onDestroy.
        autoFinishTask = new JamTipController(this, (byte)0);
    }

    public static Jam getJam(JamTipActivity jamtipactivity)
    {
        return jamtipactivity.jam;
    }

    public static BaseActivity asBaseActivityForText(JamTipActivity jamtipactivity)
    {
        return jamtipactivity;
    }

    public static BaseActivity asBaseActivityForTitle(JamTipActivity jamtipactivity)
    {
        return jamtipactivity;
    }

    public static void refreshResult(JamTipActivity jamtipactivity)
    {
        jamtipactivity.refreshResult();
    }

    public static BaseActivity asBaseActivity(JamTipActivity jamtipactivity)
    {
        return jamtipactivity;
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // A missing or unparsable Jam closes the screen right after the base onCreate runs, before
        // the title and polling are set up.
        boolean flag = false;
        if (!parseJam())
        {
            finish();
        } else
        {
            flag = true;
        }
        if (!flag)
        {
            super.onCreate(bundle);
            return;
        } else
        {
            super.onCreate(bundle);
            titleBar.setTitle("\u8003\u8BD5\u7ED3\u679C");
            titleText.setText("\u5DF2\u4EA4\u5377");
            JamTipController task = autoFinishTask;
            // Only the parsed path schedules the poll; removing it in onDestroy when it was never
            // posted has no effect.
            task.handler.postDelayed(task.pollTask, 10000L);
            return;
        }
    }

    private boolean parseJam()
    {
        boolean flag = false;
        try
        {
            // A missing extra, bad JSON or a null result all make this return false; exceptions
            // are logged.
            jam = JsonUtil.fromJson2(getIntent().getStringExtra(EXTRA_JAM), Jam.class);
            flag = jam != null;
        }
        catch (Exception exception)
        {
            LogUtils.logErrorWithThrowable(this, "", exception);
        }
        return flag;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        refreshResult();
    }

    private void refreshResult()
    {
        // A running exam only updates the text; a pending report does too; any other phase opens
        // the report if created and closes the screen.
        if (jam.inExam())
        {
            descText.setText("\u8003\u8BD5\u7ED3\u675F\u540E\u624D\u80FD\u770B\u5230\u8003\u8BD5\u7ED3\u679C\uFF0C\u8BB0\u5F97\u56DE\u6765\u67E5\u770B\u81EA\u5DF1\u7684\u6392\u540D\u54E6~");
        } else
        {
            if (jam.reportWaiting())
            {
                descText.setText("\u5C0F\u733F\u6B63\u5728\u73A9\u547D\u7EDF\u8BA1\u8003\u8BD5\u7ED3\u679C\u4E2D\uFF0C\u4E0D\u8981\u8D70\u5F00\uFF0C\u9A6C\u4E0A\u5C31\u80FD\u770B\u5230\u4E86");
                return;
            }
            if (jam.reportCreated())
            {
                IntentLaunchers.openReport(this, jam.getCourseId(), jam.getExerciseId(), -1, true, 9);
            }
            finish();
            return;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        JamTipController jamtipcontroller = autoFinishTask;
        // Drops a pending poll so it cannot run after the activity is destroyed.
        jamtipcontroller.handler.removeCallbacks(jamtipcontroller.pollTask);
    }

    @Override
    protected final void applyTheme2()
    {
        ThemePlugin.getInstance().applyImageResource(errorImage, R.drawable.wait);
        ThemePlugin.getInstance().applyTextColor(titleText, R.color.text_024);
        ThemePlugin.getInstance().applyTextColor(descText, R.color.text_008);
    }

    static 
    {
        EXTRA_JAM = (new StringBuilder()).append(TAG).append(".jam").toString();
    }
}
