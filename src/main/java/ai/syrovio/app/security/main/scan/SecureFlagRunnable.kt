/*
 * Sets FLAG_SECURE on the activity's window; the mask equals the flag, so the window's other flags
 * stay unchanged.
 */
package ai.syrovio.app.security.main.scan

import android.app.Activity
import android.view.WindowManager

class SecureFlagRunnable(
    private val activity: Activity,
) : Runnable {
    override fun run() {
        activity.window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
    }
}
