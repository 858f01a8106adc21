/*
 * Runs downloads in sequence on the thread's shared control: first a DownloadApetexTask, then a
 * SilentApkDownloadTask when TutorDownloadStore asks for it, and then a ResourceDownloadTask for
 * each offline-table key whose value is not the completed status.
 */
package unnamed;

import com.vallenix.android.s.tutor.TutorDownloadStore;

import java.util.List;

public final class OfflineSyncThread extends DownloadThread {

    @Override
    public final void run() {
        super.run();

        DownloadApetexTask task = new DownloadApetexTask();
        task.setControl(control);
        task.startDownload();

        if (TutorDownloadStore.isDownloadPromptNeeded()) {
            SilentApkDownloadTask propertiesTask = new SilentApkDownloadTask();
            propertiesTask.setControl(control);
            propertiesTask.startDownload();
        }

        // With completedStatus 0 this reads "value!=0", so entries marked failed (-1) and entries
        // still holding a stored length are downloaded again.
        String where = String.format("%s!=%d", "value",
                ResourceDownloadTask.completedStatus);
        List<String> urls = DbTables.getOfflineResourceTable().getKeys(
                where);
        // A null or empty key list ends the run here.
        if (CollectionUtils.isEmpty(urls)) {
            return;
        }
        for (String url : urls) {
            // Each URL is skipped unless the control is set, allows downloading and the download is
            // not cancelled. This matches the same check in DownloadTask.startDownload.
            if (control == null || control.isDownloadAllowed() == false
                    || control.isCancelled() == true) {
                continue;
            }
            ResourceDownloadTask resourceTask = new ResourceDownloadTask(
                    url);
            resourceTask.setControl(control);
            resourceTask.startDownload();
        }
    }

}
