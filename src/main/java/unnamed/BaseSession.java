/*
 * Base for sessions; reset here does nothing, so any clearing of memory comes from a subclass.
 */
package unnamed;

public abstract class BaseSession
{

    /**
     * 重置内存内容。
     */
    public void reset()
    {
    }
}
