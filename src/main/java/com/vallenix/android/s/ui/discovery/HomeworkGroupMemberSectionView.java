/*
 * A section that shows a homework group's member count and up to six round member avatars, loaded
 * asynchronously, and that calls a MemberListener when tapped. loadMembers sends a
 * GetHomeworkGroupMemberPageApi request, and its success callback fills memberCell, keeps the
 * returned list and rebuilds the avatar row. getMemberNames serializes the kept list, so it
 * returns content only after a successful load with members. applyTheme restyles the avatar
 * container and the avatars added by the last load.
 */
package com.vallenix.android.s.ui.discovery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.vallenix.android.common.ui.AsyncRoundImageView;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.s.homework.HomeworkGroupInfo;
import com.vallenix.android.s.homework.HomeworkGroupMember;
import com.vallenix.android.s.homework.HomeworkGroupMemberPage;
import com.vallenix.android.s.ui.SectionItemTextCell;
import com.gaokao.shensoiagpwioqetwt.R;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import unnamed.ApiUrls;
import unnamed.CollectionUtils;
import unnamed.Dimens2;
import unnamed.GetHomeworkGroupMemberPageApi;
import unnamed.JsonUtils;
import unnamed.LoadingController;
import unnamed.MemberListener;
import unnamed.StringUtils;
import unnamed.UserLogic;
import unnamed.ViewInject;
import unnamed.ViewInjector;

public class HomeworkGroupMemberSectionView extends FbLinearLayout {

    @ViewInject(id = R.id.cell_member)
    SectionItemTextCell memberCell;
    @ViewInject(id = R.id.avatar_container)
    LinearLayout avatarContainer;

    MemberListener delegate;
    List<HomeworkGroupMember> members;

    public HomeworkGroupMemberSectionView(Context context) {
        super(context);
    }

    public HomeworkGroupMemberSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeworkGroupMemberSectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater, AttributeSet attributeSet) {
        super.initAttributes(context, inflater, attributeSet);
        inflater.inflate(R.layout.view_homework_group_member_section, this);

        ViewInjector.injectViews(this, this);
        setOrientation(VERTICAL);

        // The whole section is the click target, and the click is forwarded only when a delegate
        // has been set.
        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onMemberClick();
                }
            }
        });
    }

    /**
     * A null group sends no request and leaves the section as it was.
     */
    public final void loadMembers(HomeworkGroupInfo group) {
        if (group == null) {
            return;
        }

        final int groupId = group.getId();
        final int userId = UserLogic.getInstance().getUserIdOrZero();
        new GetHomeworkGroupMemberPageApi(userId, groupId, 0) {
            @Override
            protected void onSuccess(Object rawResult) { HomeworkGroupMemberPage homeworkGroupMemberPage = (HomeworkGroupMemberPage) rawResult;
                super.onSuccess(homeworkGroupMemberPage);
                // A null page returns before any view is touched, so earlier content stays.
                if (homeworkGroupMemberPage == null) {
                    return;
                }

                String format;
                // Without page info the count text is cleared, and otherwise it shows the total
                // item count followed by 人.
                if (homeworkGroupMemberPage.getPageInfo() == null) {
                    format = "";
                } else {
                    format = String.format("%d人",
                            homeworkGroupMemberPage.getPageInfo().getTotalItem());
                }
                memberCell.setContent(format);

                List<HomeworkGroupMember> members = homeworkGroupMemberPage.getList();
                // An empty list returns early, which keeps the previously stored members and
                // avatars.
                if (CollectionUtils.isEmpty(members)) {
                    return;
                }
                HomeworkGroupMemberSectionView.this.members = members;

                avatarContainer.removeAllViews();
                avatarContainer.setVisibility(VISIBLE);

                // The row holds six square avatars separated by five gaps. For example, a width of
                // 720 with paddings of 30 each and marginNormal 20 gives 720 - 60 - 100 = 560, and
                // 560 / 6 = 93 px per avatar. The width is measured when the response arrives.
                int size = getMeasuredWidth() - avatarContainer.getPaddingLeft() -
                        avatarContainer.getPaddingRight() - 5 * Dimens2.marginNormal;
                size = size / 6;

                // Only the first six members get avatars, but all of them are kept for
                // getMemberNames.
                int count = Math.min(members.size(), 6);
                for (int i = 0; i < count; i++) {
                    AsyncRoundImageView imageView = new AsyncRoundImageView(getContext());
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(size, size);
                    // The first avatar has no left margin, so the gaps fall only between avatars,
                    // matching the five gaps subtracted above.
                    if (i != 0) {
                        p.leftMargin = Dimens2.marginNormal;
                    }
                    avatarContainer.addView(imageView, p);
                    String avatarId = members.get(i).getAvatarId();
                    // A blank avatar id shows the default avatar directly, and otherwise the
                    // default is shown as a preview while the sized image loads.
                    if (StringUtils.isNotBlank(avatarId)) {
                        imageView.loadWithPreview(ApiUrls.getApeSizedImageUrl(avatarId), R.drawable.icon_default_avatar);
                    } else {
                        imageView.setImageResource(R.drawable.icon_default_avatar);
                    }
                }
            }
        }.call((LoadingController) null);
    }

    /**
     * The result is the JSON of the whole member list, not only names, and it is an empty string
     * before any members are loaded.
     */
    public final String getMemberNames() {
        return CollectionUtils.isEmpty(members) ? "" :
                JsonUtils.toJsonList(members, new TypeToken<List<HomeworkGroupMember>>() {
                });
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyBackground(avatarContainer, R.drawable.selector_bg_section_item);
        if (avatarContainer != null) {
            for (int i = 0; i < avatarContainer.getChildCount(); i++) {
                // The alpha is applied to each avatar from the last load.
                getThemePlugin().applyAlpha(avatarContainer.getChildAt(i));
            }
        }
    }

    public void setDelegate(MemberListener delegate) {
        this.delegate = delegate;
    }
}
