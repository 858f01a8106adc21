/*
 * Collects a single score from NpsView and submits it when the title bar's right text is tapped. A
 * score of -1 means nothing has been chosen yet and only shows a toast. After a successful submit
 * the screen closes; a score of 0 also opens the feedback form first.
 */
package com.vallenix.android.s.activity.misc;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.common.ui.bar.BackAndTextBar;
import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.vallenix.android.s.api.misc.SubmitNpsApi;
import com.vallenix.android.s.feedback.FeedbackSubmitActivity;
import com.vallenix.android.s.ui.misc.NpsView;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.LoadingDialogFragment;
import unnamed.CheckableBaseWrapperImpl;
import unnamed.SubmittingDialog2;
import unnamed.ToastUtils;
import unnamed.ViewInject;

public class NpsActivity extends BaseActivity {
    @ViewInject(id = R.id.title_bar)
    private BackAndTextBar titleBar;

    @ViewInject(id = R.id.text_tip)
    private TextView tipText;

    @ViewInject(id = R.id.nps_view)
    NpsView npsView;

    private CheckableBaseWrapperImpl titleBarDelegate = new CheckableBaseWrapperImpl() {
        @Override
        public final void bindCheckedView(CheckedTextView rightText) {
            // -1 is the not-scored value; nothing is sent in that case.
            final int score = npsView.getScore();
            if (score == -1) {
                ToastUtils.showToast(R.string.tip_nps_not_scored);
            } else {
                new SubmitNpsApi(score) {
                    @Override
                    public final void onSuccess(Object data) {
                        ToastUtils.showToast(R.string.tip_nps_submit_done);
                        // A score of 0 also opens the feedback screen, tagged with from = 11 in
                        // the extras, before this screen finishes.
                        if (score == 0) {
                            Intent intent = new Intent(NpsActivity.this, FeedbackSubmitActivity.class);
                            intent.putExtra("from", 11);
                            startActivity(intent);
                        }
                        finish();
                    }

                    @Override
                    protected final Class<? extends LoadingDialogFragment> getLoadingDialogClass() {
                        return SubmittingDialog2.class;
                    }
                }.call(NpsActivity.this);
            }
        }
    };

    @Override
    protected final int getLayoutId() {
        return R.layout.misc_activity_nps;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setDelegate(titleBarDelegate);
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        // Colors the tip text from the current theme.
        ThemePlugin.getInstance().applyTextColor(tipText, R.color.text_203);
    }
}
