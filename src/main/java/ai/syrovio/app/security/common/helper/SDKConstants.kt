package ai.syrovio.app.security.common.helper

import com.google.android.play.core.integrity.model.IntegrityErrorCode

/**
 * Constants shared by the scan. A membership check on LIST_OF_RETRYABLE_ERROR_CODE counts any
 * error code outside the list as not retryable.
 */
object SDKConstants {
    // The rule action whose findings are recorded and stored without calling the host's listener.
    const val THREAT_ACTION = "THREAT"

    // The finding text of the OS-version rule.
    const val OS = "OS"

    // The Play Integrity errors that a later request may get past.
    val LIST_OF_RETRYABLE_ERROR_CODE: List<Int> = listOf(
        IntegrityErrorCode.NETWORK_ERROR,
        IntegrityErrorCode.TOO_MANY_REQUESTS,
        IntegrityErrorCode.CANNOT_BIND_TO_SERVICE,
        IntegrityErrorCode.GOOGLE_SERVER_UNAVAILABLE,
        IntegrityErrorCode.CLIENT_TRANSIENT_ERROR,
        IntegrityErrorCode.INTERNAL_ERROR
    )
}
