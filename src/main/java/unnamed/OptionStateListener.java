package unnamed;

/**
 * 单个选项状态改变的监听器
 */
public interface OptionStateListener {
    /**
     * 当选项被选中时的回调
     */
    public void onChecked();

    /**
     * 当选项的取消选中的回调
     */
    public void onUnchecked();

    /**
     * 当选项选中状态改变时的回调
     */
    public void onCheckedChanged(boolean checked);

    /**
     * 当选项排除状态发生变化时的回调
     */
    public void onExcludedChanged(boolean isExcluded);

    /**
     * 当选项清理时的回调
     */
    public void onCleared();
}
