package unnamed;

/**
 * PageSeek 监听器
 * 
 */
public abstract class PageSeekListener {
    
    /**
     * 选择了某页
     * 
     * @param index 某页的索引
     */
	public abstract void onPageSelected(int index);

}
