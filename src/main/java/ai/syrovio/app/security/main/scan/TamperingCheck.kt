/*
 * Runs a native tamper probe through reflection and files a tampering report unless the probe
 * result matches the decoded constant while the installer signature differs from the expected one.
 * The context initializer is set up first when it has no context. The report detail joins either
 * the names of files in the app's install directory, gathered only when the installer signature
 * matches, or "G", with the probe result, separated by "#". It goes to the supplied rule, or to
 * rule 225 from the registry when none was supplied.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.ReportChannel
import android.app.Activity
import android.content.Context
import app.security.scan.ScanState
import app.tamper.ContextInitializer
import app.tamper.Logger2
import app.tamper.ReflectiveInvoker
import java.io.File

internal class TamperingCheck(
    private val context: Context,
    private val activity: Activity,
    private val rule: ReportChannel?,
) {
    fun run() {
        try {
            if (ContextInitializer.getContext() == null) {
                ContextInitializer.initialize(context)
            }
            // The arguments are passed to the native tamper method in this fixed order: activity,
            // true, the build flavour.
            val tamperingInfo = ReflectiveInvoker.invokeMethod(
                NativeInteractor.tamperMethodName(),
                activity, true, BuildConfig.FLAVOR
            )
            Logger2.logDebug(ScanUtils.logTag(), "Dex Total tamperingInfo Res:-$tamperingInfo")
            // Only a safe native result with a differing installer signature skips the report
            if (tamperingInfo.toString() != ScanCore.decodeString("U0FGRQ==") || NativeInteractor.installerSignature(context, activity) == NativeInteractor.expectedSignature()) {
                val installersAppPackageNames = mutableListOf<String>()
                val installerSignature = NativeInteractor.installerSignature(context, activity)
                val expectedSignature = NativeInteractor.expectedSignature()
                // The directory listing runs only when the signatures match, whichever half of the
                // condition above led into this branch.
                if (installerSignature == expectedSignature) {
                    val sourcedir = context.applicationInfo.sourceDir
                    // Removing the "base.apk" suffix from sourceDir leaves its parent directory,
                    // for example ".../pkg/base.apk" gives ".../pkg/"; a sourceDir with another
                    // ending is left unchanged.
                    val apkdir = sourcedir.removeSuffix("base.apk")
                    val directory = File(apkdir)
                    if (directory.exists()) {
                        val apkfileNamefromDir = directory.listFiles()
                        if (apkfileNamefromDir != null && apkfileNamefromDir.isNotEmpty()) {
                            for (apk in directory.listFiles()!!) {
                                Logger2.logDebug(
                                    ScanUtils.logTag(),
                                    apk.name
                                )
                                installersAppPackageNames.add(apk.name)
                            }
                        }
                    }
                }
                // The list prints in bracket form, so files a.apk and b.apk with probe result X
                // give "[a.apk, b.apk]#X", while an empty list gives "G#X".
                val tempDetails = installersAppPackageNames.ifEmpty {
                    "G"
                }.toString() + "#" + tamperingInfo
                // Without a supplied rule, a rule 225 missing from the registry, or a null
                // registry, means no report is sent.
                if (rule == null) {
                    val reportObj = ScanState.moduleRegistry()?.getRule(225)
                    if (reportObj != null) {
                        ScanUtils.sendReport(reportObj, tempDetails)
                    }
                } else {
                    ScanUtils.sendReport(rule, tempDetails)
                }
            } else {
                Logger2.logDebug(ScanUtils.logTag(), "Dex tamperingInfo Res:-$tamperingInfo")
            }
        } catch (ex: Exception) {
            Logger2.logError(ScanUtils.logTag(), ex.toString(), ex)
        }
    }
}
