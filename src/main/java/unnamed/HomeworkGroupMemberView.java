/*
 * Horizontal row showing one homework group member's avatar and name. initAttributes inflates the
 * row layout and injects avatarView and nameView, so it has to run before bindMember or applyTheme
 * touch them. bindMember fills the name from the member's name card, loads the avatar or falls
 * back to the default icon, and gives the current user's own row a different background colour
 * from everyone else's.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vallenix.android.common.ui.AsyncRoundImageView;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.s.homework.HomeworkGroupMember;
import com.gaokao.shensoiagpwioqetwt.R;

public final class HomeworkGroupMemberView extends FbLinearLayout
{

    @ViewId(R.id.avatar)
    private AsyncRoundImageView avatarView;
    @ViewId(R.id.name)
    private TextView nameView;

    public HomeworkGroupMemberView(Context context)
    {
        super(context);
    }

    @Override
    public final void applyTheme()
    {
        super.applyTheme();
        getThemePlugin().setTextColor(nameView, R.color.text_007);
        getThemePlugin().applyImageTheme(avatarView);
    }

    public final void bindMember(HomeworkGroupMember homeworkgroupmember)
    {
        // A null member leaves the row as it was.
        if (homeworkgroupmember != null)
        {
            // A missing name card shows an empty name rather than failing.
            nameView.setText(homeworkgroupmember.getNameCard() != null ? homeworkgroupmember.getNameCard().getName() : "");
            String avatarId = homeworkgroupmember.getAvatarId();
            // A non-blank id loads the sized image with the default avatar as preview; a blank id
            // resets the load state and shows the default icon directly.
            if (StringUtils.isNotBlank(avatarId))
            {
                avatarView.loadWithPreview(ApiUrls.getApeSizedImageUrl(avatarId), R.drawable.icon_default_avatar);
            } else
            {
                avatarView.resetLoadState();
                avatarView.setImageResource(R.drawable.icon_default_avatar);
            }
            int memberId = homeworkgroupmember.getMemberId();
            UserLogic.getInstance();
            // getUserIdOrZero is static, so the getInstance result above is discarded; a matching
            // id gets bg_017, any other bg_002.
            if (memberId == UserLogic.getUserIdOrZero())
                getThemePlugin().setBackgroundColor(this, R.color.bg_017);
            else
                getThemePlugin().setBackgroundColor(this, R.color.bg_002);
        }
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater layoutinflater, AttributeSet attributeset)
    {
        super.initAttributes(context, layoutinflater, attributeset);
        // attachToRoot true adds the inflated children to this layout, and injection follows
        // because the ids exist only after inflation.
        layoutinflater.inflate(R.layout.discovery_adapter_homework_group_member, this, true);
        ViewInjector.injectViews(this, this);
        // 0 is LinearLayout.HORIZONTAL and 16 below is Gravity.CENTER_VERTICAL.
        setOrientation(0);
        int i = Dimens2.marginNormal;
        setPadding(0, i, 0, i);
        setGravity(16);
    }

}
