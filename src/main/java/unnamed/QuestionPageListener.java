/*
 * Reacts to page changes in a BaseQuestionActivity's pager. Each selection stops media, clears the
 * UBB selector caches and shared view holder, and sends a highlight event. It then closes the page
 * being left, shows the new question or refreshes the question bar, and records the page. Scroll
 * states are copied to the activity.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.vallenix.android.common.ubb.view.FUbbView;
import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.vallenix.android.gaozhong.data.question.solution.QuestionWithSolution;
import com.vallenix.android.s.question.activity.base.BaseQuestionActivity;

public final class QuestionPageListener
  implements ViewPager.OnPageChangeListener
{
  final BaseQuestionActivity activity;
  
  private QuestionPageListener(BaseQuestionActivity paramBaseQuestionActivity)
  {
    this.activity = paramBaseQuestionActivity;
  }
  
  public QuestionPageListener(BaseQuestionActivity paramBaseQuestionActivity, byte paramByte)
  {
    this(paramBaseQuestionActivity);
  }
  
  @Override
  public final void onPageSelected(int paramInt)
  {
    BaseActivity localBaseActivity = BaseQuestionActivity.asBaseActivity(this.activity);
    String message = "onPageSelected: " + paramInt;
    LogUtils.logTag(localBaseActivity);
    this.activity.stopMedia(true);
    UbbSelectorCache.invalidateAll();
    CorrectionSelectorCache.resetAll();
    UbbViewHolder.getInstance().setUbbView((FUbbView)null);
    ActionEvent localActionEvent = new ActionEvent("highlight.ubbview");
    BaseQuestionActivity.getDelegate(this.activity).sendEvent(localActionEvent);
    // The previous page is left only when the selection really moved and that page held a
    // question, so reselecting it or leaving the answer card skips leavePage.
    if ((paramInt != BaseQuestionActivity.getLastPageIndex(this.activity)) && (this.activity.pagerAdapter.isQuestionPage(BaseQuestionActivity.getLastPageIndex(this.activity)))) {
      BaseQuestionActivity.leavePage(this.activity, BaseQuestionActivity.getLastPageIndex(this.activity));
    }
    if (this.activity.pagerAdapter.isQuestionPage(paramInt))
    {
      int questionIndex = this.activity.toQuestionIndex(paramInt);
      // The question is shown only once the prefetcher holds its item; otherwise this selection
      // shows nothing.
      if ((QuestionWithSolution)BaseQuestionActivity.getSolutionPrefetcher(this.activity).getItem(questionIndex) != null) {
        BaseQuestionActivity.showQuestion(this.activity, questionIndex);
      }
    }
    else if (this.activity.pagerAdapter.isAnswercardPage(paramInt))
    {
      BaseQuestionActivity.updateQuestionBar(this.activity);
      BaseQuestionActivity.showSlideTipIfNeeded(this.activity);
    }
    else
    {
      BaseQuestionActivity.updateQuestionBar(this.activity);
    }
    // Recorded last so the checks above still see the page being left.
    BaseQuestionActivity.setLastPageIndex(this.activity, paramInt);
  }
  
  @Override
  public final void onPageScrollStateChanged(int paramInt)
  {
    this.activity.loadingState = paramInt;
    // 0 is the pager's idle state, so a refresh message is sent once a swipe settles.
    if (paramInt == 0) {
      this.activity.sendRefreshMessage();
    }
  }
  
  @Override
  public final void onPageScrolled(int paramInt1, float paramFloat, int paramInt2) {}
}
