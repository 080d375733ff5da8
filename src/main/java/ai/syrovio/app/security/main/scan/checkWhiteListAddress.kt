package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.shouldnotobfuscated.dto.ReportChannel
import app.scan.db.ScanDbHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.security.scan.ScanState
import app.tamper.Logger2

/**
 * Checks whether the current network address is in the whitelist.
 *
 * Logic:
 * 1. Runs only when [ScanUtils.isSupported] allows it for the given context.
 * 2. Takes the whitelisted network addresses from the report's add params, or from [ScanDbHelper] by the report's rule id when the report has none.
 * 3. If the current address (from Native Interactor) is in the whitelist, threat 242 is reported; otherwise the address is sent with the report.
 *    While address formation is not done yet, the check is repeated once after a 2 s delay.
 *
 */
suspend fun CoroutineScope.checkWhiteListAddress(
    context: android.content.Context,
    report: ReportChannel
) {
    try {
        if (ScanUtils.isSupported(context)) {

            // Kept as a list so the duplicate check below keeps only the first occurrence of each
            // address.
            val networkAddress = mutableListOf<String>()

            // A null or empty list on the report falls back to the rows stored for the report's
            // rule id.
            val addParams = if (!report.addparmsList.isNullOrEmpty()) {
                report.addparmsList!!
            } else ScanDbHelper.getInstance().loadAddParams(report.ruleid)

            if (addParams.isEmpty()) {
                Logger2.debug(ScanUtils.logTag(), "addParams is empty...")
                // With no add params there is nothing to compare against, so neither a threat nor
                // a report is sent.
                return
            }

            for (addParam in addParams) {
                // Duplicates are skipped; an addpar1 of null passes this check once and then fails
                // on the !! below, which the outer catch logs.
                if (!networkAddress.contains(addParam.addpar1)) {
                    Logger2.debug(ScanUtils.logTag(), "" + addParam.addpar1)
                    networkAddress.add(addParam.addpar1!!)
                }
            }
            if (networkAddress.isNotEmpty()) {
                Logger2.debug(ScanUtils.logTag(), "white list NetworkAddress$networkAddress")
                Logger2.debug(ScanUtils.logTag(), "Doafformation is done" + ScanState.isFormationDone())
                Logger2.debug(
                    ScanUtils.logTag(),
                    "current Address" + NativeInteractor.currentAddress()
                )

                // Before formation is done the current address may still be empty, so the
                // comparison is put off.
                if (!ScanState.isFormationDone()) {
                    // Runs outside the caller's scope, so this function returns before the delayed
                    // check and the outer catch never sees its errors.
                    GlobalScope.launch {
                        try {
                            delay(2000)
                            Logger2.debug(
                                ScanUtils.logTag(),
                                "after 2s Doafformation is done" + ScanState.isFormationDone()
                            )
                            val currentAddress = NativeInteractor.currentAddress()
                            // Only one retry: after the 2 s delay the result is reported or sent
                            // whether formation has finished or not.
                            if (networkAddress.contains(currentAddress)) {
                                ScanUtils.reportThreat(242)
                                return@launch
                            }
                            // An empty address is replaced by a note carrying isAddEmpty(), so the
                            // report never goes out with empty data.
                            val data =
                                currentAddress.ifEmpty { "After 2s delay still add is empty:-" + ScanUtils.isAddEmpty() } // now have to send address to the server
                            ScanUtils.sendReport(report, data)
                        } catch (e: Exception) {
                            Logger2.error(ScanUtils.logTag(), e.toString())
                        }
                    }
                } else {
                    // The address is read again here and once more below, so the value compared
                    // and the value sent come from separate calls.
                    if (networkAddress.contains(NativeInteractor.currentAddress())) {
                        ScanUtils.reportThreat(242)
                    } else {
                        ScanUtils.sendReport(report, data = NativeInteractor.currentAddress())
                    }
                }
            } else {
                Logger2.debug(ScanUtils.logTag(), "NetworkAddress is empty ,No need to do anything")
            }
        }
    } catch (e: Exception) {
        Logger2.error(ScanUtils.logTag(), e.toString())
    }
}
