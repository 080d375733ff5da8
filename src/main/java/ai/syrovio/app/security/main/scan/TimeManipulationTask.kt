/*
 * Builds a three-slot argument array of activity, scan timestamp and an empty string. It prepares
 * the time check, calls isTimeDateManipulated by reflection and branches on its result; errors are
 * only logged.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.shouldnotobfuscated.dto.ReportChannel
import app.security.scan.ScanState
import app.tamper.Logger2
import app.tamper.ReflectiveInvoker

/** Time / date manipulation check. */
internal class TimeManipulationTask(
    private val reportChannel: ReportChannel,
) {
    suspend operator fun invoke() {
        try {
            val timeRequest = arrayOfNulls<Any>(3)
            // The !! throws when no activity is set; the catch logs it and nothing is reported.
            timeRequest[0] = ScanState.getActivity()!!
            timeRequest[1] = ScanState.timestamp()
            timeRequest[2] = ""
            ScanUtils.prepareTimeCheck()
            val result = ReflectiveInvoker.invokeMethod(
                "isTimeDateManipulated",
                *timeRequest
            )
            if (result == "SAFE") {
                ScanUtils.reportThreat(41)
            } else {
                // The result is turned into text for the report; a null result becomes the string
                // "null".
                ScanUtils.report(reportChannel, result.toString())
            }
        } catch (e: Exception) {
            Logger2.error(ScanUtils.logTag(), ">>>>>>>>>>>> detectTimeManipulation: Error: $e", e)
        }
    }

}
