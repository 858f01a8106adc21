/*
 * Lets the user choose which subjects of their current phase the lock screen uses, and keeps at
 * least one of them selected. onCreate loads the stored statuses from LockScreenLogic and falls
 * back to all-true when they don't fit the phase's subject list. It then copies them into a
 * working array that list clicks edit. The title bar callback saves the working array when it
 * differs from the loaded one and then finishes. A back press with unsaved edits shows
 * UnsavedSubjectDialog, and that dialog's button broadcast leaves without saving.
 */
package com.vallenix.android.s.lockscreen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.common.ui.bar.TextBackBar;
import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.vallenix.android.s.data.Subject;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.Arrays;
import java.util.List;

import unnamed.CheckableBaseAlt;
import unnamed.DialogArgs;
import unnamed.BroadcastRouter;
import unnamed.EnableLockScreenDialog;
import unnamed.LockScreenLogic;
import unnamed.LockScreenSubjectAdapter;
import unnamed.ModifyingDialog;
import unnamed.SubjectManager;
import unnamed.UnsavedSubjectDialog;
import unnamed.UserLogic;
import unnamed.ToastUtils;
import unnamed.ViewInject;

public class LockScreenSubjectSelectActivity
        extends BaseActivity {

    @ViewInject(id = R.id.title_bar)
    private TextBackBar titleBar;
    @ViewInject(id = R.id.choose_subject_tip)
    private TextView chooseSubjectTip;
    @ViewInject(id = R.id.list_view)
    private ListView listView;

    /**
     * Subjects of the user's phase in list order; index i of both selection arrays refers to
     * subjects.get(i), which is also the row position passed to onItemClick.
     */
    private List<Subject> subjects;
    /**
     * Working copy edited by list clicks; it is null until the end of onCreate, and the listeners
     * that read it run on later user actions.
     */
    private Boolean[] currentSelection;
    /**
     * Statuses as loaded or defaulted in onCreate; Arrays.equals against currentSelection tells
     * whether there are unsaved edits.
     */
    Boolean[] initialSelection;
    private LockScreenSubjectAdapter adapter;

    /**
     * Counts the true entries, e.g. {true, false, true} gives 2; every element must be non-null
     * because each one is unboxed.
     */
    private static int countSelected(Boolean[] array) {
        int count = 0;
        for (int i = 0; i < array.length; i++) {
            if (array[i]) {
                count++;
            }
        }
        return count;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.discovery_activity_lock_screen_subject_select;
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();

        ThemePlugin.getInstance().applyBackgroundVariant((View) chooseSubjectTip, R.color.bg_001);
        ThemePlugin.getInstance().applyTextColor(chooseSubjectTip, R.color.text_202);
        ThemePlugin.getInstance().applyDivider(listView, R.color.divider_list);
        ThemePlugin.getInstance().applySelector(listView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UserLogic.getInstance();
        initialSelection = LockScreenLogic.getSubjectStatuses(UserLogic.getUserInfo().getPhaseId());
        currentSelection = null;

        titleBar.setDelegate(new CheckableBaseAlt() {
            @Override
            public final void bindCheckedView(CheckedTextView checkedTextView) {
                // Saves only when the selection changed, with ModifyingDialog shown around the
                // save; the toast and finish run in both cases.
                if (!Arrays.equals(initialSelection, getCurrentSelection(LockScreenSubjectSelectActivity.this))) {
                    delegate.showDialog(ModifyingDialog.class, null);
                    Boolean[] copySelected = getCurrentSelection(LockScreenSubjectSelectActivity.this);
                    UserLogic.getInstance();
                    LockScreenLogic.saveSubjectStatuses(copySelected, UserLogic.getUserInfo().getPhaseId());
                    delegate.dismissDialog(ModifyingDialog.class);
                }
                ToastUtils.showToast("修改成功");
                finish();
            }
        });

        adapter = new LockScreenSubjectAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Keeps at least one subject selected: an unchecked row is checked, a checked row
                // is unchecked only while more than one is selected, and otherwise
                // EnableLockScreenDialog is shown and the row stays checked.
                CheckedTextView checkedTextView = (CheckedTextView) view.findViewById(R.id.checkbox);
                if (!checkedTextView.isChecked()) {
                    checkedTextView.setChecked(true);
                    getCurrentSelection(LockScreenSubjectSelectActivity.this)[i] = true;
                } else if (countSelected(getCurrentSelection(LockScreenSubjectSelectActivity.this)) > 1) {
                    checkedTextView.setChecked(false);
                    getCurrentSelection(LockScreenSubjectSelectActivity.this)[i] = false;
                } else {
                    delegate.showDialog(EnableLockScreenDialog.class, null);
                }
            }
        });

        UserLogic.getInstance();
        int phaseId = UserLogic.getUserInfo().getPhaseId();
        SubjectManager.getInstance();
        subjects = SubjectManager.getSubjectsByPhase(phaseId);

        // Stored statuses are discarded when they are absent or not one per subject; e.g. 5 stored
        // values for 6 subjects become 6 true entries.
        if (initialSelection == null || initialSelection.length == 0 ||
                initialSelection.length != subjects.size()) {
            initialSelection = new Boolean[subjects.size()];
            Arrays.fill(initialSelection, Boolean.valueOf(true));
        }
        // A separate copy, so clicks change only currentSelection and the comparison with
        // initialSelection still shows whether anything changed.
        currentSelection = new Boolean[initialSelection.length];
        System.arraycopy(initialSelection, 0, currentSelection, 0, initialSelection.length);
        adapter.setItems(subjects);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Leaving with unsaved edits is deferred to UnsavedSubjectDialog instead of closing at
        // once.
        if (!Arrays.equals(initialSelection, currentSelection)) {
            delegate.showDialog(UnsavedSubjectDialog.class, null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final BroadcastRouter getBroadcastTargets() {
        return super.getBroadcastTargets()
                .addRoute("DIALOG_BUTTON_CLICKED", this);
    }

    @Override
    public final void handleBroadcast(Intent intent) {
        // A dialog click whose DialogArgs match this activity and UnsavedSubjectDialog calls the
        // base back handling directly, which skips the unsaved check and discards the edits.
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            DialogArgs dialogArgs = new DialogArgs(intent);
            if (dialogArgs.matches(this, UnsavedSubjectDialog.class) == true) {
                super.onBackPressed();
            }
        } else {
            super.handleBroadcast(intent);
        }
    }

    /**
     * Static accessor the anonymous listeners use to reach the working array; it returns the array
     * itself, so writes through it change the activity's selection.
     */
    public static Boolean[] getCurrentSelection(LockScreenSubjectSelectActivity lockScreenSubjectSelectActivity) {
        return lockScreenSubjectSelectActivity.currentSelection;
    }
}
