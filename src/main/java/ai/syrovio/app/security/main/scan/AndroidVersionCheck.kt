/*
 * Compares the device's Android major version with a threshold taken from a rule's parameters and
 * files an OS report when the device is at or below that threshold. Parameters come from the rule
 * itself when it carries any, otherwise from the local scan database by rule id. run() performs
 * the whole check and turns every exception into an error log, so a malformed parameter or version
 * string ends the check without a report.
 */
package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.SDKConstants
import ai.syrovio.app.security.shouldnotobfuscated.dto.AddParam
import ai.syrovio.app.security.shouldnotobfuscated.dto.ReportChannel
import android.os.Build
import app.scan.db.ScanDbHelper
import app.tamper.Logger2
import com.google.gson.Gson

/**
 * Holds the rule that supplies the threshold parameters and is passed on unchanged to the report.
 */
internal class AndroidVersionCheck(
    private val rule: ReportChannel,
) {
    fun run() {
        try {
            var addparmsList: List<AddParam> = mutableListOf()
            val reportRuleaddparams = rule.addparmsList

            // A null or empty list on the rule falls back to the database, so parameters carried
            // by the rule take precedence over stored ones.
            addparmsList = if (!reportRuleaddparams.isNullOrEmpty()) {
                reportRuleaddparams
            } else {
                ScanDbHelper.getInstance().loadAddParams(rule.ruleid)
            }

            Logger2.logDebug("VersionCheck", Gson().toJson(addparmsList))
            if (addparmsList.isNotEmpty()) {
                // The last configured entry decides the blocking version
                var lowerVersionOfAndroid = 0
                // Only the part before the first dot is kept, so "9.1" gives 9 and "12" gives 12.
                // A null addpar1 or a non-numeric major part throws and ends the check in the
                // catch below.
                for (item in addparmsList) {
                    if (item.addpar1!!.contains(".")) {
                        val addpar1Substring1 = item.addpar1!!.split(".")[0]
                        lowerVersionOfAndroid = addpar1Substring1.toInt()
                    } else {
                        lowerVersionOfAndroid = item.addpar1!!.toInt()
                    }

                    Logger2.logDebug(
                        ScanUtils.logTag(),
                        ">>>>>>>>>>>> lowerVersionOfAndroid: Bolcking Version:Android :-$lowerVersionOfAndroid"
                    )
                }

                var currentVersoonOfAndroid = Build.VERSION.RELEASE
                val currentVersoonOfAndroidFinal: Int

                // RELEASE is reduced the same way to its major number, for example "8.1.0" becomes
                // 8; a release string whose leading part is not numeric throws
                // NumberFormatException and is caught below.
                if (currentVersoonOfAndroid.contains(".")) {

                    val currentVersoonOfAndroidSubstring0 = currentVersoonOfAndroid.split(".")[0]

                    currentVersoonOfAndroidFinal = currentVersoonOfAndroidSubstring0.toInt()
                    Logger2.logDebug(
                        ScanUtils.logTag(),
                        ">>>>>>>>>>>> lowerVersionOfAndroid: current  Version:Android :- $currentVersoonOfAndroid "
                    )
                    Logger2.logDebug(
                        ScanUtils.logTag(),
                        ">>>>>>>>>>>> lowerVersionOfAndroid: current  Version:Android Final :- $currentVersoonOfAndroidFinal"
                    )
                }else{
                    currentVersoonOfAndroidFinal = currentVersoonOfAndroid.toInt()
                    Logger2.logDebug(
                        ScanUtils.logTag(),
                        ">>>>>>>>>>>> lowerVersionOfAndroid: current  Version:Android Final :- $currentVersoonOfAndroidFinal"
                    )
                }
                // Equality counts as unsafe: with threshold 10, a device on 10 is reported and a
                // device on 11 is not.
                if (lowerVersionOfAndroid >= currentVersoonOfAndroidFinal) {
                    Logger2.logDebug(
                        ScanUtils.logTag(),
                        ">>>>>>>>>>>> lowerVersionOfAndroid: UnSafe Response"
                    )
                    ScanUtils.sendReport(
                        rule,
                        SDKConstants.OS
                    )
                } else {
                    Logger2.logDebug(
                        ScanUtils.logTag(),
                        ">>>>>>>>>>>> lowerVersionOfAndroid: Safe Response"
                    )
                }
            } else {
                Logger2.logDebug(
                    ScanUtils.logTag(),
                    ">>>>>>>>>>>> lowerVersionOfAndroid:  is Empty"
                )
            }
        } catch (ex: Exception) {
            Logger2.logError(ScanUtils.logTag(), ex.toString(), ex)
        }
    }
}
