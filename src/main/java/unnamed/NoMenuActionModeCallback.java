/*
 * ActionMode callback for NoMenuEditText that refuses every action mode. onCreateActionMode
 * returns false, which in the Android API cancels the mode, so no contextual menu is shown; the
 * other hooks do nothing or report no handling.
 */
package unnamed;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.vallenix.android.s.ui.NoMenuEditText;

public final class NoMenuActionModeCallback
    implements ActionMode.Callback
{

    final NoMenuEditText editText;

    private NoMenuActionModeCallback(NoMenuEditText nomenuedittext)
    {
        editText = nomenuedittext;
    }

    /**
     * The byte parameter only exposes the private constructor publicly.
     */
    public NoMenuActionModeCallback(NoMenuEditText nomenuedittext, byte unused)
    {
        this(nomenuedittext);
    }

    @Override
    public final boolean onActionItemClicked(ActionMode actionmode, MenuItem menuitem)
    {
        return false;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode actionmode, Menu menu)
    {
        return false;
    }

    @Override
    public final void onDestroyActionMode(ActionMode actionmode)
    {
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode actionmode, Menu menu)
    {
        return false;
    }

}
