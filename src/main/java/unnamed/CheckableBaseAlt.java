/*
 * Abstract subclass adding nothing to CheckableBase; bindCheckedView is still left to subclasses.
 */
package unnamed;

public abstract class CheckableBaseAlt extends CheckableBase
{

    public CheckableBaseAlt()
    {
    }

}
