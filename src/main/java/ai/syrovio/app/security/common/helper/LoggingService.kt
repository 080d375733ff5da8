package ai.syrovio.app.security.common.helper

import android.app.Service
import android.content.Intent
import android.os.IBinder
import app.tamper.Logger2

/**
 * The service TamperGuard starts with the host's activity; it logs its start.
 */
class LoggingService : Service() {
    /**
     * This service is started, not bound, so binding hands back no binder.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger2.info("LoggingService", "started")
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service to
        // log again.
        return START_NOT_STICKY
    }
}
