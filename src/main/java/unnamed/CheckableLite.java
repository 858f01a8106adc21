/*
 * Abstract subclass adding nothing to CheckableLiteBase; selected state and binding stay with
 * subclasses.
 */
package unnamed;

public abstract class CheckableLite extends CheckableLiteBase
{

    public CheckableLite()
    {
    }

}
