/*
 * Keeps one BackupSyncAdapter per process, created under a lock when the service is first created,
 * and returns that adapter's binder to every client that binds.
 */
package pelrozo.com.dashnotes;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SyncService extends Service {
    private static BackupSyncAdapter syncAdapter = null;
    private static final Object syncLock = new Object();

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }

    @Override
    public void onCreate() {
        // The static field lets the adapter outlive service instances, and the lock with the null
        // check makes concurrent creations build it only once.
        synchronized (syncLock) {
            if (syncAdapter == null)
                syncAdapter = new BackupSyncAdapter(getApplicationContext(), true);
        }
    }
}
