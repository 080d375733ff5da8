/*
 * Initializes the tamper context from the scan state if needed, then invokes by reflection the
 * method whose name NativeInteractor supplies, passing the current activity and session id, and
 * finally records the session.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.NativeInteractor
import app.security.scan.ScanState
import app.tamper.ContextInitializer
import app.tamper.Logger2
import app.tamper.ReflectiveInvoker

/** Debugger check, invoked by name through [ReflectiveInvoker]. */
internal class DebuggerCheckTask(
    private val mobileSessionId: String,
) {
    suspend operator fun invoke() {
        try {
            if (ContextInitializer.getContext() == null) {
                ContextInitializer.initialize(ScanState.getContext())
            }
            val name = NativeInteractor.d1()
            // The !! throws when no activity is set; the catch only logs it, so record is skipped.
            ReflectiveInvoker.invokeMethod(name, ScanState.getActivity()!!, mobileSessionId)
            NativeInteractor.record(ScanState.getContext(), mobileSessionId)
        } catch (e: Exception) {
            Logger2.error("TAG", ">>>>>>>>>>>> isDebugger: Error: $e", e)
        }
    }
}
