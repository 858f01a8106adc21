/*
 * Abstract subclass adding nothing to CheckableBaseWrapper; bindCheckedView is still left to
 * subclasses.
 */
package unnamed;

public abstract class CheckableBaseWrapperImpl extends CheckableBaseWrapper
{

    public CheckableBaseWrapperImpl()
    {
    }
}
