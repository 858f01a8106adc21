/*
 * Abstract CheckableListener with a final no-op reset; binding and selected state are left to
 * subclasses.
 */
package unnamed;

public abstract class CheckableLiteBase implements CheckableListener
{

    public CheckableLiteBase()
    {
    }

    @Override
    public final void reset()
    {
    }

}
