package app.signature

import android.content.pm.PackageManager
import java.security.MessageDigest

/**
 * The signing certificates of an installed package, each as the hex SHA-256 digest of the
 * certificate: the APK's signers, or the package's signatures where it has no signing info.
 */
class SignatureChecker {

    @Suppress("DEPRECATION")
    fun getSignatures(packageManager: PackageManager, packageName: String): List<String>? {
        // Throws NameNotFoundException when the package is not installed.
        val info = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES or PackageManager.GET_SIGNATURES)
        // Each digest is 64 lowercase hex characters. The result is null when the package reports
        // neither signers nor signatures.
        return (info.signingInfo?.apkContentsSigners ?: info.signatures)?.map { signature ->
            MessageDigest.getInstance("SHA-256").digest(signature.toByteArray()).joinToString("") { "%02x".format(it) }
        }
    }
}
