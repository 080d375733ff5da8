package app.tamper

import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.common.helper.SharedPreferenceHelper
import ai.syrovio.app.security.main.scan.AndroidVersionCheck
import ai.syrovio.app.security.main.scan.AttestationChecker
import ai.syrovio.app.security.main.scan.DebuggableCheck
import ai.syrovio.app.security.main.scan.DebuggerCheckTask
import ai.syrovio.app.security.main.scan.DeviceLockCheck
import ai.syrovio.app.security.main.scan.EmulatorThreatReporter
import ai.syrovio.app.security.main.scan.FridaLoadTask
import ai.syrovio.app.security.main.scan.InstallSourceCheck
import ai.syrovio.app.security.main.scan.InternetThreatReporter
import ai.syrovio.app.security.main.scan.ProxyDetectedTask
import ai.syrovio.app.security.main.scan.SaveDebuggerThread
import ai.syrovio.app.security.main.scan.ScanCore
import ai.syrovio.app.security.main.scan.ScanUtils
import ai.syrovio.app.security.main.scan.SecureFlagRunnable
import ai.syrovio.app.security.main.scan.TamperingCheck
import ai.syrovio.app.security.main.scan.TimeManipulationTask
import ai.syrovio.app.security.main.scan.WifiSecurityCheck
import ai.syrovio.app.security.main.scan.WirelessAdbCheckTask
import ai.syrovio.app.security.main.scan.apiTokenCheck
import ai.syrovio.app.security.main.scan.attestationCheck
import ai.syrovio.app.security.main.scan.attestationResultCheck
import ai.syrovio.app.security.main.scan.bindIsolatedService
import ai.syrovio.app.security.main.scan.checkDevZero
import ai.syrovio.app.security.main.scan.checkRootAndReport
import ai.syrovio.app.security.main.scan.checkWhiteListAddress
import ai.syrovio.app.security.main.scan.contextInfoScan
import ai.syrovio.app.security.main.scan.crcCheck
import ai.syrovio.app.security.main.scan.integrityCheck
import ai.syrovio.app.security.main.scan.jitCountReport
import ai.syrovio.app.security.main.scan.magiskMountReport
import ai.syrovio.app.security.main.scan.procTaskScan
import ai.syrovio.app.security.main.scan.sanityTest
import ai.syrovio.app.security.main.scan.sanityTestOne
import ai.syrovio.app.security.main.scan.scriptCheck
import ai.syrovio.app.security.main.scan.soLoadCheck
import ai.syrovio.app.security.main.scan.symlinkCheck
import ai.syrovio.app.security.main.scan.timingAverage
import ai.syrovio.app.security.shouldnotobfuscated.dto.ReportChannel
import android.content.Context
import app.security.scan.ScanState
import app.security.scan.mockLocationCheck
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Holds the context the reflective checks run in, and runs a rule: the check its methodname
 * names, off the main thread.
 */
object ContextInitializer {

    @Volatile
    private var context: Context? = null

    fun getContext(): Context? = context

    fun initialize(context: Context) {
        this.context = context
    }

    /**
     * Each rule runs in its own coroutine, so execute returns at once and a slow or failing check
     * holds up no other rule.
     */
    fun execute(rule: ReportChannel, context: Context) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // Matching is on the exact methodname, case included: "AttestationCheck" and
                // "attestationCheck" run different checks.
                when (rule.methodname) {
                    "automaticLock" -> DeviceLockCheck.invoke(this, context, rule)
                    "isApplicationDebuggingModeEnabled" -> DebuggableCheck.invoke(this, context, rule)
                    "AndroidVersionCheck" -> AndroidVersionCheck(rule).run()
                    "InstallSourceCheck" -> InstallSourceCheck.invoke(this, rule, context)
                    "WirelessAdbCheckTask" -> WirelessAdbCheckTask(rule)()
                    "WifiSecurityCheck" -> { WifiSecurityCheck(context).run(); ScanUtils.reportWifiSecurity(rule) }
                    "ProxyDetectedTask" -> if (ScanUtils.isProxySet(context)) ProxyDetectedTask()()
                    "InternetThreatReporter" -> if (ScanUtils.isInternetCallConnected(context)) InternetThreatReporter(rule)(this)
                    "EmulatorThreatReporter" -> ScanUtils.emulatorResult().let { if (it.isNotEmpty()) EmulatorThreatReporter(rule, it)(this) }
                    "FridaLoadTask" -> FridaLoadTask(rule)(this)
                    "TimeManipulationTask" -> TimeManipulationTask(rule)()
                    "ApiTokenCheck" -> apiTokenCheck(rule.defaultValue.orEmpty())
                    "SecureFlagRunnable" -> ScanState.getActivity()!!.let { it.runOnUiThread(SecureFlagRunnable(it)) }
                    "mockLocationCheck" -> mockLocationCheck(rule, ScanState(context))
                    "integrityCheck" -> ScanCore.integrityCheck()
                    "bindIsolatedService" -> bindIsolatedService()
                    "ContextInfoScan" -> contextInfoScan(context, rule)
                    "SanityTest" -> sanityTest(rule)
                    "sanityTestOne" -> sanityTestOne(rule)
                    "AttestationCheck" -> attestationResultCheck(rule)
                    "AttestationChecker" -> AttestationChecker(rule).run()
                    "attestationCheck" -> attestationCheck(rule)
                    "checkRootAndReport" -> checkRootAndReport(rule)
                    "crcCheck" -> ScanCore.crcCheck(rule)
                    "scriptCheck" -> ScanCore.scriptCheck(rule)
                    "soLoadCheck" -> ScanCore.soLoadCheck(rule)
                    "JitCountReport" -> jitCountReport(rule)
                    "timingAverage" -> ScanCore.timingAverage(rule)
                    "checkDevZero" -> checkDevZero(rule)
                    "checkWhiteListAddress" -> checkWhiteListAddress(context, rule)
                    "MagiskMountReport" -> magiskMountReport(NativeInteractor.magiskPath().isNotEmpty())
                    "symlinkCheck" -> ScanCore.symlinkCheck(rule)
                    "ProcTaskScan" -> procTaskScan(rule)
                    "DebuggerCheckTask" -> DebuggerCheckTask(SharedPreferenceHelper.getInstance()!!.sessionId()!!)()
                    "SaveDebuggerThread" -> SaveDebuggerThread(rule.defaultValue.orEmpty()).run()
                    "TamperingCheck" -> TamperingCheck(context, ScanState.getActivity()!!, rule).run()
                    "TamperScanner" -> TamperScanner(context).scan()
                    // the rule's defaultValue is the input TamperGuard is asked about
                    "TamperGuard" -> {
                        // init runs before isAllowed and needs the current activity; the answer is
                        // only logged.
                        TamperGuard.init(context, ScanState.getActivity()!!)
                        val allowed = TamperGuard.isAllowed(rule.defaultValue.orEmpty(), context)
                        Logger2.info(ScanUtils.logTag(), "rule ${rule.ruleid} TamperGuard.isAllowed(${rule.defaultValue}): $allowed")
                    }
                    else -> return@launch Logger2.info(ScanUtils.logTag(), "rule ${rule.ruleid}: unknown methodname ${rule.methodname}, skipped")
                }
                Logger2.info(ScanUtils.logTag(), "rule ${rule.ruleid} ${rule.methodname}: done")
            } catch (e: Exception) {
                Logger2.error(ScanUtils.logTag(), "rule ${rule.ruleid} ${rule.methodname}: $e", e)
            } catch (e: UnsatisfiedLinkError) {
                Logger2.error(ScanUtils.logTag(), "rule ${rule.ruleid} ${rule.methodname}: $e", e)
            }
        }
    }
}
