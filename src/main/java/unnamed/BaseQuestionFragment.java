/*
 * Base for a question page placed at one position (arrayIndex) of an ordered list of questions,
 * rendering its question at most once per view. onActivityCreated reads the index, single mode and
 * exercise id from the arguments and renders straight away when the question is present. Other
 * pages render later, when a got_question broadcast names their index or when any page announces
 * that it has finished rendering. It also keeps lazily created LaTeX and SVG loaders and a list of
 * media views for subclasses to use.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.vallenix.android.gaozhong.data.question.Question;
import com.vallenix.android.gaozhong.ui.UniUbbView;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * 以数组为序的题目 UI
 */
public abstract class BaseQuestionFragment<T extends Question> extends BaseDialogFragment implements SelectionListener, MediaPanelAware {


    protected abstract int getLayoutId();

    protected abstract boolean isReadyToRender();

    protected abstract void renderQuestion(final T question, long exerciseId);

    protected abstract void onArrayIndexSelected(int arrayIndex);

    protected abstract void onNoQuestion();

    protected abstract int getLastIndex();

    protected abstract int getCurrentCardIndex();

    protected abstract T getQuestion();

    @Override
    protected final View createView(LayoutInflater inflater) {
        return inflater.inflate(getLayoutId(), null, false);
    }

    /**
     * Created only when the first media view is added, so it can be null until then.
     */
    protected List<UniUbbView> mediaViews;
    /**
     * Position of this page in the question array; an argument overrides it only while it is still
     * 0.
     */
    public int arrayIndex;
    /**
     * -1 marks that no id is known yet, so the argument fills it in only once.
     */
    protected long exerciseId = -1;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // A value of 0 cannot be told apart from 'not set', so the argument still replaces an
            // index that was explicitly set to 0.
            if (arrayIndex == 0 && arguments.containsKey("array_index")) {
                arrayIndex = arguments.getInt("array_index");
            }
            singleMode = arguments.getBoolean("single", false);
            if (exerciseId == -1 && arguments.containsKey("exercise_id")) {
                exerciseId = arguments.getLong("exercise_id", 0);
            }
        }

        // In single mode the parent pager's progress is hidden; otherwise this page's own progress
        // is shown, which has no visible effect unless a subclass implements setProgressVisible.
        if (isRenderOnActivityCreated()) {
            if (singleMode) {
                Fragment parent = getParentFragment();
                if (parent != null && parent instanceof QuestionPagerFragment) {
                    ((QuestionPagerFragment) parent).setProgressVisible(false);
                }
            } else {
                setProgressVisible(true);
            }
        }

        T question = getQuestion();
        String msg = "onActivityCreated(), arrayIndex: " + arrayIndex + " question: " + question;
        Logger2.logTag(this);

        // A missing question is passed to onNoQuestion; rendering is then left to the got_question
        // broadcast.
        if (question != null) {
            render2(false);
        } else {
            onNoQuestion();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        String msg = "onDestroyView(), arrayIndex: " + arrayIndex;
        Logger2.logTag(this);
        // Reset so that a view created again later renders its question again instead of staying
        // blank.
        rendered = false;
    }



    /**
     * Lazy load; pending requests are cancelled on each call
     */
    protected final LatexImageLoader getLatexLoader() {
        // Any caller gets the same loader until releaseLatexLoader drops it.
        if (latexLoader == null) {
            latexLoader = new LatexImageLoader();
        }
        latexLoader.cancelAll();
        return latexLoader;
    }

    /**
     * Cancels outstanding requests and drops the loader, so the next getLatexLoader call creates a
     * new one.
     */
    protected final void releaseLatexLoader() {
        if (latexLoader != null) {
            latexLoader.cancelAll();
            latexLoader = null;
        }
    }

    /**
     * Same pattern as the LaTeX loader: one shared instance whose previous work is cancelled on
     * each call.
     */
    protected final SvgPreloader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new SvgPreloader();
        }
        imageLoader.cancel();
        return imageLoader;
    }

    protected final void releaseImageLoader() {
        if (imageLoader != null) {
            imageLoader.cancel();
            imageLoader = null;
        }
    }

    /**
     * 同来源的 latex 图一起绘制
     */
    protected LatexImageLoader latexLoader;
    protected SvgPreloader imageLoader;

    protected final void addMediaView(UniUbbView mediaView) {
        if (mediaView != null) {
            // The list is created again whenever it is empty, not only when it is null; null views
            // are ignored.
            if (CollectionUtils.isEmpty((Collection<?>) mediaViews)) {
                mediaViews = new LinkedList<UniUbbView>();
            }
            mediaViews.add(mediaView);
        }
    }

    protected final void addMediaViews(List<UniUbbView> mediaViews) {
        if (!CollectionUtils.isEmpty((Collection<?>) mediaViews)) {
            // Items are appended to the existing list only when it already holds views; an empty
            // argument list changes nothing.
            if (CollectionUtils.isEmpty((Collection<?>) this.mediaViews)) {
                this.mediaViews = new LinkedList<UniUbbView>();
            }
            this.mediaViews.addAll(mediaViews);
        }
    }

    protected boolean isRenderOnActivityCreated() {
        return true;
    }

    protected boolean isPostRenderEnabled() {
        return true;
    }

    /** Shows this page's own progress; pages without one have nothing to show. */
    public void setProgressVisible(boolean visible) {
    }

    /** Tells the pages not rendered yet that this one is done, so they render now. */
    protected void onPostRender() {
        pageContext.broadcast(new RenderPostMessage(arrayIndex));
    }

    private boolean singleMode;




    @Override
    public BroadcastRouter createThemeReceiver() {
        return super.createThemeReceiver()
                .addRoute("got_question", this)
                .addRoute("post.render", this);
    }

    @Override
    public void onReceive(Intent intent) {
        if (intent.getAction().equals("got_question")) {
            // A got_question broadcast affects only the page whose index matches, while
            // post.render from any page makes every idle page try to render.
            if (new GotQuestionMessage(intent).getArrayIndex() == arrayIndex) {
                renderIfIdle2();
            }
        } else if (intent.getAction().equals("post.render")) {
            String msg = "POST_RENDER, getArrayIndex: " + new RenderPostMessage(intent).getIntent().getIntExtra("array_index", -1) + " arrayIndex: " + arrayIndex;
            Logger2.logTag(this);

            renderIfIdle2();
        } else {
            super.onReceive(intent);
        }
    }


    /**
     * Guards renderQuestion so that it runs once for each view of this fragment; cleared in
     * onDestroyView.
     */
    protected boolean rendered;

    /**
     * Cases in order: current index -1 renders without selecting; index equal to this page renders
     * and selects unless deferral is requested and force is false; this page being the last index
     * renders and selects; any other page stays unrendered for now. For example, with current 3
     * this page at 3 selects, while this page at 5 with a last index of 5 also selects.
     */
    public final void render2(boolean force) {
        T question = getQuestion();
        if (question == null) return;

        int currIndex = getCurrentCardIndex();
        String msg = "render(), arrayIndex: " + arrayIndex + " curr: " + currIndex + " question: " + question;
        Logger2.logTag(this);

        if (currIndex == -1) {
            // 当前索引尚未设置
            renderIfNotRendered2(question, exerciseId);
        } else if (isCurrentIndex(currIndex)) {
            renderIfNotRendered2(question, exerciseId);
            if (force || !shouldDeferRender()) {
                onArrayIndexSelected(arrayIndex);
            }
        } else if (isNextIndex()) {
            renderIfNotRendered2(question, exerciseId);
            onArrayIndexSelected(arrayIndex);
        }
    }

    protected boolean isCurrentIndex(int currIndex) {
        return arrayIndex == currIndex;
    }

    protected boolean isNextIndex() {
        return arrayIndex == getLastIndex();
    }

    /**
     * Returns false here, so the current page always selects itself after rendering unless a
     * subclass defers it.
     */
    protected boolean shouldDeferRender() {
            return false;
        }

    /**
     * Unlike render2, this path also requires isReadyToRender() and never selects the page.
     */
    private void renderIfIdle2() {
        if (!rendered) {
            T question = getQuestion();
            String msg = "renderIfIdle(), arrayIndex: " + arrayIndex + " question: " + question;
            Logger2.logTag(this);

            if (question != null && isReadyToRender()) {
                renderIfNotRendered2(question, exerciseId);
            }
        }
    }

    /**
     * The flag is set before onPostRender, so the post.render broadcast that reaches this fragment
     * itself does not start a second render.
     */
    private void renderIfNotRendered2(T question, long exerciseId) {
        String msg = "renderIfNotRendered(), arrayIndex: " + arrayIndex + " rendered: " + rendered;
        Logger2.logTag(this);

        if (!rendered) {
            renderQuestion(question, exerciseId);
            rendered = true;
            // The announcement goes out only when both hooks allow it; subclasses that render
            // outside onActivityCreated send none.
            if (isRenderOnActivityCreated() && isPostRenderEnabled()) {
                onPostRender();
            }
        }
    }


    protected AbstractKeyValueStore mediaPanelDelegate;

    @Override
    public void setMediaPanelDelegate(AbstractKeyValueStore mediaPanelDelegate) {
        this.mediaPanelDelegate = mediaPanelDelegate;
    }

    public void onRenderStart() {

    }

    public void onRenderEnd() {

    }

    public int getArrayIndex() {
        return arrayIndex;
    }
}
