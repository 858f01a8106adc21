/*
 * Non-cancelable alert promoting another app, with static isShown tracking whether one is open.
 * Creating the dialog logs an "enter" event and sets the flag; the positive button logs with a
 * vendor tag, clears the flag and starts TutorDownloadStore.installSilentApk; the negative button
 * logs a cancel and clears the flag. Every log call uses getStatisticsPage, and subclasses change
 * layout, texts and that page name.
 */
package unnamed;

import android.app.Dialog;

import com.vallenix.android.s.tutor.TutorDownloadStore;
import com.gaokao.shensoiagpwioqetwt.R;

public class PromotionDialog extends CommonAlertDialog
{

    /**
     * Static, so it is shared by every instance and subclass; set in onDialogCreated and cleared
     * only by the two button handlers.
     */
    private static boolean isShown = false;

    public PromotionDialog()
    {
    }

    public static boolean isShown()
    {
        return isShown;
    }

    @Override
    protected final boolean isCancelable2()
    {
        return false;
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.dialog_promotion;
    }

    @Override
    protected final void onDialogCreated(Dialog dialog)
    {
        super.onDialogCreated(dialog);
        FrogLogger.getInstance().logEvent(getStatisticsPage(), "enter");
        isShown = true;
    }

    @Override
    protected String getTitle()
    {
        // Two title lines separated by "\n".
        return "\u65B0\u5E94\u7528\u63D0\u9192\n\u5B66\u6D77\u901A\u6700\u65B0\u4EA7\u54C1\u2014\u2014\u4F34\u5B66\u901A";
    }

    @Override
    protected String getDescription()
    {
        // Three description lines, each starting with "- ".
        return "- \u521D\u9AD8\u4E2D\u771F\u4EBA\u5728\u7EBF\u8F85\u5BFC\n- \u5168\u56FD\u540D\u5E08\u5728\u5BB6\u6311\n- \u76F4\u63A5\u5B89\u88C5\u5373\u53EF\u4F7F\u7528";
    }

    @Override
    protected final int getDefaultDescriptionSizeId()
    {
        return R.dimen.text_normal;
    }

    @Override
    protected final String getPositiveText()
    {
        return "\u7ACB\u5373\u4F53\u9A8C";
    }

    @Override
    protected final String getNegativeText()
    {
        return "\u53D6\u6D88";
    }

    @Override
    protected final void onPositiveClick()
    {
        super.onPositiveClick();
        FrogLogger.getInstance().logClickWithVendor(getStatisticsPage(), "ok", "apeIndexSilent");
        isShown = false;
        TutorDownloadStore.installSilentApk();
    }

    @Override
    protected final void onNegativeClick()
    {
        super.onNegativeClick();
        FrogLogger.getInstance().logClick(getStatisticsPage(), "cancel");
        isShown = false;
    }

    /**
     * Page name for all three log events; the picture subclass overrides it to separate its
     * statistics.
     */
    protected String getStatisticsPage()
    {
        return "HomePage/SilentPopupText";
    }
}
