package unnamed;

public abstract interface SelectionListener
{

    /**
     * Called with the index of the chosen entry.
     */
    public abstract void onSelected(int i);
}
