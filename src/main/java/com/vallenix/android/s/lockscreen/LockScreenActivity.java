/*
 * Shows a lock screen question over the keyguard in a view pager and finishes when the user slides
 * to the Slide page. On create it takes the current question from the lock screen question manager
 * and finishes at once if there is none. Otherwise it registers a fragment callback that hands the
 * question to each question page once the page is attached, then builds the pager.
 */
package com.vallenix.android.s.lockscreen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.vallenix.android.gaozhong.data.question.solution.QuestionWithSolution;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.FragmentFactory;
import unnamed.LockScreenFragment;
import unnamed.LockScreenQuestionManager;
import unnamed.ViewInject;

/**
 * The lock screen: over the keyguard, the current lock screen question with the time; a right
 * answer (or the solution link) closes it, and so does sliding on to the blank page.
 */
public class LockScreenActivity extends BaseActivity {
    @ViewInject(id = R.id.view_pager)
    private ViewPager viewPager;

    QuestionWithSolution question;

    @Override
    protected int getLayoutId() {
        return R.layout.discovery_activity_lock_screen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These window flags let the activity appear above the lock screen and dismiss a
        // non-secure keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        question = LockScreenQuestionManager.getInstance().getCurrentQuestion();
        // With no current question there is nothing to show, so the activity ends before any pager
        // setup.
        if (question == null) {
            finish();
            return;
        }
        // Registered before the adapter is set, so fragments the pager creates are already
        // covered; false limits the callback to this manager's direct fragments, not nested ones.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentActivityCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
                if (f instanceof LockScreenFragment) {
                    LockScreenFragment page = (LockScreenFragment) f;
                    page.setQuestion(question);
                    page.updateTime();
                    page.showQuestion(question);
                    page.updateFeedback();
                }
            }
        }, false);
        viewPager.setAdapter(new LockScreenPagerAdapter(getSupportFragmentManager(), new FragmentFactory() {
            @Override
            public Fragment createFragment(int position) {
                // Only the Question position gets a LockScreenFragment; any other position gets an
                // empty Fragment.
                return position == LockScreenPagerAdapter.PageType.Question.ordinal() ? new LockScreenFragment() : new Fragment();
            }
        }));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Reaching the Slide page closes the lock screen.
                if (position == LockScreenPagerAdapter.PageType.Slide.ordinal()) {
                    finish();
                }
            }
        });
    }

    @Override
    public String getActivityName() {
        return "LockScreen";
    }
}
