package unnamed;

/**
 * Solution bar callbacks under their button names: back, scratch paper, collect toggle, more and
 * solution; the bar's answer card, timer and share buttons are hidden on solution screens.
 */
public abstract class SolutionBarDelegate implements TreeNodeListener {

    public abstract void onBackClick();

    public abstract void onScratchPaperClick();

    public abstract void onMicrophoneClick();

    public abstract void onVoiceClick();

    public abstract void onSolutionClick(int solutionType);

    public abstract void onCollectClick(boolean collect);

    public abstract void onTitleClick();

    public abstract void onMoreClick(int uiIndex);

    /**
     * TreeNodeListener events are redirected to button callbacks: start means back, stop means
     * scratch paper.
     */
    @Override
    public void onStart() {
        onBackClick();
    }

    @Override
    public void onStop() {
        onScratchPaperClick();
    }

    /**
     * The toggle is the collect button, select is more with the item index, and progress is
     * solution with the count as its type.
     */
    @Override
    public void onToggle(boolean checked) {
        onCollectClick(checked);
    }

    @Override
    public void onSelect(int position) {
        onMoreClick(position);
    }

    @Override
    public void onProgress(int count) {
        onSolutionClick(count);
    }

    /**
     * Reset, clear and retry have no bar button and do nothing.
     */
    @Override
    public void onReset() {
    }

    @Override
    public void onClear() {
    }

    @Override
    public void onRetry() {
    }
}
