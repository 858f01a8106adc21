/*
 * Shows the user's profile: avatar, login account, nickname and a password entry. A tap on the
 * avatar image opens it full size in ImageActivity. A tap elsewhere on the avatar cell opens
 * AvatarDialog, whose listener sends the user to the clip screen. The nickname is edited in
 * EditNickActivity and read back in onActivityResult under request code 7. The avatar is reloaded
 * when an "update.avatar" broadcast arrives, and the password entry is hidden for email accounts.
 */
package com.vallenix.android.s.activity.misc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.common.util.ApeRegUtils;
import com.vallenix.android.common.util.ApeRegUtils.AccountType;
import com.vallenix.android.gaozhong.activity.addon.ImageActivity;
import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.vallenix.android.s.ui.SectionItemTextCell;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.ActivityNavigator;
import unnamed.AvatarDialog;
import unnamed.AvatarHelper;
import unnamed.AvatarPickListener;
import unnamed.BroadcastRouter;
import unnamed.FrogLogger;
import unnamed.ThemeUtils;
import unnamed.UserLogic;
import unnamed.ViewInject;

/**
 * 个人信息
 */
public class PersonalInfoActivity extends BaseActivity
{
    @ViewInject(id = R.id.cell_avatar)
    private SectionItemTextCell avatarCell;
    @ViewInject(id = R.id.cell_account_info)
    private SectionItemTextCell accountInfoCell;
    @ViewInject(id = R.id.cell_nick_name)
    private SectionItemTextCell nickNameCell;
    @ViewInject(id = R.id.cell_edit_password)
    private SectionItemTextCell editPasswordCell;

    @Override
    protected int getLayoutId()
    {
        return R.layout.misc_activity_personal_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The inner content view gets its own listener, so a tap on it is handled here and does
        // not reach the cell's listener below.
        avatarCell.getContentView().setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                UserLogic.getInstance();
                String avatarUrl = UserLogic.getAvatarCacheKey();
                int coverColor = ThemeUtils.getColor3(PersonalInfoActivity.this, R.color.image_cover);
                Intent intent = new Intent(PersonalInfoActivity.this, ImageActivity.class);
                // ImageActivity gets the avatar cache key as "url", the themed cover color, and
                // the default avatar drawable under "image_id".
                intent.putExtra("url", avatarUrl);
                intent.putExtra("cover_color", coverColor);
                intent.putExtra("image_id", R.drawable.icon_default_avatar);
                startActivity(intent);
                FrogLogger.getInstance().logPhaseClick(getActivityName(), "photo");
            }
        });
        avatarCell.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The dialog reports the chosen source through avatarPickListener, which opens the
                // clip screen.
                delegate.showDialog(AvatarDialog.class, null).setListener(avatarPickListener);
                FrogLogger.getInstance().logPhaseClick(getActivityName(), "profile");
            }
        });
        // 昵称
        UserLogic.getInstance();
        nickNameCell.setContent(UserLogic.getUserInfo().getNickname());
        nickNameCell.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent i = new Intent(PersonalInfoActivity.this, EditNickActivity.class);
                // Request code 7 must match the case in onActivityResult, which rereads the
                // nickname.
                startActivityForResult(i, 7);
                FrogLogger.getInstance().logPhaseClick(getActivityName(), "nickName");
            }
        });
        UserLogic.getInstance();
        String userName = UserLogic.getLoginAccount();
        // The account name is prefixed with a full-width space before it is shown.
        accountInfoCell.setContent("　" + userName);

        AvatarHelper.setAvatar(this, avatarCell.getContentView());

        // For email accounts the password cell is removed from layout and the divider under the
        // account cell is hidden.
        if (ApeRegUtils.getAccountType(userName) == AccountType.EMAIL)
        {
            accountInfoCell.setSectionDividerVisible(false);
            editPasswordCell.setVisibility(View.GONE);
        }

        editPasswordCell.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ActivityNavigator.open(PersonalInfoActivity.this, EditPasswordActivity.class);
                FrogLogger.getInstance().logPhaseClick(getActivityName(), "changePassword");
            }
        });

    }

    @Override
    protected int getWindowBackgroundRes()
    {
        return R.color.profile_bg_window;
    }

    @Override
    public String getActivityName()
    {
        return "Info";
    }

    @Override
    public BroadcastRouter getBroadcastTargets()
    {
        // Adds the "update.avatar" route, so handleBroadcast gets that action after the avatar
        // changes elsewhere.
        return super.getBroadcastTargets().addRoute("update.avatar", this);
    }

    @Override
    public void handleBroadcast(Intent intent)
    {
        // The avatar is reloaded here, and the base class still handles every action afterwards.
        if (intent.getAction().equals("update.avatar"))
        {
            AvatarHelper.setAvatar(PersonalInfoActivity.this, avatarCell.getContentView());
        }
        super.handleBroadcast(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
        // The nickname is reread whatever the result code, so a cancelled edit leaves the same
        // value on screen.
        case 7:
            UserLogic.getInstance();
            nickNameCell.setContent(UserLogic.getUserInfo().getNickname());
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A field initializer runs at construction, before onCreate, so the listener is already set
     * when the avatar dialog is shown.
     */
    AvatarPickListener avatarPickListener = new AvatarPickListener()
    {
        @Override
        public void onChoosePicture()
        {
            // The two choices differ only in the string passed to the clip screen.
            ActivityNavigator.openClipAvatar(PersonalInfoActivity.this, "choose.picture");
        }

        @Override
        public void onTakePicture()
        {
            ActivityNavigator.openClipAvatar(PersonalInfoActivity.this, "take.picture");
        }
    };

    @Override
    public void applyTheme()
    {
        super.applyTheme();
        // The avatar view's alpha follows the current theme.
        ThemePlugin.getInstance().applyAlpha(avatarCell.getContentView());
    }
}
