package unnamed;

import com.vallenix.android.s.data.sync.ResourceSyncEntry;

import java.util.regex.Pattern;

/**
 * Receives sync entries whose key matches getUrlPattern.
 */
public interface ResourceSyncHandler
{

    public abstract Pattern getUrlPattern();

    public abstract void onEntrySynced(long l, int i, ResourceSyncEntry resourcesyncentry);
}
