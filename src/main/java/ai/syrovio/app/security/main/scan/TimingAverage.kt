package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.TimingThreshold
import ai.syrovio.app.security.shouldnotobfuscated.dto.ReportChannel
import app.scan.db.ScanDbHelper
import app.security.scan.ScanState
import app.tamper.Logger2
import android.widget.Toast
import com.google.gson.Gson

suspend fun ScanCore.timingAverage(channel:ReportChannel?){
    try {
        // eight timed probes with growing inputs, averaged
        val now = System.currentTimeMillis().toString()
        val s1 = now.substring(0,3)
        val r1 = measure("1$s1")
        val s2 = s1+s1
        val r2 = measure("2$s2")
        val s4 = s2+s2+s2
        val r4 = measure("3$s4")
        val s8 = s4+s4+s4+s4
        val r8 = measure("4$s8")
        val s16 = s8+s8+s8+s8+s8
        val r16 = measure("5$s16")
        val s32 = s16+s16+s16+s16+s16+s16
        val r32 = measure("6$s32")
        val s64 = s32+s32+s32+s32+s32+s32+s32
        val r64 = measure("7$s64")
        val s128 = s64+s64+s64+s64+s64+s64+s64+s64
        val r128 = measure("8$s128")
        val avgCT = (r1+r2+r4+r8+r16+r32+r64+r128)/8
        Logger2.info(ScanUtils.logTag(), "Avg--> " + avgCT)

        fun showAverageToast(averageTiming:Long) {
            Toast.makeText(ScanState.getActivity(),"Avg:" + averageTiming,Toast.LENGTH_LONG).show()
        }

        if(channel != null){
            if(BuildConfig.FLAVOR == "onlineDev"){
                val activity = ScanState.getActivity()
                activity?.runOnUiThread {
                    showAverageToast(avgCT)
                }
            }
            var addparmsList = channel.addparmsList
            val addparmsLists = if(!addparmsList.isNullOrEmpty()) addparmsList!! else ScanDbHelper.getInstance().loadAddParams(channel.ruleid)
            Logger2.info("TimerOFAvg", Gson().toJson(addparmsLists))
            var isDetected = false
            if(addparmsLists.isNotEmpty())
                addparmsLists.forEach {
                    Logger2.info("TimerOFAvg", it.addpar1!!.toInt().toString())
                    // any threshold exceeded detects
                    isDetected =  TimingThreshold.checkThreshold(avgCT.toInt(), ScanState.getContext(), it.addpar1!!.toInt()) || isDetected
                }
            else {
                Logger2.info("TimerOFAvg", 100.toString())
                isDetected =  TimingThreshold.checkThreshold(avgCT.toInt(), ScanState.getContext(), 100)
            }

            if(isDetected)  ScanUtils.report(channel, "avg time is $avgCT")
        }
    }catch (ule:UnsatisfiedLinkError){
        Logger2.info("cipherAttackDetection",ule.toString())
    }catch (e:Exception){
        Logger2.info("cipherAttackDetection",e.toString())
    }
}
