/*
 * Lets the user switch between the two phases, chuzhong and gaozhong, held at index 0 and 1 of
 * containers; the phase id is the index plus 1. A tap moves the check mark, and the title bar's
 * right button is enabled only when the chosen phase differs from the current one. Confirming with
 * that button finishes the screen if the phase is unchanged. If a non-trial user needs phase info,
 * it shows StageSwitchDialog, whose button opens user info editing. Otherwise it starts
 * UpdatePhaseApi and goes home. Pressing back after an unconfirmed change shows
 * StageChangedExitDialog, whose button leaves the screen.
 */
package com.vallenix.android.s.activity.misc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.common.ui.bar.BackAndTextBar;
import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityNavigator;
import unnamed.BroadcastRouter;
import unnamed.CheckableBaseWrapperImpl;
import unnamed.DialogArgs;
import unnamed.ProgressViewUtils;
import unnamed.StageChangedExitDialog;
import unnamed.StageSwitchDialog;
import unnamed.UpdatePhaseApi;
import unnamed.UserLogic;
import unnamed.ViewInject;

/**
 * 学习阶段
 *
 */
public class PhaseSettingActivity extends BaseActivity
{
	@ViewInject(id = R.id.title_bar)
	BackAndTextBar titleBar;

	/**
	 * Index into containers and checkMarks for the shown choice; the phase id is this value plus
	 * 1.
	 */
	int selectedIndex;
	/**
	 * Holds the index, not the phase id, chosen when the screen opened; it is -1 until
	 * initSelection sets it, and onBackPressed compares it with selectedIndex.
	 */
	private int lastSavedPhase;

	@ViewInject(id = R.id.chuzhong_container)
	private RelativeLayout chuzhongContainer;
	@ViewInject(id = R.id.chuzhong)
	private TextView chuzhongText;
	@ViewInject(id = R.id.chuzhong_check)
	private ImageView chuzhongCheck;
	@ViewInject(id = R.id.chuzhong_divider)
	private View chuzhongDivider;
	@ViewInject(id = R.id.gaozhong_container)
	private RelativeLayout gaozhongContainer;
	@ViewInject(id = R.id.gaozhong)
	private TextView gaozhongText;
	@ViewInject(id = R.id.gaozhong_check)
	private ImageView gaozhongCheck;
	@ViewInject(id = R.id.gaozhong_divider)
	private View gaozhongDivider;

	List<RelativeLayout> containers;
	List<ImageView> checkMarks;

	@Override
	protected int getLayoutId()
	{
		return R.layout.misc_activity_phase_setting;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		lastSavedPhase = -1;

		// Both lists must keep the same order, so index i names the same phase in each and maps to
		// phase id i + 1.
		containers = new ArrayList<RelativeLayout>();
		containers.add(chuzhongContainer);
		containers.add(gaozhongContainer);
		checkMarks = new ArrayList<ImageView>();
		checkMarks.add(chuzhongCheck);
		checkMarks.add(gaozhongCheck);

		initSelection();
	}

	private void initSelection()
	{
		// The button starts disabled because the initial selection matches the current phase.
		titleBar.setRightEnabled(false);
		titleBar.setDelegate(new CheckableBaseWrapperImpl()
		{
			@Override
			public void bindCheckedView(CheckedTextView view)
			{
				// With gaozhong at index 1 selected, phaseTo is 2.
				int phaseTo = selectedIndex + 1;
                UserLogic.getInstance();
				// Confirming the phase the user already has only closes the screen.
				if (UserLogic.getPhaseId4() == phaseTo)
				{
					finish();
				}
                else if (!UserLogic.getInstance().isTrialUser() && UserLogic.getInstance().needsPhaseInfo(phaseTo))
				{
					delegate.showDialog(StageSwitchDialog.class, null);
				} else
				{
                    ProgressViewUtils.showProgress((ViewGroup) findViewById(android.R.id.content), "正在切换学习阶段");
                    // The request runs without a callback, and the app goes home at once without
                    // waiting for its result.
                    new UpdatePhaseApi(phaseTo).call(null);
                    ActivityNavigator.goHomeOrWelcome(PhaseSettingActivity.this);
				}
			}
		});

		UserLogic.getInstance();
		// isGaozhong2 picks index 1, anything else index 0, and the same index is stored as the
		// saved one.
		if (UserLogic.isGaozhong2())
		{
			selectedIndex = containers.indexOf(gaozhongContainer);
			showCheckMark(selectedIndex);
			lastSavedPhase = selectedIndex;
		} else
		{
			selectedIndex = containers.indexOf(chuzhongContainer);
			showCheckMark(selectedIndex);
			lastSavedPhase = selectedIndex;
		}

		for (int i = 0; i < containers.size(); i++)
		{
			containers.get(i).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// indexOf(v) finds the position because the listener is set on the container
					// objects held in the list.
					selectedIndex = containers.indexOf(v);
					if (checkMarks.get(selectedIndex).getVisibility() != View.VISIBLE)
					{
						showCheckMark(selectedIndex);
					}
					UserLogic.getInstance();
					// If the current phase id is 1 and gaozhong (index 1) is tapped, 2 differs
					// from 1 and the button is enabled; tapping chuzhong again disables it.
					if (UserLogic.getPhaseId4() == (selectedIndex + 1))
					{
						titleBar.setRightEnabled(false);
					} else
					{
						titleBar.setRightEnabled(true);
					}
				}
			});
		}
	}

	/**
	 * Only the given position shows its mark; the others use INVISIBLE, so they keep their layout
	 * space.
	 */
	public void showCheckMark(int position)
	{
		for (int i = 0; i < checkMarks.size(); i++)
		{
			if (position == i)
			{
				checkMarks.get(i).setVisibility(View.VISIBLE);
			} else
			{
				checkMarks.get(i).setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public BroadcastRouter getBroadcastTargets()
	{
		return super.getBroadcastTargets().addRoute("DIALOG_BUTTON_CLICKED", this);
	}

	@Override
	public void handleBroadcast(Intent intent)
	{
		super.handleBroadcast(intent);
		if (intent.getAction().equals("DIALOG_BUTTON_CLICKED"))
		{
			DialogArgs args = new DialogArgs(intent);
			if (args.matches(this, StageChangedExitDialog.class))
			{
				// Calls the base back handling directly, so the override's unsaved-change check
				// does not show the dialog again.
				super.onBackPressed();
			} else if (args.matches(this, StageSwitchDialog.class))
			{
				// Opens user info editing for the chosen phase id, 1 or 2.
				ActivityNavigator.openUserInfoEdit(this, selectedIndex + 1, false);
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		// A selection changed with a tap but not confirmed makes back ask first.
		if (selectedIndex != lastSavedPhase)
		{
			delegate.showDialog(StageChangedExitDialog.class, null);
		} else
		{
			super.onBackPressed();
		}
	}

	@Override
	public void applyTheme()
	{
		super.applyTheme();
		// Row backgrounds, text colors, check images and dividers of both rows follow the current
		// theme.
		ThemePlugin.getInstance().applyBackground(chuzhongContainer, R.drawable.selector_list_item_bg);
		ThemePlugin.getInstance().applyBackground(gaozhongContainer, R.drawable.selector_list_item_bg);
		ThemePlugin.getInstance().applyTextColor(chuzhongText, R.color.text_204);
		ThemePlugin.getInstance().applyTextColor(gaozhongText, R.color.text_204);
		ThemePlugin.getInstance().applyImageResource(chuzhongCheck, R.drawable.checked_green);
		ThemePlugin.getInstance().applyImageResource(gaozhongCheck, R.drawable.checked_green);
		ThemePlugin.getInstance().applyBackgroundVariant(chuzhongDivider, R.color.div_201);
		ThemePlugin.getInstance().applyBackgroundVariant(gaozhongDivider, R.color.div_201);
	}
}
