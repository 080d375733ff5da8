/*
 * Finds which package installed the app and compares it with a whitelist of installer package
 * names, reporting through ScanUtils.report when the source is not accepted. The whitelist comes
 * from the report's additional parameters, else from the database by rule id, else from six
 * built-in package names. On Android 11 and later a whitelisted installer must also have
 * initiating signing info, while older versions accept the name alone. A missing installer name is
 * reported only when ScanUtils.adbStatus() returns a value.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.shouldnotobfuscated.dto.ReportChannel
import android.content.Context
import android.os.Build
import app.scan.db.ScanDbHelper
import app.security.scan.ScanState
import app.tamper.Logger2 as Logger
import kotlinx.coroutines.CoroutineScope

// Checks whether the app was installed by one of the whitelisted installers
internal object InstallSourceCheck {
    suspend fun invoke(scope: CoroutineScope, report: ReportChannel, context: Context) {
        try {
            var whiteListedInstaller = mutableListOf<String>()

            // Getting Additional Parameters from RuleConfig
            val data = if (report.addparmsList.isNullOrEmpty()) {
                // For example, a report with an empty addparmsList and no stored params for its
                // ruleid leaves data empty, so the six defaults below form the whitelist.
                ScanDbHelper.getInstance().loadAddParams(report.ruleid)
            } else {
                report.addparmsList!!
            }

            if (data.isEmpty()) {
                val defaultInstallers = listOf(
                    "com.android.vending",
                    "com.google.android.feedback",
                    "com.sec.android.app.samsungapps",
                    "com.vivo.appstore",
                    "com.xiaomi.mipicks",
                    "com.coloros.oshare"
                )
                whiteListedInstaller = defaultInstallers.toMutableList()
            } else {
                for (dat in data) {
                    // Each parameter's addpar1 becomes one allowed installer. A null addpar1
                    // throws, and the check stops in the catch without reporting.
                    whiteListedInstaller.add(dat.addpar1!!)
                }
            }

            // getInstallSourceInfo exists from API 30, and earlier versions fall back to
            // getInstallerPackageName. Either can give a null name when no installer was recorded.
            val installerPackageName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val source =
                    context.packageManager.getInstallSourceInfo(context.packageName)
                source.installingPackageName
            } else {
                context.packageManager.getInstallerPackageName(context.packageName)
            }
            Logger.log("UnKnowSource", "$whiteListedInstaller")
            // Checking for installation source
            if ((installerPackageName != null) && (whiteListedInstaller.contains(
                    installerPackageName
                ))
            ) {
                // Fetching Signature of origin Installed source
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val source =
                        ScanState.getContext().packageManager.getInstallSourceInfo(context.packageName)
                    // A null value means the platform holds no signing details for the installer
                    // that started the install. That case is reported with the installer name plus
                    // a marker suffix.
                    val signatureOfInstaller = source.initiatingPackageSigningInfo

                    if (signatureOfInstaller == null) {
                        ScanUtils.report(report, "$installerPackageName|signatureOfInstaller is null",context)
                    } else {
                        Logger.log(
                            ScanUtils.logTag(),
                            "Application Installed From valid source:-$installerPackageName"
                        )
                    }
                } else {
                    Logger.log(
                        ScanUtils.logTag(),
                        "Application Installed From Google Play Store"
                    )
                }
            } else if ((installerPackageName != null) && (installerPackageName.isNotEmpty())) {
                // Reached for a non-empty name outside the whitelist, and that name becomes the
                // report result.
                Logger.log(
                    ScanUtils.logTag(),
                    "Application Installed From Unknown Source" + "{${installerPackageName.isEmpty()}}"
                )
                ScanUtils.report(report, installerPackageName,context)
            } else {
                Logger.log(
                    ScanUtils.logTag(),
                    "Application Installed From Unknown Source" + "{${installerPackageName.isNullOrEmpty()}}"
                )
                // Reached for a null or empty name. An empty name does nothing more, and a null
                // name reports only when adbStatus() gives a value.
                installerPackageName?.let {
                } ?: run {
                    ScanUtils.adbStatus()?.let {
                        Logger.log(
                            ScanUtils.logTag(),
                            "Application Installed From Unknown Source"
                        )
                        ScanUtils.report(report, "ADB Or Others Source",context)
                    }
                }
            }
        } catch (e: Exception) {
            Logger.error(ScanUtils.logTag(),
               ">>>>>>>>>>>> getTheInstallationSourceOfInstalledApps: Error: ${e}",e)
        }
    }
}
