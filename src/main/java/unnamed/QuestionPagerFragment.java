package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.vallenix.android.common.ui.FbViewPager;
import com.vallenix.android.gaozhong.data.question.Question;
import com.vallenix.android.gaozhong.ui.question.MaterialWrapper;
import com.gaokao.shensoiagpwioqetwt.R;

/**
 * A page of the exercise covering the questions arrayIndex..endIndex: the shared material in a
 * resizable pane on top and a child pager with one page per question below it. Subclasses create
 * the child pages (loadQuestions) and report the height of the current one (getItemCount).
 */
public abstract class QuestionPagerFragment extends BaseQuestionFragment<Question> {

    /**
     * Renders the page on screen fully once the pager has settled. Only the latest request is
     * kept.
     */
    private static final int MSG_LOAD = 1;
    /**
     * Broadcasts a RenderPostMessage for the question index in arg1.
     */
    private static final int MSG_UPDATE = 2;

    protected FbViewPager childPager;
    protected ViewGroup containerPager;
    protected ExercisePagerAdapter2 adapter;
    protected MaterialWrapper materialWrapper;
    protected int endIndex;
    protected long dataId;
    protected int initialPosition;
    /** The child pager's last scroll state (ViewPager.SCROLL_STATE_*). */
    protected int scrolling;
    protected int materialHash;
    private View progressView;
    private ViewTreeObserver.OnGlobalLayoutListener measureListener;
    /** Material pane height and scroll last reported, 0 until the pane is laid out. */
    private final int[] materialPosition = new int[2];

    protected final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the view is gone are dropped.
            if (getView() == null) {
                return;
            }
            if (msg.what == MSG_LOAD) {
                // the pager has settled: the page on screen is rendered fully
                Fragment fragment = currentChildFragment();
                if (fragment instanceof BaseQuestionFragment) {
                    ((BaseQuestionFragment<?>) fragment).render2(true);
                }
            } else if (msg.what == MSG_UPDATE) {
                pageContext.broadcast(new RenderPostMessage(msg.arg1));
            }
        }
    };

    /**
     * Adapts QuestionPager for the material pane. getCurrentPage gives the child page's height,
     * getAnsweredIndexes the pane's height and scroll, getTotalCount the range size, and
     * getPageCount this view's height. Example: arrayIndex 3 and endIndex 5 give 3.
     */
    private final QuestionPager measureHelper = new QuestionPager() {
        @Override
        public void setPosition(int height, int scrollY, boolean animate) {
            materialPosition[0] = height;
            materialPosition[1] = scrollY;
            // Only a position set without animation hides the progress.
            if (!animate) {
                onScrollStart();
            }
        }

        @Override
        public int getCurrentPage() {
            return getItemCount();
        }

        @Override
        public int[] getAnsweredIndexes() {
            return materialPosition;
        }

        @Override
        public int getTotalCount() {
            return endIndex - arrayIndex + 1;
        }

        @Override
        public int getPageCount() {
            return getView() == null ? 0 : getView().getHeight();
        }
    };

    /** The host holding this page's questions. */
    protected abstract QuestionPagerHost getAnswerHelper();

    /** Builds the child pages once the questions are there. */
    protected abstract void loadQuestions();

    /** Measured height of the child page on screen, 0 when unknown. */
    protected abstract int getItemCount();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_question_pager;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // Without "end_index" the page covers just the question at "array_index". dataId falls
            // back to the exerciseId field.
            endIndex = args.getInt("end_index", args.getInt("array_index"));
            dataId = args.getLong("exercise_id", exerciseId);
        }
        View view = getView();
        childPager = (FbViewPager) view.findViewById(R.id.pager);
        containerPager = (ViewGroup) view.findViewById(R.id.container_pager);
        materialWrapper = (MaterialWrapper) view.findViewById(R.id.material_wrapper);
        progressView = view.findViewById(R.id.progress);
        if (materialWrapper != null) {
            // The helper is set before the layout listener, so tryMeasure has it.
            MaterialWrapper.setMeasureHelper(materialWrapper, measureHelper);
        }
        if (containerPager != null) {
            addLayoutListener();
        }
        // A text size change reloads the formulas through the loader, on pages without material too.
        latexLoader = getLatexLoader();
        // super runs after the views and range are set, so anything it calls back finds them.
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Once the child page has a height the material pane can be laid out against it.
     */
    protected void addLayoutListener() {
        // Kept in a field so onDestroyView can remove it.
        containerPager.getViewTreeObserver().addOnGlobalLayoutListener(measureListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A hidden pane, one without material, is not measured.
                if (materialWrapper != null && materialWrapper.getVisibility() == View.VISIBLE) {
                    materialWrapper.tryMeasure();
                }
            }
        });
    }

    @Override
    protected boolean isReadyToRender() {
        return getView() != null;
    }

    @Override
    protected Question getQuestion() {
        return getAnswerHelper() == null ? null : getAnswerHelper().getQuestion(arrayIndex);
    }

    /** The range's first question, null until it is loaded. */
    protected final Question renderIfIdle2() {
        return getQuestion();
    }

    public final Question getCurrentQuestion() {
        // Unlike getQuestion, this expects a host to be present.
        return getAnswerHelper().getQuestion(getPageIndex());
    }

    @Override
    protected int getLastIndex() {
        return endIndex;
    }

    @Override
    protected int getCurrentCardIndex() {
        // -1 without a host, which never falls inside a range starting at 0 or above.
        return getAnswerHelper() == null ? -1 : getAnswerHelper().getCurrentIndex();
    }

    @Override
    protected boolean isCurrentIndex(int currIndex) {
        // Both ends are included: arrayIndex 3 and endIndex 5 cover 3, 4 and 5.
        return currIndex >= arrayIndex && currIndex <= endIndex;
    }

    @Override
    protected final void renderQuestion(Question question, long exerciseId) {
        onQuestionLoaded(question, exerciseId);
    }

    protected void onQuestionLoaded(Question question, long exerciseId) {
        showMaterial(exerciseId, question);
        loadQuestions();
    }

    /**
     * Shows the material of the range above the pager; without material the pane stays hidden.
     */
    protected void showMaterial(long exerciseId, Question question) {
        if (materialWrapper == null) {
            return;
        }
        // Without material the pane is hidden, but the child pages are still loaded.
        if (question.getMaterial() == null) {
            materialWrapper.setVisibility(View.GONE);
            return;
        }
        materialWrapper.setVisibility(View.VISIBLE);
        // The content is trimmed first, so materials that differ only in surrounding whitespace
        // get the same hash.
        materialHash = question.getMaterial().getContent().trim().hashCode();
        materialWrapper.setMediaPanelDelegate(mediaPanelDelegate);
        materialWrapper.bindQuestion(question.getMaterial().getId(), question);
        addMediaView(materialWrapper.getUbbView());
        onMaterialShown();
    }

    /** The material is bound; its formulas are loaded. */
    protected void onMaterialShown() {
        getLatexLoader().render(mediaViews);
    }

    /** The material pane got its first layout. */
    protected void onScrollStart() {
        hideProgress();
    }

    @Override
    protected void onArrayIndexSelected(int index) {
        // Relative to the range: index 4 with arrayIndex 3 is page 1.
        int page = index - arrayIndex;
        if (adapter != null && page != childPager.getCurrentItem()) {
            scrollToPage(page);
        }
        // As a single question page does: the host's delayed post.render renders the questions
        // (one sent while the outer pager still moved was dropped).
        getAnswerHelper().setCurrentIndex(index);
    }

    @Override
    protected void onNoQuestion() {
        setProgressVisible(true);
    }

    protected void scrollToPage(int page) {
        // Without an adapter, or when out of range, the page is kept in initialPosition instead. A
        // negative page becomes 0.
        if (adapter == null || page < 0 || page >= adapter.getCount()) {
            initialPosition = page < 0 ? 0 : page;
            return;
        }
        // Switches without animation.
        childPager.setCurrentItem(page, false);
    }

    /** Absolute index of the question on screen. */
    public int getPageIndex() {
        // Until both adapter and pager exist, this is the first question of the range.
        return adapter != null && childPager != null ? adapter.toAbsolutePage(childPager.getCurrentItem())
                : arrayIndex;
    }

    public final void setPageIndex(int index) {
        scrollToPage(index - arrayIndex);
    }

    public final ViewPager getPager() {
        return childPager;
    }

    private Fragment currentChildFragment() {
        return adapter != null && childPager != null ? adapter.createFragment(childPager, childPager.getCurrentItem())
                : null;
    }

    protected final Message obtainLoadMessage() {
        // Drops any pending load, so only the latest one is delivered.
        handler.removeMessages(MSG_LOAD);
        return handler.obtainMessage(MSG_LOAD);
    }

    protected final Message obtainUpdateMessage(int index) {
        return handler.obtainMessage(MSG_UPDATE, index, 0);
    }

    public void setProgressVisible(boolean visible) {
        if (progressView != null) {
            progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected final void hideProgress() {
        setProgressVisible(false);
    }

    /** Lays the material pane out again, e.g. after the material changed. */
    public final void refreshMaterial() {
        if (materialWrapper != null && materialWrapper.getVisibility() == View.VISIBLE) {
            materialWrapper.refreshLayout();
        }
    }

    /** The text size changed. */
    @Override
    public void onSelected(int textSize) {
        onSizeChanged(textSize);
    }

    public void onSizeChanged(int textSize) {
        if (materialWrapper != null) {
            materialWrapper.onSelected(textSize);
        }
    }

    @Override
    public BroadcastRouter createThemeReceiver() {
        return getReceiverRouter();
    }

    public BroadcastRouter getReceiverRouter() {
        return createBroadcastRouter();
    }

    public BroadcastRouter createBroadcastRouter() {
        return getBroadcastFilter();
    }

    public BroadcastRouter getBroadcastFilter() {
        // The four router methods above all end here: the parent's routes plus "update.text.size".
        return super.createThemeReceiver().addRoute("update.text.size", this);
    }

    @Override
    public void onReceive(Intent intent) {
        handleIntent(intent);
    }

    public void handleIntent(Intent intent) {
        if (intent.getAction().equals("update.text.size")) {
            // The size is read from the settings, not from the intent.
            onSelected(SettingsManager.getInstance().getTextSize());
        } else {
            super.onReceive(intent);
        }
    }

    @Override
    public void onDestroyView() {
        // Pending loads and updates are removed so none of them run after the view is gone.
        handler.removeCallbacksAndMessages(null);
        if (containerPager != null && measureListener != null) {
            containerPager.getViewTreeObserver().removeGlobalOnLayoutListener(measureListener);
        }
        measureListener = null;
        super.onDestroyView();
        // Cleared after super, so getPageIndex then falls back to arrayIndex.
        adapter = null;
    }
}
