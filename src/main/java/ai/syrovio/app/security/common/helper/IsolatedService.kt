package ai.syrovio.app.security.common.helper

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

/**
 * The service the scan binds in an isolated process (android:isolatedProcess in the manifest).
 */
class IsolatedService : Service() {
    /**
     * A plain Binder that exposes no methods beyond Binder's own.
     */
    override fun onBind(intent: Intent?): IBinder = Binder()
}
