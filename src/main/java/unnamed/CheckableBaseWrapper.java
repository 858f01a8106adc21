/*
 * Abstract subclass adding nothing to CheckableBase; bindCheckedView is still left to subclasses.
 */
package unnamed;

public abstract class CheckableBaseWrapper extends CheckableBase
{

    public CheckableBaseWrapper()
    {
    }

}
