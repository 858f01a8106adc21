/*
 * Starts a worker thread from createWorker at most once per two-minute window and reacts to
 * connectivity changes. trigger runs it with downloads allowed only over Wifi; a connectivity
 * broadcast that finds Wifi runs it with downloads allowed, and one that finds no Wifi cancels a
 * running worker. Each instance registers its receiver on the application context in its
 * constructor.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.vallenix.android.gaozhong.UniApplication;

/**
 * Wifi网络下维护资源的线程.
 *
 */
public abstract class ThrottledSyncRunner
{
    /**
     * Replaced with a fresh thread whenever a finished one must run again, because a Java thread
     * can be started only once.
     */
    DownloadThread worker;

    private long lastRunMillis = 0;

    public ThrottledSyncRunner()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        UniApplication.getInstance().getApplicationContext()
                .registerReceiver(connectivityReceiver, intentFilter);
    }

    private void ensureWorker()
    {
        if (worker == null)
        {
            // The double-checked creation locks on the class object, so creation is serialized
            // across all instances.
            synchronized (ThrottledSyncRunner.class)
            {
                if (worker == null)
                {
                    worker = createWorker();
                }
            }
        }
    }

    /**
     * 需要实现的new DownloadThread.
     */
    protected abstract DownloadThread createWorker();

    /**
     * 本次更新完成前，不再真正运行worker
     */
    public final void trigger()
    {
        runIfDue(false);
    }

    /**
     * Runs at most once per two minutes. With continueUntilFinish the worker may download;
     * otherwise it may download only when Wifi is connected.
     */
    final void runIfDue(boolean continueUntilFinish)
    {
        long nowMillis = System.currentTimeMillis();
        // The window is 2 * 60 * 1000 = 120000 ms. lastRunMillis is updated whenever the window
        // has passed, even when the worker is still alive and nothing new starts.
        if (TimeUtils.isChangedBeyond(lastRunMillis, nowMillis, 2 * 60 * 1000))
        {
            lastRunMillis = nowMillis;
            boolean downloadAllowed;
            if (continueUntilFinish)
            {
                downloadAllowed = true;
            }
            else
            {
                downloadAllowed = DeviceUtils.isWifiConnected();
            }
            ensureWorker();
            if (!worker.isAlive())
            {
                // A thread past NEW cannot be started again, so a finished worker is replaced; a
                // worker still in NEW is started as it is.
                if (worker.getState() != Thread.State.NEW)
                {
                    worker = createWorker();
                }
                worker.setDownloadAllowed(downloadAllowed);
                worker.start();
            }
        }
    }

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (DeviceUtils.isWifiConnected())
            {
                LogUtils.logTag(ThrottledSyncRunner.this);
                runIfDue(true);
            }
            else
            {
                LogUtils.logTag(ThrottledSyncRunner.this);
                ensureWorker();
                // Losing Wifi cancels only a running worker; after reconnecting, runIfDue still
                // waits for the two-minute window.
                if (worker.isAlive())
                {
                    worker.cancel();
                }
            }
        }
    };
}
