/*
 * Checks whether the app's first signing signature appears in a trust value read from a raw
 * resource. It also launches a background reflective dex check, and records threats through
 * ScanState's module registry. scan runs loadFeatures synchronously first, then launchDexCheck,
 * which needs ScanState to hold an activity already. loadFeatures decodes the resource picked by
 * ABI, writes it to features.json in the private dex directory and parses it as ThreatConfig. When
 * the signature is absent, it registers a module and rule-17 threats.
 */
package app.tamper

import ai.syrovio.app.security.common.helper.NativeInteractor
import ai.syrovio.app.security.main.scan.BuildConfig
import ai.syrovio.app.security.main.scan.ScanCore
import ai.syrovio.app.security.main.scan.ScanUtils
import ai.syrovio.app.security.shouldnotobfuscated.dto.Rule
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatConfig
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatDetails
import android.app.Activity
import android.app.Application
import android.content.Context
import app.scan.db.ModuleRegistry
import app.security.scan.ScanState
import app.signature.SignatureChecker
import com.google.gson.Gson
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException

class TamperScanner(
    private val appContext: Context
) {
    val TAG = "Validater"
    private val featuresFileName = "features.json"
    private val bufferSize = 8 * 1024

    init {
        // The cast throws ClassCastException unless the context passed is an Application, for
        // example when an Activity is given.
        ScanState.setApplication(appContext as Application)
    }

    @Throws(IOException::class)
    private fun loadFeatures(){
        val alertLayoutId = appContext.resources.getIdentifier("alert_layout", "layout",appContext.packageName)
        // On ABIs other than 32- or 64-bit ARM the id is 0, so openRawResource below throws
        // Resources.NotFoundException.
        val resId =  when {
            AbiInfo.isArm32() -> appContext.resources.getIdentifier(NativeInteractor.C0(), NativeInteractor.G0(),appContext.packageName)
            AbiInfo.isArm64() -> appContext.resources.getIdentifier(NativeInteractor.F0(), NativeInteractor.G0(),appContext.packageName)
            else -> 0
        }
        val inputStream = appContext.resources.openRawResource(resId)
        val destinationFile = File(appContext.getDir("dex", Context.MODE_PRIVATE), featuresFileName)
        // The whole resource is read into memory and decoded before anything is written, and use
        // closes the raw stream.
        val decodeBase64 = ByteDecoder.decode(inputStream.use { ByteDecoder.readBytes(it) })

        // Copies the decoded bytes in 8 KiB chunks, replacing any earlier file contents, before
        // the file is read back as text.
        BufferedInputStream(ByteArrayInputStream(decodeBase64)).use { bis ->
            BufferedOutputStream(destinationFile.outputStream()).use { bos ->
                val buffer = ByteArray(bufferSize)
                var bytesRead: Int
                while (bis.read(buffer).also { bytesRead = it } != -1) {
                    bos.write(buffer, 0, bytesRead)
                }
            }
        }

        val inputStream1 = FileInputStream(destinationFile)
        val text = inputStream1.bufferedReader().use { it.readText() }
        val gson = Gson()
        val config: ThreatConfig = gson.fromJson(text, ThreatConfig::class.java)
        // Throws NullPointerException if channelDtls or trust is missing, and nothing here catches
        // it, so scan fails.
        val enclosedHash = config.channelDtls!!.trust!!
        val ruleList: List<Rule>? = config.ruleList
        val signatureChecker = SignatureChecker()
        // Only the first returned signature is checked. It is matched as a substring of the trust
        // value.
        var trust  = signatureChecker.getSignatures(appContext.packageManager, appContext.packageName)!!.get(0)
        // The app's signing certificate must appear in the trusted list
        val alreadyTrusted = enclosedHash.contains(trust)
        // When the signature is found, nothing is registered and ruleList is never read.
        if (!alreadyTrusted) {
            // The loop below adds threats through ScanState.moduleRegistry() and throws if that
            // returns null, as it does if ruleList is null.
            ScanState.addModule(ModuleRegistry(alertLayoutId, 0))

            for (rule in ruleList!!) {
                if (rule.ruleid == 17){
                    // A matching rule must have shortdescription, recommendation and redirecturl
                    // set, or this throws.
                    val threatDetails = ThreatDetails(rule.ruleid, rule.title, ScanUtils.getSessionId(appContext, NativeInteractor.getAppName()), rule.msg, rule.ruleaction, rule.shortdescription!!, rule.recommendation!!, rule.redirecturl!!)
                    ScanState.moduleRegistry()!!.addThreat(threatDetails)
                }
            }
        }
    }
    private fun launchDexCheck(context: Context, activity: Activity) {
        // Runs on GlobalScope, so scan returns before this finishes and the job is not bound to
        // the activity's lifecycle.
        GlobalScope.launch {
            if (ContextInitializer.getContext() == null) {
                ContextInitializer.initialize(context)
            }
            delay(3000L)
            val data = ReflectiveInvoker.invokeMethod(NativeInteractor.i1(), activity, true, BuildConfig.FLAVOR)


            Logger2.log(TAG ,"Dex Total tamperingInfo Res:-${data}" )

            // Only an exact match with the decoded constant is logged as a pass. Any other result
            // is reported under rule 225, unless the registry or that rule is missing, in which
            // case the coroutine ends silently.
            if (data.toString() == ScanCore.decodeString("U0FGRQ=="))
                Logger2.log(TAG ,"Dex tamperingInfo Res:-${data}" )
            else
                ScanUtils.report(ScanState.moduleRegistry()?.getRule(225) ?: return@launch, "${data}")
        }
    }
    @Throws(IOException::class)
    public fun scan() {
        loadFeatures()
        // If loadFeatures throws, no dex check is launched.
        launchDexCheck(appContext, ScanState.getActivity()!!)
    }
}
