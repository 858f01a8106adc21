/*
 * Fragment class with no arguments, used as the key for PageLoadingClient's loading dialog.
 */
package unnamed;

public class PageLoadingFragment extends PlainActivityFragment
{

    public PageLoadingFragment()
    {
    }
}
