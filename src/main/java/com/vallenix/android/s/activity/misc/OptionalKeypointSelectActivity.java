/*
 * Lets the user choose which optional keypoints of a course to study, and saves that choice. The
 * course comes from the course cache, while the optional keypoints and the current selection load
 * from the server into KeypointSelection rows. Taps toggle both the row and the selectedIds set.
 * Saving sends the set, refreshes stored keypoint progress and broadcasts a tree sync. Pressing
 * back with unsaved toggles asks for confirmation through an exit dialog, whose answer arrives as
 * a broadcast.
 */
package com.vallenix.android.s.activity.misc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.common.ui.bar.BackAndTextBar;
import com.vallenix.android.gaozhong.activity.base.CourseOrSubjectActivity;
import com.vallenix.android.gaozhong.exception.NotLoginException;
import com.vallenix.android.gaozhong.ui.HeaderTipView;
import com.vallenix.android.s.data.Course;
import com.vallenix.android.s.data.keypoint.Keypoint;
import com.vallenix.android.s.data.misc.UserOptionalKeypoint;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.LoadingDialogFragment;
import unnamed.BroadcastRouter;
import unnamed.CheckableBaseWrapperImpl;
import unnamed.CollectionUtils;
import unnamed.CourseCache;
import unnamed.DbTables;
import unnamed.DialogArgs;
import unnamed.KeypointSelection;
import unnamed.LogUtils;
import unnamed.OptionalKeypointApi;
import unnamed.OptionalKeypointExitDialog;
import unnamed.OptionalKeypointSelectAdapter;
import unnamed.ResourceSyncManager;
import unnamed.UpdateOptionalKeypointApi;
import unnamed.UserInfoSavingDialog;
import unnamed.UserLogic;
import unnamed.ViewInject;

public class OptionalKeypointSelectActivity extends CourseOrSubjectActivity {
    @ViewInject(id = R.id.title_bar)
    private BackAndTextBar titleBar;

    @ViewInject(id = R.id.list_view)
    private ListView listView;

    OptionalKeypointSelectAdapter adapter;

    /**
     * Null until the keypoint request succeeds, then holds the ids to save; the save button treats
     * null as nothing to save.
     */
    Set<Integer> selectedIds;
    /**
     * Set on any toggle and never reset, so toggling a row on and then off still counts as a
     * change.
     */
    boolean changed;

    @Override
    protected final int getLayoutId() {
        return R.layout.misc_activity_optional_keypoint_select;
    }

    @Override
    public final BroadcastRouter getBroadcastTargets() {
        return super.getBroadcastTargets()
                .addRoute("DIALOG_BUTTON_CLICKED", this);
    }

    @Override
    public final void handleBroadcast(Intent intent) {
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            DialogArgs args = new DialogArgs(intent);
            // Confirming the exit dialog discards the changes by finishing.
            if (args.matches(this, OptionalKeypointExitDialog.class)) {
                finish();
            }
        } else {
            super.handleBroadcast(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Course course = CourseCache.getInstance().getCourse(getCourseId());
        // Without a cached course there is nothing to show, so the screen closes; the return stops
        // the rest of setup from running.
        if (course == null) {
            finish();
            return;
        }
        titleBar.setRightText(getString(R.string.save));
        titleBar.setTitle(course.getName());
        titleBar.setDelegate(new CheckableBaseWrapperImpl() {
            @Override
            public final void bindCheckedView(CheckedTextView rightText) {
                // Before the list has loaded there is no selection to send, so save just closes
                // the screen.
                if (selectedIds == null) {
                    finish();
                    return;
                }
                final int[] ids = CollectionUtils.toIntArray(selectedIds);

                int userId;
                try {
                    // If the user is not logged in, the error is logged and the screen stays open
                    // with nothing sent.
                    userId = UserLogic.getInstance().getUserIdOrThrow();
                } catch (NotLoginException e) {
                    LogUtils.logErrorWithThrowable(OptionalKeypointSelectActivity.this, "", e);
                    return;
                }
                final int courseId = getCourseId();
                new UpdateOptionalKeypointApi(courseId, ids) {
                    @Override
                    protected final void onSuccess(Object data) {
                        // Progress is refreshed for course id 0 and for this course, then
                        // listeners of the keypoint tree sync are notified before the screen
                        // closes.
                        DbTables.updateKeypointProgress(userId, 0);
                        DbTables.updateKeypointProgress(userId, courseId);
                        ResourceSyncManager.getInstance().broadcastUpdate("sync.user.keypoint.tree");
                        finish();
                    }

                    @Override
                    protected final Class<? extends LoadingDialogFragment> getLoadingDialogClass() {
                        return UserInfoSavingDialog.class;
                    }
                }.call(OptionalKeypointSelectActivity.this);
            }
        });
        HeaderTipView headerTipView = new HeaderTipView(this);
        headerTipView.setTip(getString(R.string.optional_keypoint_select_tip), R.color.bg_003, R.color.text_202);
        // The header is added before setAdapter and takes position 0. Clicks therefore resolve
        // through getItemAtPosition, which gives null for the header, so the header is skipped.
        listView.addHeaderView(headerTipView);

        adapter = new OptionalKeypointSelectAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                KeypointSelection item = (KeypointSelection) adapterView.getItemAtPosition(i);
                if (item != null) {
                    changed = true;
                    // Flips the row and mirrors the change in selectedIds. For example, unselected
                    // keypoint 42 becomes selected and 42 is added to the set.
                    item.selected = !item.selected;
                    if (item.selected) {
                        selectedIds.add(item.keypoint.getId());
                    } else {
                        selectedIds.remove(item.keypoint.getId());
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        new OptionalKeypointApi(getCourseId()) {
            @Override
            protected final void onSuccess(Object data) {
                final UserOptionalKeypoint tree = (UserOptionalKeypoint) data;
                super.onSuccess(tree);

                List<KeypointSelection> items = new ArrayList<KeypointSelection>();
                // The set is rebuilt from the server's selected ids, and each optional keypoint
                // row starts selected when its id is in that set.
                selectedIds = new HashSet<Integer>();
                final int[] xids = tree.getSelected();
                for (int i : xids) {
                    selectedIds.add(i);
                }
                Keypoint[] xkeypoints = tree.getAllOptionalKeypoints();
                for (Keypoint keypoint : xkeypoints) {
                    items.add(new KeypointSelection(keypoint, selectedIds.contains(keypoint.getId())));
                }

                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            }
        }.call(this);
    }

    @Override
    public void onBackPressed() {
        // Unsaved toggles route back through the exit dialog; otherwise back behaves normally.
        if (changed) {
            delegate.showDialog(OptionalKeypointExitDialog.class, null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        // Applies the list divider color and the selector from the current theme.
        ThemePlugin.getInstance().applyDivider(listView, R.color.divider_list);
        ThemePlugin.getInstance().applySelector(listView);
    }
}
