package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.AppEndPoints
import ai.syrovio.app.security.common.helper.SharedPreferenceHelper
import app.security.scan.ScanState
import app.tamper.Logger2

internal suspend fun apiTokenCheck(url: String) {
    try {
        val tokenChannel = ScanState.moduleRegistry()?.getRule(1010) ?: return
        val sessionSet = SharedPreferenceHelper.getInstance()?.isSet()!!
        if (!sessionSet) {
            if (url.contains(AppEndPoints.API_JTOKEN) && !ScanState.isBlocked()) {
                ScanUtils.report(tokenChannel, "")
            }
        } else {
            if (url.contains("doAffirmation") && !ScanState.isBlocked()) {
                ScanUtils.report(tokenChannel, "")
            }
        }
    } catch (e: Exception) {
        Logger2.error(ScanUtils.logTag(), e.toString())
    }
}
