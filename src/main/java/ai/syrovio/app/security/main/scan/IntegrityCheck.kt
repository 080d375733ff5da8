package ai.syrovio.app.security.main.scan

import ai.syrovio.app.security.common.helper.SDKConstants
import ai.syrovio.app.security.common.helper.SharedPreferenceHelper
import android.util.Log
import app.security.scan.ScanState
import app.tamper.Logger2
import com.google.android.play.core.integrity.IntegrityManagerFactory
import com.google.android.play.core.integrity.IntegrityTokenRequest
import com.google.android.play.core.integrity.IntegrityTokenResponse
import kotlinx.coroutines.delay

suspend fun ScanCore.integrityCheck() {
    delay(retryDelay().toLong())
    //Generate the nonce
    try {
        val storedIntegrity = SharedPreferenceHelper.getInstance()?.storedIntegrity()
        if(!storedIntegrity.isNullOrEmpty()) {
            Logger2.info(ScanUtils.logTag(), "local integrity $storedIntegrity")
            storeLocalIntegrity(storedIntegrity)
        } else {
            if(ScanState.projectNumber().isNotEmpty()) {
                var pro_Num = ScanState.projectNumber().toLong()
                val nonce = nonce()
                val integrityManager = IntegrityManagerFactory.create(ScanState.getContext())
                val integrityTokenResponse =
                    integrityManager.requestIntegrityToken(
                        IntegrityTokenRequest.builder()
                            .setCloudProjectNumber(pro_Num)
                            .setNonce(nonce)
                            .build()
                    )
                integrityTokenResponse.addOnSuccessListener {
                        response -> onTokenReceived(response)
                }

                integrityTokenResponse.addOnFailureListener {
                        exception -> onTokenError(exception)
                }
            } else {
                Logger2.info(ScanUtils.logTag(), "pro_Num is empty")
            }

        }
    } catch (e: Exception) {
        Logger2.error(ScanUtils.logTag(), e.toString(), e)
    } catch (e:NoClassDefFoundError) {
        Log.e(ScanUtils.logTag(), e.toString())
    }
}

private fun onTokenReceived(response: IntegrityTokenResponse) {
        val token = response.token()
        ScanState.tokenListener()?.receiveToken(token)
}

private fun onTokenError(exception: Exception?) {
    if (exception != null) {
        Logger2.error(ScanUtils.logTag(), exception.toString(), exception)
        val errorCode = ScanCore.errorCode(exception)
        Logger2.log(ScanUtils.logTag(), "Error Code is$errorCode")
        val message = exception.message?.replace("\n", "")
        message?.let {
            val code = message.replace(":(.*)".toRegex(), "").toIntOrNull()
            if (SDKConstants.LIST_OF_RETRYABLE_ERROR_CODE.contains(code)) {
                if (ScanCore.retryDelay() <= 6000L) {
                    ScanCore.setRetryDelay(ScanCore.retryDelay() + 2000L)
                    ScanCore.scheduleRetry()
                }
            }
        }
    }
}
