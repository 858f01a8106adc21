/*
 * Shows a homework group's details, parsed from JSON in the starting intent, in one of two modes
 * chosen by the "is_for_join" extra. In join mode a join button asks for a nickname through a
 * dialog. In member mode the screen loads the user's name card and the member list and offers
 * quitting. Dialog button clicks return as broadcasts to handleBroadcast, which sends the join or
 * quit request. The name card editor reports back through onActivityResult, which updates the
 * nameCard field that the editor receives again on its next open.
 */
package com.vallenix.android.s.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.common.ui.bar.BackBar;
import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.vallenix.android.gaozhong.exception.NotLoginException;
import com.vallenix.android.s.ui.SectionItemTextCell;
import com.vallenix.android.s.ui.discovery.HomeworkGroupMemberSectionView;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.ActivityNavigator;
import unnamed.BroadcastRouter;
import unnamed.DialogArgs;
import unnamed.ForbiddenWordFilter;
import unnamed.GetHomeworkGroupNameCardApi;
import unnamed.HomeworkGroupNicknameInputDialog;
import unnamed.HomeworkGroupQuitDialog;
import unnamed.HomeworkStore;
import unnamed.InputValidator;
import unnamed.JsonUtil;
import unnamed.LoadingDialogFragment;
import unnamed.LogUtils;
import unnamed.MemberListener;
import unnamed.PlainActivityFragment;
import unnamed.QuitHomeworkGroupApi;
import unnamed.ToastUtils;
import unnamed.UserLogic;
import unnamed.ViewInject;

public class HomeworkGroupInfoActivity extends BaseActivity
{
  @ViewInject(id=R.id.container)
  private View container;
  /**
   * Parsed in onCreate from the "group_info" extra and read by every click and dialog handler; if
   * parsing throws, the activity finishes before any handler is attached.
   */
  HomeworkGroupInfo groupInfo;

  @ViewInject(id=R.id.text_group_description)
  private SectionItemTextCell descriptionCell;
  @ViewInject(id=R.id.text_group_id)
  private SectionItemTextCell groupIdCell;

  @ViewInject(id=R.id.text_group_name)
  private TextView groupNameText;
  private boolean isForJoin;

  @ViewInject(id=R.id.text_join)
  private TextView joinButton;

  @ViewInject(id=R.id.member_section)
  HomeworkGroupMemberSectionView memberSection;

  /**
   * Opens the member list with the group id and the member-name string the section already holds,
   * or only shows a disbanded toast when the group is deleted.
   */
  private MemberListener memberSectionDelegate = new MemberListener()
  {
    @Override
    public final void onSectionClick()
    {
      if (!HomeworkGroupInfoActivity.this.groupInfo.isDeleted())
      {
        HomeworkGroupInfoActivity activity = HomeworkGroupInfoActivity.this;
        int groupId = HomeworkGroupInfoActivity.this.groupInfo.getId();
        String memberList = HomeworkGroupInfoActivity.this.memberSection.getMemberNames();
        Intent intent = new Intent(activity, HomeworkGroupMemberListActivity.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("member_list", memberList);
        activity.startActivity(intent);
        return;
      }
      ToastUtils.showToast("作业群已经解散", false);
    }
  };
  /**
   * Starts from the "already_join" extra and becomes true after a successful join; it sets the
   * join button's text and decides whether a click opens the homework list or asks for a nickname.
   */
  boolean alreadyJoined;

  @ViewInject(id=R.id.text_quit)
  private TextView quitButton;

  @ViewInject(id=R.id.text_group_namecard)
  SectionItemTextCell nameCardCell;

  @ViewInject(id=R.id.text_teacher_info)
  private TextView teacherInfoText;

  @ViewInject(id=R.id.title_bar)
  private BackBar titleBar;

  @Override
  public final BroadcastRouter getBroadcastTargets()
  {
    // Registers for dialog button clicks so the nickname and quit dialogs report back through
    // handleBroadcast.
    return super.getBroadcastTargets().addRoute("DIALOG_BUTTON_CLICKED", this);
  }

  @Override
  protected final int getLayoutId()
  {
    return R.layout.activity_homework_group_info;
  }

  @Override
  public final void applyTheme()
  {
    super.applyTheme();
    ThemePlugin.getInstance().applyBackgroundVariant(this.container, R.color.bg_homework_group);
    ThemePlugin.getInstance().applyBackgroundVariant((View) this.joinButton, R.color.bg_bar);
    ThemePlugin.getInstance().applyTextColor(this.groupNameText, R.color.text_013);
    ThemePlugin.getInstance().applyTextColor(this.teacherInfoText, R.color.text_008);
    ThemePlugin.getInstance().applyTextColor(this.joinButton, R.color.text_btn);
    ThemePlugin.getInstance().applyBackground((View) this.quitButton, R.drawable.selector_bg_section_item);
    ThemePlugin.getInstance().applyTextColor(this.quitButton, R.color.text_023);
  }

  @Override
  public final void handleBroadcast(Intent intent)
  {
    if (intent.getAction().equals("DIALOG_BUTTON_CLICKED"))
    {
      DialogArgs dialogArgs = new DialogArgs(intent);
      // The nickname must pass InputValidator.checkNickname and the forbidden-word filter; on
      // failure the dialog stays open for editing, and it is dismissed only right before the join
      // request is sent.
      if (dialogArgs.matches(this, HomeworkGroupNicknameInputDialog.class))
      {
        String nickname = dialogArgs.getExtras().getString("dialog.input.content");
        if (InputValidator.checkNickname(this, nickname, 1))
        {
          ForbiddenWordFilter.getInstance();
          if (ForbiddenWordFilter.containsForbiddenWord(nickname))
            ToastUtils.showToast(R.string.tip_name_forbidden, false);
          else
          {
            this.delegate.dismissDialog(HomeworkGroupNicknameInputDialog.class);
            int groupId = this.groupInfo.getId();
            // The typed nickname is sent with the join request as the user's name card for this
            // group.
            HomeworkGroupNameCard nameCard = new HomeworkGroupNameCard(nickname);
            new JoinHomeworkGroupApi(groupId, nameCard)
            {
              @Override
              protected final Class<? extends LoadingDialogFragment> getLoadingDialogClass()
              {
                return PlainActivityFragment.class;
              }

              @Override
              protected final void onAlreadyMember()
              {
                ToastUtils.showToast("已经加入该作业群了", false);
              }

              @Override
              protected final void onFailed(ApiException e)
              {
                LogUtils.logErrorWithThrowable(HomeworkGroupInfoActivity.this, "", e);
                ToastUtils.showToast("加入失败", false);
              }

              @Override
              protected final void onForbidden()
              {
                ToastUtils.showToast("暂时无法加入该作业群", false);
              }

              @Override
              protected final void onPreconditionFailed()
              {
                ToastUtils.showToast("已达作业群人数上限", false);
              }

              @Override
              protected final void onSuccess(Object result)
              {
                // Marks the user as joined and updates the button text before the activity closes.
                HomeworkGroupInfoActivity.this.alreadyJoined = true;
                HomeworkGroupInfoActivity.this.refreshJoinButton();
                ToastUtils.showToast("加入成功", true);
                HomeworkGroupInfoActivity.this.finish();
              }
            }
            .call(this);
          }
        }
      }
      else if (dialogArgs.matches(this, HomeworkGroupQuitDialog.class))
      {
        // Captured by the callback so a successful quit can clear this group's stored events.
        final int groupId = this.groupInfo.getId();
        new QuitHomeworkGroupApi(groupId)
        {
          @Override
          protected final Class<? extends LoadingDialogFragment> getLoadingDialogClass()
          {
            return PlainActivityFragment.class;
          }

          @Override
          protected final void onFailed(ApiException e)
          {
            LogUtils.logErrorWithThrowable(HomeworkGroupInfoActivity.this, "", e);
            ToastUtils.showToast("退出失败，请重试", false);
          }

          @Override
          protected final void onSuccess(Object result)
          {
            ToastUtils.showToast("已退出", true);
            HomeworkStore.getInstance().removeEvents(groupId);
            ActivityNavigator.navigateBackTo(HomeworkGroupInfoActivity.this, HomeworkGroupListActivity.class);
          }
        }
        .call(this);
      }
    }
    else
      super.handleBroadcast(intent);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Request code 1 is the name card editor
    if ((resultCode == -1) && (requestCode == 1))
    {
      // resultCode -1 is Activity.RESULT_OK; if reading or parsing the returned JSON throws, the
      // exception is logged and nameCard keeps its previous value.
      try
      {
        String json = data.getStringExtra("name");
        this.nameCard = JsonUtil.fromJson2(json, HomeworkGroupNameCard.class);
        this.nameCardCell.setContent(this.nameCard.getName());
      }
      catch (Exception e)
      {
        LogUtils.logErrorWithThrowable(this, "", e);
      }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * The user's name card for this group, filled by GetHomeworkGroupNameCardApi in member mode or
   * by the editor's result, and sent to the editor as JSON when non-null; in join mode nothing
   * sets it.
   */
  HomeworkGroupNameCard nameCard;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    try
    {
      // If parsing throws, the activity finishes without setting up any views or listeners.
      groupInfo = JsonUtil.fromJsonLegacy(getIntent().getStringExtra("group_info"), HomeworkGroupInfo.class);
    }
    catch (Exception e)
    {
      finish();
      return;
    }
    isForJoin = getIntent().getBooleanExtra("is_for_join", false);
    alreadyJoined = getIntent().getBooleanExtra("already_join", false);
    this.titleBar.setTitle(R.string.homework_group_info);
    this.groupNameText.setText(this.groupInfo.getName());
    // With no owner, the teacher line is left empty.
    this.teacherInfoText.setText(groupInfo.getOwner() != null ? groupInfo.getOwner().getNickName() : "");
    groupIdCell.setContent(String.valueOf(groupInfo.getId()));
    // 0 is View.VISIBLE; the description row is always shown, with placeholder text when the group
    // has no description.
    descriptionCell.getDescView().setVisibility(0);
    if ((this.groupInfo.getDesc() != null) && (!this.groupInfo.getDesc().isEmpty()))
    {
      this.descriptionCell.setDescText(this.groupInfo.getDesc());
    }
    else
    {
      this.descriptionCell.setDescText("暂无简介");
    }
    // Opens the name card editor with request code 1, which onActivityResult matches, and passes
    // the current card when one is loaded.
    this.nameCardCell.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        if (!HomeworkGroupInfoActivity.this.groupInfo.isDeleted())
        {
          Activity activity = HomeworkGroupInfoActivity.this;
          int groupId = HomeworkGroupInfoActivity.this.groupInfo.getId();
          HomeworkGroupNameCard card = HomeworkGroupInfoActivity.this.nameCard;
          Intent intent = new Intent(activity, HomeworkGroupNameCardActivity.class);
          intent.putExtra("group_id", groupId);
          if (card != null)
            intent.putExtra("name", card.writeJson());
          activity.startActivityForResult(intent, 1);
          return;
        }
        ToastUtils.showToast("作业群已经解散", false);
      }
    });
    // A joined user goes straight to the group's homework list; otherwise the nickname dialog
    // starts the join flow that finishes in handleBroadcast.
    this.joinButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        if (HomeworkGroupInfoActivity.this.alreadyJoined)
        {
          ActivityNavigator.openHomeworkList(HomeworkGroupInfoActivity.this, HomeworkGroupInfoActivity.this.groupInfo);
          return;
        }
        HomeworkGroupInfoActivity.this.delegate.showDialog(HomeworkGroupNicknameInputDialog.class, null);
      }
    });
    this.quitButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        // Only shows the confirmation dialog; the quit request runs when the dialog's button click
        // arrives in handleBroadcast.
        HomeworkGroupInfoActivity.this.delegate.showDialog(HomeworkGroupQuitDialog.class, null);
      }
    });
    // Member mode loads the name card and the members and shows the quit button; join mode hides
    // both and shows only the join button.
    if (!this.isForJoin)
    {
      // The name card is fetched only while the group still exists, but the member list below
      // loads either way.
      if (!this.groupInfo.isDeleted())
      {
        try
        {
          UserLogic.getInstance();
          // Throws NotLoginException when no user is logged in; the exception is logged and the
          // name card cell stays unfilled.
          int userId = UserLogic.getUserIdOrThrow();
          new GetHomeworkGroupNameCardApi(this.groupInfo.getId(), userId)
          {
            @Override
            protected final void onSuccess(Object result)
            {
              HomeworkGroupNameCard card = (HomeworkGroupNameCard)result;
              HomeworkGroupInfoActivity.this.nameCard = card;
              HomeworkGroupInfoActivity.this.nameCardCell.setContent(HomeworkGroupInfoActivity.this.nameCard.getName());
            }
          }
          .call(this);
        }
        catch (NotLoginException e)
        {
          LogUtils.logErrorWithThrowable(this, "", e);
        }
      }
      // 0 is View.VISIBLE and 8 is View.GONE.
      this.memberSection.setVisibility(0);
      this.memberSection.setDelegate(this.memberSectionDelegate);
      this.memberSection.loadMembers(this.groupInfo);
      this.joinButton.setVisibility(8);
      this.quitButton.setVisibility(0);
      this.groupIdCell.setSectionDividerVisible(true);
    }
    else
    {
      this.nameCardCell.setVisibility(8);
      this.memberSection.setVisibility(8);
      this.groupIdCell.setSectionDividerVisible(false);
      // At this point alreadyJoined comes only from the intent.
      refreshJoinButton();
    }
  }

  /**
   * Picks the already-joined or join label; called during setup in join mode and again after a
   * successful join.
   */
  final void refreshJoinButton()
  {
    if (this.alreadyJoined)
      this.joinButton.setText(getResources().getString(R.string.homework_group_already_join));
    else
      this.joinButton.setText(getResources().getString(R.string.homework_group_join));
  }
}
