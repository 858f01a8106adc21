/*
 * Sync handler contract: getUrlPattern exposes the entry-key pattern, and onEntrySynced processes
 * one entry and may throw ResourceSyncException.
 */
package unnamed;

import com.vallenix.android.s.data.sync.ResourceSyncEntry;
import com.vallenix.android.s.sync.ResourceSyncException;

import java.util.regex.Pattern;

public interface ResourceSyncHandler
{

    public abstract Pattern getUrlPattern();

    public abstract void onEntrySynced(long l, int i, ResourceSyncEntry resourcesyncentry) throws ResourceSyncException;
}
