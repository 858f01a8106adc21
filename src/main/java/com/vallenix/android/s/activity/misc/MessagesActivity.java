package com.vallenix.android.s.activity.misc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.common.exception.JsonException;
import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.common.ui.bar.BackBar;
import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.vallenix.android.gaozhong.ui.EmptyTipView;
import com.vallenix.android.gaozhong.ui.ReloadTipView;
import com.vallenix.android.s.data.misc.MessageStat;
import com.vallenix.android.s.data.misc.UserMessage;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.LoadingDialogFragment;
import unnamed.CheckableBaseWrapperImpl;
import unnamed.BroadcastRouter;
import unnamed.DeleteMessageApi;
import unnamed.DialogArgs;
import unnamed.DimenConstants;
import unnamed.GetMessageStateApi;
import unnamed.IntBiPredicate;
import unnamed.JsonUtil;
import unnamed.LoadingProgressDialog;
import unnamed.LogUtils;
import unnamed.MessageAdapter;
import unnamed.MessageDeleteTask;
import unnamed.MessageReminder;
import unnamed.MessageRemoveAllDialog;
import unnamed.MessageRemovingDialog;
import unnamed.ResourceHolder;
import unnamed.SingleMessageRemovingDialog;
import unnamed.SwipeMenu;
import unnamed.SwipeMenuCreator;
import unnamed.ToastUtils;
import unnamed.UrlRouter;
import unnamed.UserMessageUpdateMessage;
import unnamed.UserMessagesApi;
import unnamed.VersionUtils2;
import unnamed.ViewInject;

/**
 * Message list screen. Loads the stored stat first, then the list, and recounts unread messages
 * from the list so the stat matches what is shown; the stat is written back on stop only if the
 * unread count moved.
 */
public class MessagesActivity extends BaseActivity {
    MessageStat messageStat;
    int unreadNumAtStart;
    MessageAdapter adapter;
    /**
     * One shared single thread, so local delete tasks from every instance run one at a time in
     * submission order.
     */
    static final ExecutorService executor = Executors.newSingleThreadExecutor();

    @ViewInject(id = R.id.title_bar)
    BackBar titleBar;

    @ViewInject(id = R.id.message_list_view)
    SwipeMenuListView messageListView;

    @ViewInject(id = R.id.empty_tip)
    EmptyTipView emptyTipView;

    @ViewInject(id = R.id.api_error_tip)
    ReloadTipView reloadTipView;

    private CheckableBaseWrapperImpl titleBarDelegate = new CheckableBaseWrapperImpl() {
        @Override
        public final void bindCheckedView(CheckedTextView rightText) {
            delegate.showDialog(MessageRemoveAllDialog.class, null);
        }
    };

    // Runs the local delete task on the single-thread executor where supported
    static void executeDeleteTask(MessageDeleteTask task) {
        // A null task is ignored.
        if (task != null) {
            // The executeOnExecutor path is taken unless VersionUtils2 reports a legacy SDK; there
            // the task runs through plain execute instead.
            if (!VersionUtils2.isLegacySdk()) {
                task.executeOnExecutor(executor, new Void[0]);
            } else {
                task.execute(new Void[0]);
            }
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.misc_activity_messages;
    }

    @Override
    public final BroadcastRouter getBroadcastTargets() {
        return super.getBroadcastTargets()
                .addRoute("DIALOG_BUTTON_CLICKED", this)
                .addRoute("update.message", this);
    }

    @Override
    public final void handleBroadcast(Intent intent) {
        // A message changed elsewhere arrives as JSON in the "user_message" extra; a parse failure
        // is only logged and the list is left as is.
        if (intent.getAction().equals("update.message")) {
            UserMessageUpdateMessage messageUpdate = new UserMessageUpdateMessage(intent);
            try {
                updateMessage(JsonUtil.fromJsonLegacy(messageUpdate.getIntent().getStringExtra("user_message"), UserMessage.class));
            } catch (JsonException e) {
                LogUtils.logErrorWithThrowable(this, "", e);
            }
        } else if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")
                && new DialogArgs(intent).matches(this, MessageRemoveAllDialog.class)) {
            // With nothing loaded or an empty list, no request is sent.
            if (adapter != null && adapter.getItemCount() != 0) {
                // Ids are copied before the request so the local delete uses the same set the
                // server was asked to remove, even if the adapter changes meanwhile.
                final int[] ids = new int[adapter.getItemCount()];
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    ids[i] = adapter.getItem(i).getId();
                }

                new DeleteMessageApi(ids) {
                    @Override
                    protected final void onSuccess(Object data) {
                        // After clearing, the list is always empty, so the empty branch is the one
                        // that runs.
                        adapter.clearItems();
                        reloadTipView.setVisibility(View.GONE);
                        if (adapter.isEmpty()) {
                            titleBar.getRightView().setVisibility(View.GONE);
                            emptyTipView.setVisibility(View.VISIBLE);
                            emptyTipView.setTip("", getString(R.string.tip_message_empty),
                                    R.drawable.icon_message_empty);
                            messageListView.setVisibility(View.GONE);
                        } else {
                            titleBar.getRightView().setVisibility(View.VISIBLE);
                            emptyTipView.setVisibility(View.GONE);
                            messageListView.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                        }

                        // Every message is gone, so none can be unread.
                        messageStat.setUnreadNum(0);

                        // Local removal runs only after the server confirms; on error both server
                        // and local data stay untouched.
                        executeDeleteTask(new MessageDeleteTask(MessagesActivity.this, ids));
                    }
                    @Override
                    protected final Class<? extends LoadingDialogFragment> getResponseClass() {
                        return MessageRemovingDialog.class;
                    }

                    @Override
                    protected final void onError(ApiException exception) {
                        LogUtils.logErrorWithThrowable(MessagesActivity.this, "", exception);
                        ToastUtils.showToast(R.string.tip_single_message_remove_failed, false);
                    }
                }.execute(this);
            }
        } else {
            super.handleBroadcast(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The right-hand button stays hidden until a non-empty list has loaded, so remove-all is
        // never offered on an empty screen.
        titleBar.getRightView().setVisibility(View.GONE);
        titleBar.setDelegate(titleBarDelegate);
        adapter = new MessageAdapter(this);
        messageListView.setAdapter(adapter);
        messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                UserMessage message = (UserMessage) adapterView.getItemAtPosition(i);
                // Status 1 counts as unread; the count is not lowered below zero. The count drops
                // on every tap of an unread item, whichever branch runs below.
                if (message != null && message.getStatus() == 1 &&
                        messageStat.getUnreadNum() > 0) {
                    messageStat.setUnreadNum(messageStat.getUnreadNum() - 1);
                }

                if (message != null) {
                    // 处理message 已读未读状态
                    String url = message.getUrl();
                    // If the router takes the message's URL, the message is marked read here
                    // (status 0) and the adapter row refreshed; otherwise the detail screen gets
                    // the message as JSON under "user_message".
                    if (UrlRouter.handleUrl(url, url)) {
                        if (message.getStatus() != 0) {
                            message.setStatus(0);
                            updateMessage(message);
                        }
                        MessageReminder.getInstance().sendNotification(message.getId());

                    } else {
                        Intent detailIntent = new Intent(MessagesActivity.this, MessageDetailActivity.class);
                        detailIntent.putExtra("user_message", message.writeJson());
                        startActivity(detailIntent);
                    }
                }
            }
        });

        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void createMenu(SwipeMenu menu) {
                ResourceHolder item = new ResourceHolder(getApplicationContext());
                item.background = item.context.getResources().getDrawable(R.color.bg_message_delete);
                item.width = DimenConstants.swipeDeleteWidth;
                item.title = "\u5220\u9664";
                item.titleSize = 18;
                item.titleColor = getResources().getColor(R.color.text_014);
                menu.addMenuItem(item);
            }
        };

        messageListView.setMenuCreator(creator);
        messageListView.setOnMenuItemClickListener(new IntBiPredicate() {
            @Override
            public boolean test(final int position, int index) {
                // The swipe menu builds a single item, so index 0 is the delete button.
                switch (index) {
                    case 0:
                        final UserMessage item = adapter.getItem(position);
                        if (item != null) {
                            new DeleteMessageApi(new int[] {item.getId()}) {
                                @Override
                                protected void onSuccess(Object data) {
                                    // The unread count drops only after the server confirms, and
                                    // only for an unread item, never below zero.
                                    if (item != null && item.getStatus() == 1 && messageStat.getUnreadNum() > 0) {
                                        messageStat.setUnreadNum(messageStat.getUnreadNum() - 1);
                                    }

                                    // Removes by the position captured at swipe time, not by id;
                                    // any list change before the reply lands would shift which row
                                    // is removed.
                                    adapter.removeItem(position);
                                    reloadTipView.setVisibility(View.GONE);
                                    if (adapter.isEmpty()) {
                                        titleBar.getRightView().setVisibility(View.GONE);
                                        emptyTipView.setVisibility(View.VISIBLE);
                                        emptyTipView.setTip("", getString(R.string.tip_message_empty),
                                                R.drawable.icon_message_empty);
                                        messageListView.setVisibility(View.GONE);

                                    } else {
                                        titleBar.getRightView().setVisibility(View.VISIBLE);
                                        emptyTipView.setVisibility(View.GONE);
                                        messageListView.setVisibility(View.VISIBLE);
                                        adapter.notifyDataSetChanged();
                                    }

                                    executeDeleteTask(new MessageDeleteTask(MessagesActivity.this, new int[] {item.getId()}));
                                }
                                @Override
                                protected Class<? extends LoadingDialogFragment> getResponseClass() {
                                    return SingleMessageRemovingDialog.class;
                                }

                                @Override
                                protected void onError(ApiException exception) {
                                    LogUtils.logErrorWithThrowable(MessagesActivity.this, "", exception);
                                    ToastUtils.showToast(R.string.tip_single_message_remove_failed, false);
                                }
                            }.execute(MessagesActivity.this);
                        }
                        break;
                }

                // Returns false for every menu index.
                return false;
            }
        });

        reloadTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry after a load error repeats the list load from onCreate, including the
                // unread recount.
                new UserMessagesApi() {
                    @Override
                    protected final void onSuccess(Object data) {
                        List<UserMessage> messages = (List<UserMessage>) data;
                        adapter.setItems(messages);
                        reloadTipView.setVisibility(View.GONE);
                        if (adapter.isEmpty()) {
                            titleBar.getRightView().setVisibility(View.GONE);
                            emptyTipView.setVisibility(View.VISIBLE);
                            emptyTipView.setTip("", getString(R.string.tip_message_empty),
                                    R.drawable.icon_message_empty);
                            messageListView.setVisibility(View.GONE);
                        } else {
                            titleBar.getRightView().setVisibility(View.VISIBLE);
                            emptyTipView.setVisibility(View.GONE);
                            messageListView.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                        }

                        // 更新 stat
                        int unReadNum = 0;
                        for (int index = 0; index < adapter.getItemCount(); index++) {
                            UserMessage message = adapter.getItem(index);
                            if (message.getStatus() == 1) {
                                unReadNum++;
                            }
                        }
                        messageStat.setUnreadNum(unReadNum);

                        // The screen has shown the list, so the unread reminder is switched off.
                        MessageReminder.getInstance().setUnreadReminderEnabled(false);
                        String m = "viewedUnreadNumber: " + messageStat.getUnreadNum();
                        LogUtils.logTag("message");
                    }

                    @Override
                    protected final void onError(ApiException exception) {
                        // On failure only the reload tip is shown; list, empty tip and the
                        // remove-all button are hidden.
                        titleBar.getRightView().setVisibility(View.GONE);
                        reloadTipView.setVisibility(View.VISIBLE);
                        messageListView.setVisibility(View.GONE);
                        emptyTipView.setVisibility(View.GONE);
                    }

                    @Override
                    protected final Class<? extends LoadingDialogFragment> getResponseClass() {
                        return LoadingProgressDialog.class;
                    }
                }.execute(MessagesActivity.this);
            }
        });

        new GetMessageStateApi() {
            @Override
            protected final void onSuccess(Object data) {
                final MessageStat stat = (MessageStat) data;
                super.onSuccess(stat);
                // A null stat is replaced with a fresh one, so messageStat is never null after
                // this point; it stays null until the first reply arrives.
                if (stat != null) {
                    messageStat = stat;
                } else {
                    messageStat = new MessageStat();
                }
                // 用于更新消息列表
                unreadNumAtStart = messageStat.getUnreadNum();
                // The list load is chained inside the stat reply so messageStat exists before the
                // list handlers and item taps use it.
                new UserMessagesApi() {
                    @Override
                    protected final void onSuccess(Object data) {
                        List<UserMessage> messages = (List<UserMessage>) data;
                        adapter.setItems(messages);
                        reloadTipView.setVisibility(View.GONE);
                        if (adapter.isEmpty()) {
                            titleBar.getRightView().setVisibility(View.GONE);
                            emptyTipView.setVisibility(View.VISIBLE);
                            emptyTipView.setTip("", getString(R.string.tip_message_empty),
                                    R.drawable.icon_message_empty);
                            messageListView.setVisibility(View.GONE);
                        } else {
                            titleBar.getRightView().setVisibility(View.VISIBLE);
                            emptyTipView.setVisibility(View.GONE);
                            messageListView.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                        }
                        // 更新 stat
                        int unReadNum = 0;
                        for (int index = 0; index < adapter.getItemCount(); index++) {
                            UserMessage message = adapter.getItem(index);
                            if (message.getStatus() == 1) {
                                unReadNum++;
                            }
                        }
                        messageStat.setUnreadNum(unReadNum);

                        MessageReminder.getInstance().setUnreadReminderEnabled(false);
                        String m = "viewedUnreadNumber: " + messageStat.getUnreadNum();
                        LogUtils.logTag("message");
                    }

                    @Override
                    protected final void onError(ApiException exception) {
                        titleBar.getRightView().setVisibility(View.GONE);
                        reloadTipView.setVisibility(View.VISIBLE);
                        messageListView.setVisibility(View.GONE);
                        emptyTipView.setVisibility(View.GONE);
                    }

                    @Override
                    protected final Class<? extends LoadingDialogFragment> getResponseClass() {
                        return LoadingProgressDialog.class;
                    }
                }.execute(MessagesActivity.this);
            }
        }.execute(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The null check covers leaving before the stat reply arrived; if the count returned to
        // its starting value, nothing is saved, even if messages were deleted.
        if (messageStat != null &&  messageStat.getUnreadNum() != unreadNumAtStart) {
            new GetMessageStateApi().saveStat(messageStat);
            // Saves every item currently in the adapter.
            new UserMessagesApi().saveMessages(adapter.getItemsHead(adapter.getItemCount()));
        }
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        ThemePlugin.getInstance().applyDivider(messageListView, R.color.divider_list);
        ThemePlugin.getInstance().applySelector(messageListView);
    }

    /**
     * Replaces every adapter item with the same id as the given message; null message or adapter
     * is a no-op.
     */
    private void updateMessage(UserMessage message) {
        if (adapter != null && message != null) {
            for (int index = 0; index < adapter.getItemCount(); index++) {
                UserMessage item = adapter.getItem(index);
                if (item.getId() == message.getId()) {
                    adapter.setItem(index, message);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
