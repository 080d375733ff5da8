/*
 * Sorts vulnerability records into shared rule lists by their callback flag, then starts the task
 * runner in the background, marks the registry status "DONE" and begins the scan pre-filter step.
 * The lists it fills are read later by other scan steps, so sorting has to finish before those
 * steps run.
 */
package app.security.scan

import ai.syrovio.app.security.main.scan.ScanUtils
import ai.syrovio.app.security.shouldnotobfuscated.database_v2.VulnerabilityRecord
import app.scan.db.ScanDbHelper
import app.scan.db.ScanRegistry
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.tamper.Logger2
import tasks.TaskRunner

internal fun passForLifecycleBasedCategoryFilter(list: List<VulnerabilityRecord>,scanState: ScanState) {
    try {
        // sort each record into the list that belongs to its callback flag
        for(it in list){
            // A null callbackFlag throws here, and the outer catch then skips the status update
            // and the pre-filter start. Flags outside 0 to 5 match no branch and are dropped.
            when(it.callbackFlag!!.toInt()){
                0 -> ScanRegistry.callbackFlag0List.add(ScanDbHelper.getInstance().toRule(it))
                1 -> ScanRegistry.callbackFlag1List.add(ScanDbHelper.getInstance().toRule(it))
                // Records with flag 2 fill the list that resumeFunctionExecute reads by index.
                2 -> ScanRegistry.onResumeFunctionList.add(ScanDbHelper.getInstance().toRule(it))
                3 -> ScanRegistry.callbackFlag3List.add(ScanDbHelper.getInstance().toRule(it))
                // Flags 4 and 5 go to lists on ScanState's companion, not on the registry.
                4 -> ScanState.callbackFlag4List.add(ScanDbHelper.getInstance().toRule(it))
                5 -> ScanState.callbackFlag5List.add(ScanDbHelper.getInstance().toRule(it))
            }
        }

        // The task runner is not awaited, so its work may still be running after the status and
        // pre-filter steps below. Its errors are only logged.
        GlobalScope.launch {
            try {
                TaskRunner.getInstance().run()
            }
            catch (ex: Exception){
                Logger2.error(ScanUtils.logTag(),ex.toString(), ex)
            }
        }

        ScanRegistry.setStatus("DONE")
        scanState.startScanPreFilterProcess()
        Logger2.info(ScanUtils.logTag(),"===========>>>>>>>>>>>::Calling startScanPreFilterProcess from passForLifecycleBasedCategoryFilter")

    } catch (e: Exception) {
        Logger2.error(ScanUtils.logTag(),">>>>>>>>>>>> passForLifecycleBasedCategoryFilter Error: $e",e)
    }
}
