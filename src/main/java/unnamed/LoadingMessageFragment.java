/*
 * Loading dialog fragment whose text is the "message" string from its arguments Bundle.
 */
package unnamed;

public class LoadingMessageFragment extends PlainActivityFragment
{
    public LoadingMessageFragment()
    {
    }

    @Override
    public final String getLoadingMessage()
    {
        return getArguments().getString("message");
    }
}
