/*
 * Abstract CheckableListener base whose selected-state update and final reset do nothing;
 * subclasses supply only bindCheckedView.
 */
package unnamed;

public abstract class CheckableBase implements CheckableListener
{

    public CheckableBase()
    {
    }

    @Override
    public void setSelectedState(boolean selected)
    {
    }

    @Override
    public final void reset()
    {
    }
    
}
