/*
 * Lets the user choose which types are selected within each quiz range and save that choice.
 * Loader 6 fetches a QuizRange for the phase. When loading completes, the saved ranges become
 * selectedRanges, a map from range id to type ids. One group per default range is built from that
 * map, with a checked item per default type. rangeListener checks each uncheck and records every
 * toggle in selectedRanges, setting modified. The save action turns the map back into ranges and
 * sends UpdateQuizRangeApi. Backing out with changes asks for confirmation through a dialog, and
 * that dialog's button broadcast closes the screen.
 */
package com.vallenix.android.s.activity.misc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.vallenix.android.common.exception.HttpStatusException;
import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.common.ui.bar.BackAndTextBar;
import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.vallenix.android.gaozhong.exception.NotLoginException;
import com.vallenix.android.s.data.misc.QuizRange;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.ArrayUtils;
import unnamed.BroadcastRouter;
import unnamed.CheckableBaseWrapperImpl;
import unnamed.DbTables;
import unnamed.DialogArgs;
import unnamed.ActionHandler;
import unnamed.LoadingDialogFragment;
import unnamed.LogUtils;
import unnamed.PageContext;
import unnamed.PlainActivityFragment;
import unnamed.QuizRangeApi;
import unnamed.QuizRangeConverter;
import unnamed.QuizRangeEmptyDialog;
import unnamed.QuizRangeExitDialog;
import unnamed.QuizRangeForceDialog;
import unnamed.QuizRangeGroup;
import unnamed.QuizRangeItem;
import unnamed.QuizRangeSettingAdapter;
import unnamed.RequestLoaderCallbacks;
import unnamed.ToastUtils;
import unnamed.UpdateQuizRangeApi;
import unnamed.UserInfoSavingDialog;
import unnamed.UserLogic;
import unnamed.ViewInject;

public class QuizRangeSettingActivity extends BaseActivity {
    @ViewInject(id = R.id.title_bar)
    private BackAndTextBar titleBar;
    @ViewInject(id = R.id.list_view)
    private ListView listView;

    QuizRange quizRange;
    QuizRangeSettingAdapter adapter;

    SparseArray<Set<Integer>> selectedRanges;
    boolean modified;

    /**
     * checkState returning false stops the toggle; dispatchEvent records a toggle that went
     * through.
     */
    private ActionHandler rangeListener = new ActionHandler() {
        @Override
        public boolean checkState(boolean uncheck) {
            // Only unchecking is checked, and only when isGaozhong2 is false. Emptiness is judged
            // on the current selection: no ranges, or a single range with at most one type. For
            // example, one range holding just type 2 gives length 1 and 1 type, so the empty
            // dialog shows and false is returned.
            if (uncheck) {
                if (!UserLogic.getInstance().isGaozhong2()) {
                    QuizRange.Range[] ranges = QuizRangeConverter.toRangeArray(selectedRanges);
                    if (ArrayUtils.isEmpty(ranges) || (ranges.length == 1
                            && ranges[0].getTypes().length <= 1)) {
                        delegate.showDialog(QuizRangeEmptyDialog.class, null);
                        return false;
                    }
                }
            }
            return true;
        }

        @Override
        public boolean resolveState(boolean isRangeEmpty, boolean uncheck) {
            // Never blocks; it only shows the force dialog when an uncheck leaves the range empty.
            if (isRangeEmpty && uncheck) {
                delegate.showDialog(QuizRangeForceDialog.class, null);
            }
            return true;
        }

        @Override
        public void dispatchEvent(QuizRangeItem obj) {
            // Type sets are keyed by the id of the item's group range; a set is created on first
            // use and put back after each change. A range whose last type is removed keeps an
            // empty set.
            int rangeId = obj.group.range.getId();
            modified = true;
            Set<Integer> typeIds = selectedRanges.get(rangeId);
            if (typeIds == null) {
                typeIds = new HashSet<Integer>();
            }
            if (obj.checked) {
                typeIds.add(obj.type);
            } else {
                typeIds.remove(obj.type);
            }
            selectedRanges.put(rangeId, typeIds);
        }
    };

    /**
     * Static access to the private listener for code that holds only the activity.
     */
    public static ActionHandler getRangeListener(QuizRangeSettingActivity activity) {
        return activity.rangeListener;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.misc_activity_quiz_range_setting;
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        ThemePlugin.getInstance().applyDivider(listView, R.color.divider_list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleBar.setRightText(getString(R.string.save));
        titleBar.setDelegate(new CheckableBaseWrapperImpl() {
            @Override
            public void bindCheckedView(CheckedTextView checkedTextView) {
                // Without changes, saving just acts as back; an empty selection shows a toast and
                // sends nothing.
                if (!modified) {
                    onBackPressed();
                } else {
                    QuizRange.Range[] ranges = QuizRangeConverter.toRangeArray(selectedRanges);
                    if (ArrayUtils.isEmpty(ranges)) {
                        ToastUtils.showToast(R.string.tip_quiz_range_empty);
                    } else {
                        int userId;
                        try {
                            // Without a logged-in user the save is logged and abandoned.
                            userId = UserLogic.getInstance().getUserIdOrThrow();
                        } catch (NotLoginException e) {
                            LogUtils.logErrorWithThrowable(QuizRangeSettingActivity.this, "", e);
                            return;
                        }
                        final int phaseId = UserLogic.getInstance().getPhaseId4();
                        // On success the new ranges are copied into quizRange and stored through
                        // saveRange, and the keypoint tree is synced for the user. The screen then
                        // returns RESULT_OK to its caller.
                        new UpdateQuizRangeApi(phaseId, ranges) {
                            @Override
                            protected void onSuccess(Object data) {
                                quizRange.setRanges(ranges);
                                new QuizRangeApi(phaseId).saveRange(quizRange);
                                DbTables.syncKeypointTreeForUser(userId, true);
                                setResult(Activity.RESULT_OK);
                                finish();
                            }

                            @Override
                            protected Class<? extends LoadingDialogFragment> getLoadingDialogClass() {
                                return UserInfoSavingDialog.class;
                            }

                            @Override
                            protected boolean onHttpStatusException(HttpStatusException e) {
                                // Status 400 is handled here with a toast about saving too often,
                                // and returning true marks it as handled; other statuses go to the
                                // default handling.
                                if (e.getStatusCode() == 400) {
                                    ToastUtils.showToast("考试范围修改过于频繁，请5分钟后再尝试");
                                    return true;
                                }
                                return super.onHttpStatusException(e);
                            }
                        }.call(QuizRangeSettingActivity.this);
                    }
                }
            }
        });

        adapter = new QuizRangeSettingAdapter(this, this);
        listView.setAdapter(adapter);
        // getCachedData hands back the QuizRange last stored by onDataLoaded.
        getSupportLoaderManager().initLoader(6, savedInstanceState, new RequestLoaderCallbacks() {
            @Override
            protected Object getCachedData() {
                return quizRange;
            }

            @Override
            protected Object loadData() {
                final int phaseId = UserLogic.getInstance().getPhaseId4();
                return new QuizRangeApi(phaseId).syncCall(QuizRangeSettingActivity.this);
            }

            @Override
            protected PageContext getPageContext() {
                return delegate;
            }

            @Override
            protected void onDataLoaded(Object data) {
                QuizRange quizRange = (QuizRange) data;
                QuizRangeSettingActivity.this.quizRange = quizRange;
            }

            @Override
            protected void onLoadComplete() {
                QuizRange quizRange = QuizRangeSettingActivity.this.quizRange;
                List<QuizRangeGroup> groups = new ArrayList<QuizRangeGroup>();
                // The check states come from the loaded ranges, since selectedRanges is rebuilt
                // from them here.
                selectedRanges = QuizRangeConverter.toRangeMap(quizRange.getRanges());
                for (QuizRange.DefaultRange defaultRange : quizRange.getDefaultRanges()) {
                    // Every default range gets the same default types as items. For example, with
                    // default types [1, 2] and a saved set {2} for range 7, range 7 shows type 1
                    // unchecked and type 2 checked.
                    QuizRangeItem[] items = new QuizRangeItem[quizRange.getDefaultTypeCount()];
                    for (int i = 0; i < items.length; i++) {
                        Set<Integer> typeIds = selectedRanges.get(defaultRange.getId());
                        boolean checked = typeIds != null && typeIds.contains(quizRange.getDefaultType(i));
                        items[i] = new QuizRangeItem(quizRange.getDefaultType(i), checked);
                    }

                    // The third argument marks ranges whose id is among the force ids.
                    QuizRangeGroup group = new QuizRangeGroup(defaultRange, items,
                            containsForceId(quizRange, defaultRange.getId()));
                    groups.add(group);
                }
                adapter.setItems(groups);
                adapter.notifyDataSetChanged();
            }

            @Override
            protected Class<? extends LoadingDialogFragment> getDialogClass() {
                return PlainActivityFragment.class;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Unsaved changes trigger the exit dialog instead of leaving directly.
        if (modified) {
            delegate.showDialog(QuizRangeExitDialog.class, null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final BroadcastRouter getBroadcastTargets() {
        // Adds the dialog-button broadcast to the inherited routes so that handleBroadcast
        // receives it.
        return super.getBroadcastTargets()
                .addRoute("DIALOG_BUTTON_CLICKED", this);
    }

    @Override
    public final void handleBroadcast(Intent intent) {
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            DialogArgs args = new DialogArgs(intent);
            // A button click from the exit dialog closes the screen and drops the unsaved changes;
            // clicks from other dialogs are ignored.
            if (args.matches(this, QuizRangeExitDialog.class)) {
                finish();
            }
        } else {
            super.handleBroadcast(intent);
        }
    }

    /**
     * Linear scan over the force ids; returns false when they are empty.
     */
    private static boolean containsForceId(QuizRange quizRange, int rangeId) {
        if (!ArrayUtils.isEmpty(quizRange.getForceIds())) {
            for (int id : quizRange.getForceIds()) {
                if (id == rangeId) {
                    return true;
                }
            }
        }
        return false;
    }
}
