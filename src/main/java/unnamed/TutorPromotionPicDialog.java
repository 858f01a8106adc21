/*
 * Picture variant of PromotionDialog: its own layout, null title and description, a separate
 * statistics page, and an applyTheme that does nothing.
 */
package unnamed;

import com.gaokao.shensoiagpwioqetwt.R;

public class TutorPromotionPicDialog extends PromotionDialog
{

    public TutorPromotionPicDialog()
    {
    }

    @Override
    protected final int getLayoutResId()
    {
        return R.layout.dialog_tutor_promotion_pic;
    }

    @Override
    protected final String getTitle()
    {
        return null;
    }

    @Override
    protected final String getDescription()
    {
        return null;
    }

    @Override
    protected final String getStatisticsPage()
    {
        return "HomePage/SilentPopupPic";
    }

    @Override
    public final void applyTheme()
    {
    }
}
