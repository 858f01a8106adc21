/*
 * Version-info request with fixed constructor arguments whose decoded VersionInfo goes to
 * TutorDownloadStore.saveVersionInfo, both from afterDecode and from the saveVersionInfo hook.
 */
package unnamed;

import com.vallenix.android.common.data.VersionInfo;
import com.vallenix.android.s.tutor.TutorDownloadStore;

public final class DownloadVersionInfoTask extends GetVersionInfoApi
{

    @Override
    protected final void afterDecode(Object obj)
    {
        // The decoded object is cast to VersionInfo, so any other type throws ClassCastException
        // here.
        TutorDownloadStore.saveVersionInfo((VersionInfo)obj);
    }

    public DownloadVersionInfoTask()
    {
        super(3, 311);
    }

    @Override
    protected final void saveVersionInfo(VersionInfo versioninfo)
    {
        TutorDownloadStore.saveVersionInfo(versioninfo);
    }
}
