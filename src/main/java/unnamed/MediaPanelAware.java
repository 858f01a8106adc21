package unnamed;

/**
 * 拥有 MediaPanel 的东西
 */
public interface MediaPanelAware {
    /**
     * The delegate passed in may be null.
     */
    public void setMediaPanelDelegate(AbstractKeyValueStore delegate);
}
